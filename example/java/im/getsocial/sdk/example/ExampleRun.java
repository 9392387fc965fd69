package im.getsocial.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import im.getsocial.sdk.internal.SetupProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example app with Robolectric as its Android host: the process start creates the
 * SDK's provider, then the Activity runs until it is done. Not a test; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws InterruptedException {
        Robolectric.setupContentProvider(SetupProvider.class);
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        final long end = System.currentTimeMillis() + 30000;
        while (!activity.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
