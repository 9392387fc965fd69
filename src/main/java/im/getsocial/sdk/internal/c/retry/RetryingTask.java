/*
 * Runs the subclass's doExecute and retries it after the pauses in delays. execute returns true on
 * the first success. It rethrows the last exception once the schedule is used up, and returns
 * false if a pause is interrupted. resetDelays swaps the schedule used by later calls.
 */
package im.getsocial.sdk.internal.c.retry;

import java.io.IOException;

public abstract class RetryingTask {
    // Delays in milliseconds before each retry
    private int[] delays = {
        500, 1000, 2000, 3000
    };

    protected abstract void doExecute() throws RequestException, IOException;

    public final boolean execute() {
        // Starts at -1 so the first pass sleeps delays[0]; with the four default delays up to five
        // attempts run.
        int tries = -1;
        while (true) {
            tries++;
            try {
                doExecute();
                return true;
            } catch (RequestException e) {
                // A non-retryable request error is rethrown at once, while an IOException is
                // always retried until the schedule runs out.
                if (!e.isRetryable() || tries >= delays.length) {
                    throw sneakyThrow(e);
                }
            } catch (IOException e) {
                if (tries >= delays.length) {
                    throw sneakyThrow(e);
                }
            }
            try {
                Thread.sleep(delays[tries]);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Replaces the schedule with the given number of delays: 500, 1000, 1500 ms and so on.
     */
    public final void resetDelays(int count) {
        delays = new int[count];
        for (int i = 0; i < count; ++i) {
            delays[i] = 500 * (i + 1);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
