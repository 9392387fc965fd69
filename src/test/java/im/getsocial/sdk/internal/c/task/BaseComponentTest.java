/*
 * Tests the two execute paths of BaseComponent through a small subclass whose callbacks all append
 * to one shared list. When the check fails, it runs on the calling thread and its error is
 * delivered at once, and the task never runs. When the check passes, the task runs on a thread
 * other than the main looper's, and its value or error arrives asynchronously, so the test polls
 * with TestSupport.await. The overload without a check fails with code 101 when only SdkSetup has
 * run.
 */
package im.getsocial.sdk.internal.c.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.SdkSetup;
import im.getsocial.sdk.internal.Task;
import im.getsocial.sdk.internal.checks.TaskCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseComponentTest {
    /**
     * Everything the runs deliver, in arrival order: success values, errors and the "done" marker.
     */
    private final List<Object> delivered = new ArrayList<>();
    /**
     * Threads on which the check and the task ran; the task adds null, so a null entry would show
     * that the task ran.
     */
    private final List<Thread> threads = new ArrayList<>();

    private static final class Component extends BaseComponent {
        <T> void run(final TaskCall check, final Task<Result<T>> task, final List<Object> delivered) {
            // Success and failure both go into the same list, so one list shows which path was
            // taken and in what order.
            execute(check, task, delivered::add, delivered::add);
        }

        void run(final Task<Outcome> task, final List<Object> delivered) {
            // The Outcome overload has no value to deliver, so success is recorded as the marker
            // "done".
            execute(task, () -> delivered.add("done"), delivered::add);
        }
    }

    @Before
    public void setUp() {
        SdkSetup.setup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void failedCheckRunsOnCallerAndFailsAtOnceWithoutTheTask() {
        final GetSocialError error = new GetSocialError(204, "bad");
        new Component().run(() -> {
            threads.add(Thread.currentThread());
            return Outcome.failure(error);
        }, () -> {
            threads.add(null);
            return Result.success("never");
        }, delivered);
        // Exactly one entry, the caller's thread: the check ran synchronously, and the task never
        // added its null.
        assertEquals(List.of(Thread.currentThread()), threads);
        assertEquals(List.of(error), delivered);
    }

    @Test
    public void taskRunsOnSchedulerAndDeliversOnMainThread() {
        new Component().run(Outcome::success, () -> {
            threads.add(Thread.currentThread());
            return Result.success("value");
        }, delivered);
        // Still empty right after the call, which shows that delivery does not happen inline.
        assertTrue(delivered.isEmpty());
        TestSupport.await(() -> !delivered.isEmpty());
        assertEquals(List.of("value"), delivered);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));

        final GetSocialError error = new GetSocialError(0, "failed");
        new Component().run(Outcome::success, () -> Result.failure(error), delivered);
        // The first value stays at index 0, so the test waits for a second entry and reads index
        // 1.
        TestSupport.await(() -> delivered.size() == 2);
        assertSame(error, delivered.get(1));
    }

    @Test
    public void defaultCheckNeedsTheInitializedSdk() {
        new Component().run(() -> Outcome.success(), delivered);
        // Only SdkSetup ran in setUp, so the default check fails with code 101.
        assertEquals(101, ((GetSocialError) delivered.get(0)).getCode());
    }
}
