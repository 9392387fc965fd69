/*
 * Checks RetryingTask.execute with FailingTask, which throws the given exceptions one per
 * doExecute call and then returns normally, counting calls in attempts. The tests cover retrying
 * until success, an error that is not retryable, and giving up once the delays run out.
 */
package im.getsocial.sdk.internal.c.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class RetryingTaskTest {

    private static final class FailingTask extends RetryingTask {
        final Exception[] failures;
        int attempts;

        FailingTask(final Exception... failures) {
            this.failures = failures;
        }

        @Override
        protected void doExecute() throws RequestException, IOException {
            // attempt takes the old count, so the first call uses index 0 and a task with n
            // failures succeeds on call n + 1.
            final int attempt = attempts++;
            if (attempt < failures.length) {
                if (failures[attempt] instanceof IOException) {
                    throw (IOException) failures[attempt];
                }
                throw (RequestException) failures[attempt];
            }
        }
    }

    @Test
    public void retriesRetryableErrorsAfterEachDelayOfTheSchedule() {
        // Two retryable failures, a RequestException flagged true and an IOException, with
        // resetDelays(2) give three attempts, the last succeeding, with at least 1500 ms spent
        // waiting.
        final FailingTask task = new FailingTask(new RequestException("busy", true), new IOException("offline"));
        task.resetDelays(2);
        final long start = System.currentTimeMillis();
        assertTrue(task.execute());
        assertEquals(3, task.attempts);
        assertTrue(System.currentTimeMillis() - start >= 1500);
    }

    @Test
    public void rethrowsNonRetryableErrorAtOnce() {
        final RequestException error = new RequestException("denied", false);
        final FailingTask task = new FailingTask(error);
        try {
            task.execute();
            fail();
        } catch (Exception e) {
            // The same exception object escapes after one attempt, with no retry.
            assertSame(error, e);
        }
        assertEquals(1, task.attempts);
    }

    @Test
    public void givesUpAfterTheLastDelay() {
        final RequestException last = new RequestException("busy", true);
        final FailingTask task = new FailingTask(new RequestException("busy", true), last, new RequestException("busy", true));
        // With resetDelays(1) the task stops after two attempts and rethrows the second failure;
        // the third is never reached.
        task.resetDelays(1);
        try {
            task.execute();
            fail();
        } catch (Exception e) {
            assertSame(last, e);
        }
        assertEquals(2, task.attempts);
    }
}
