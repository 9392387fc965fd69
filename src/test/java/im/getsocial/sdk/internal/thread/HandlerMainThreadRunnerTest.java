/*
 * Checks that HandlerMainThreadRunner.postDelayed runs its task on the main looper only once the
 * full delay has passed: at 999 ms of the 1000 ms nothing has run, and one more millisecond runs
 * it.
 */
package im.getsocial.sdk.internal.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerMainThreadRunnerTest {

    @Test
    public void postDelayedWaitsTheGivenDelay() {
        final List<String> ran = new ArrayList<>();
        new HandlerMainThreadRunner().postDelayed(() -> ran.add("late"), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("late"), ran);
    }
}
