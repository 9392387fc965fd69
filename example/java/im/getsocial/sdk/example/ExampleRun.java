/*
 * Hosts ExampleActivity under Robolectric with native graphics. It pumps the main looper until the
 * callback chain finishes, waits for each screen's list to fill, then draws the whole window into
 * a PNG under target/. runUntil gives up silently after 30 seconds, so a screen can still be saved
 * before its views appear.
 */
package im.getsocial.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.internal.SetupProvider;
import im.getsocial.sdk.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the example app with Robolectric as its Android host: the process start creates the
 * SDK's provider, then the Activity runs until it is done, and its feed, an activity's details and
 * the invites screen are saved as PNG files under target/.
 * Not a test; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    /**
     * Each pass runs the due main-looper tasks and then sleeps 5 ms. It returns as soon as the
     * condition holds or 30 000 ms have passed, and it never throws on timeout.
     */
    private static void runUntil(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static void save(final View view, final String name) throws IOException {
        // Advances the looper clock by one second so that posted and delayed work runs before the
        // view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sized to the laid-out view, and Bitmap.createBitmap throws if the width or height is
        // zero.
        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The target directory must already exist, or FileOutputStream throws.
        final File file = new File("target", name);
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved " + file);
    }

    @Test
    public void run() throws InterruptedException, IOException {
        // The SDK's provider is created first, as at process start, so that injection in the
        // activity's onCreate finds its objects.
        Robolectric.setupContentProvider(SetupProvider.class);
        // setup() drives the activity through onCreate, onStart and onResume, which starts the
        // callback chain.
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        runUntil(activity::isDone);
        // The feed list may not exist yet when the chain ends, so this waits until it has at least
        // one child.
        runUntil(() -> activity.findViewById(R.id.sdk_items) != null && ((ViewGroup) activity.findViewById(R.id.sdk_items)).getChildCount() > 0);
        save(activity.getWindow().getDecorView(), "example-feed.png");
        activity.showDetails();
        // Waits for the details screen's comment list to fill, since the example posted one
        // comment on this activity.
        runUntil(() -> activity.findViewById(R.id.sdk_details_comments) != null
                && ((ViewGroup) activity.findViewById(R.id.sdk_details_comments)).getChildCount() > 0);
        save(activity.getWindow().getDecorView(), "example-details.png");
        activity.showInvites();
        // The invites screen is saved once its channel view exists, whether or not it has
        // children.
        runUntil(() -> activity.findViewById(R.id.sdk_invite_channels) != null);
        save(activity.getWindow().getDecorView(), "example-invites.png");
    }
}
