/*
 * Tests the full-screen media viewer, which opens as the fragment tagged "expanded_media" when an
 * activity's text is tapped in the timeline feed. Each test first posts an activity with one
 * attachment, then shows the feed and waits for its first row. The image comes from a local
 * HttpServer that returns the same PNG bytes for every path. Touch events built by hand drive the
 * pinch zoom. A shadowed MediaPlayer stands in for video playback, and the controller is kept so
 * that tests can recreate the activity.
 */
package im.getsocial.sdk.ui.communities.activities.media;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.internal.util.BitmapUtils;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Images come from a server the test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandedMediaDialogTest {
    /**
     * Every action passing through the feed's listener; each one is always allowed to proceed.
     */
    private final List<UiAction> actions = new ArrayList<>();
    private HttpServer http;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // An empty 40x30 bitmap; its width of 40 is what the image test checks after download.
        final byte[] png = BitmapUtils.toBytes(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Port 0 lets the system choose a free port, which image() reads back from the bound
        // address.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request, whatever its path, gets status 200 with a length equal to the PNG byte
        // count, followed by the bytes themselves.
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        http.start();
        TestSupport.startSdk(this);
        assertNull(init(null));
        // The controller is kept so that tests can recreate the activity and then re-read it with
        // get().
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    private String image() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/image.png";
    }

    private ExpandedMediaDialog open(final MediaAttachment media) {
        show(media);
        return expand();
    }

    private void show(final MediaAttachment media) {
        final Recorder<GetSocialActivity> posted = new Recorder<>();
        Communities.postActivity(ActivityContent.createWithText("Look").addMediaAttachment(media), PostActivityTarget.timeline(), posted, posted);
        // Waits for the post to complete, so the feed shown next already contains it.
        posted.await();
        ActivityFeedViewBuilder.create(ActivitiesQuery.timeline()).setUiActionListener((action, pending) -> {
            actions.add(action);
            pending.proceed();
        }).show();
        // The feed view is attached and filled asynchronously, so both the container and a first
        // row are awaited.
        TestSupport.await(() -> activity.findViewById(R.id.sdk_items) != null && ((ViewGroup) activity.findViewById(R.id.sdk_items)).getChildCount() > 0);
    }

    private ExpandedMediaDialog expand() {
        item().findViewById(R.id.sdk_item_text).performClick();
        // The fragment transaction is queued on the main looper and is only added once it is
        // idled; the lookup returns null when no expanded view is present.
        shadowOf(Looper.getMainLooper()).idle();
        return (ExpandedMediaDialog) activity.getFragmentManager().findFragmentByTag("expanded_media");
    }

    private View item() {
        return ((ViewGroup) activity.findViewById(R.id.sdk_items)).getChildAt(0);
    }

    private static void touch(final View view, final int action, final float... points) {
        // points holds x,y pairs, so six floats give three pointers with ids 0, 1 and 2.
        final int count = points.length / 2;
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        final long now = SystemClock.uptimeMillis();
        // The event is built with down time equal to event time, precisions of 1 and all other
        // meta, button, device, edge, source and flag values at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void pinch(final View view, final float from, final float to) {
        // The first finger stays at (400,400), while the second moves along the diagonal at an
        // offset equal to the current span.
        touch(view, MotionEvent.ACTION_DOWN, 400, 400);
        // The index shifted into the action marks pointer 1 as the finger going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 400, 400 + from, 400 + from);
        // Each step covers a quarter of the distance still left; from 100 toward 2000 the spans
        // are 100, 575, 931.25 and so on, stopping once within 1 of the target, and the final
        // value is only sent with the pointer-up event.
        for (float span = from; Math.abs(span - to) > 1; span += (to - span) / 4) {
            touch(view, MotionEvent.ACTION_MOVE, 400, 400, 400 + span, 400 + span);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 400, 400 + to, 400 + to);
        touch(view, MotionEvent.ACTION_UP, 400, 400);
    }

    @Test
    public void showsAnImageWithItsControlsAndKeepsTheZoomBetweenOneAndFive() {
        final ExpandedMediaDialog dialog = open(MediaAttachment.imageUrl(image()));
        TestSupport.await(() -> dialog.contentImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) dialog.contentImage.getDrawable()).getBitmap().getWidth());

        dialog.rootView.findViewById(R.id.button_like).performClick();
        // The like in the viewer goes through the same listener as in the feed.
        assertEquals(List.of(UiAction.LIKE_ACTIVITY), actions);
        // The feed row behind the viewer shows the new state too.
        assertEquals("Unlike", ((TextView) item().findViewById(R.id.sdk_item_like)).getText().toString());
        dialog.rootView.findViewById(R.id.button_more).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        for (int i = 0; i < 3; i++) {
            pinch(dialog.rootView, 100, 2000);
        }
        // Three widening pinches would go past the upper limit, so the scale is held at 5.
        assertEquals(5f, dialog.scale, 0.001f);
        for (int i = 0; i < 3; i++) {
            pinch(dialog.rootView, 2000, 100);
        }
        // Three narrowing pinches bring the scale back down to the lower limit of 1.
        assertEquals(1f, dialog.scale, 0.001f);

        dialog.rootView.findViewById(R.id.container_likes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Tapping the likes area shows a dialog and closes the viewer.
        assertNull(activity.getFragmentManager().findFragmentByTag("expanded_media"));

        // Each open posts another activity, and the viewer for the first row is then expanded
        // again.
        open(MediaAttachment.imageUrl(image()))
                .rootView.findViewById(R.id.container_comments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions.contains(UiAction.OPEN_COMMENTS));
        final ExpandedMediaDialog third = open(MediaAttachment.imageUrl(image()));
        third.rootView.findViewById(R.id.button_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back button removes the viewer fragment.
        assertNull(activity.getFragmentManager().findFragmentByTag("expanded_media"));
    }

    @Test
    public void itsLikeFollowsTheActivitysState() {
        final ExpandedMediaDialog dialog = open(MediaAttachment.imageUrl(image()));
        final View like = dialog.rootView.findViewById(R.id.button_like);
        like.performClick();
        // The like button's selected state and the count beside it follow the activity's like.
        assertTrue(like.isSelected());
        assertEquals("1", ((TextView) dialog.rootView.findViewById(R.id.text_view_likes_count)).getText().toString());
        like.performClick();
        assertFalse(like.isSelected());
        assertEquals("Like", ((TextView) item().findViewById(R.id.sdk_item_like)).getText().toString());
    }

    @Test
    public void afterTheActivityIsRecreatedTheMenuAndTheMediaShowInTheCurrentOne() {
        show(MediaAttachment.imageUrl(image()));
        // Recreation replaces the activity, so activity must be re-read before any view lookup.
        controller.recreate();
        activity = controller.get();
        item().findViewById(R.id.sdk_item_menu).performClick();
        // The menu dialog must be built on the new activity, not on the destroyed one.
        assertSame(activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Expanding still works in the recreated activity.
        assertNotNull(expand());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backAndMoreShowTheirImageAndWord() {
        final ExpandedMediaDialog dialog = open(MediaAttachment.imageUrl(image()));
        for (final int id : new int[] {R.id.button_back, R.id.button_more}) {
            final View button = dialog.rootView.findViewById(id);
            // Each button is drawn into a bitmap of its own size, and every pixel colour is
            // collected.
            final Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(drawn));
            final Set<Integer> colors = new HashSet<>();
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    colors.add(drawn.getPixel(x, y));
                }
            }
            assertTrue(colors.contains(Color.WHITE));
            // Besides white, each button must contain the colour set for it here; back and more
            // expect different values.
            assertTrue(colors.contains(id == R.id.button_more ? Color.rgb(0x43, 0xa0, 0x47) : Color.rgb(0x1e, 0x88, 0xe5)));
        }
    }

    @Test
    public void preparesAndStartsTheVideoFromALocalFile() throws IOException {
        final File video = File.createTempFile("clip", ".mp4");
        // The file content does not matter, because the media info provider below supplies a
        // duration of 1000 ms and no preparation delay.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ExpandedMediaDialog dialog = open(MediaAttachment.videoUrl(video.toURI().toString()));
        assertEquals(View.VISIBLE, dialog.rootView.findViewById(R.id.content_video).getVisibility());

        // The surface callback is called directly; the test then waits until the player exists and
        // is playing.
        dialog.onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        TestSupport.await(() -> dialog.mediaPlayer != null && dialog.mediaPlayer.isPlaying());
        final ShadowMediaPlayer player = shadowOf(dialog.mediaPlayer);
        // The player is given a copy in the cache directory whose name starts with "af-", not the
        // temp file itself.
        final File[] loaded = activity.getCacheDir().listFiles((directory, name) -> name.startsWith("af-"));
        assertEquals(DataSource.toDataSource(loaded[0].getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Idling past the 1000 ms duration leaves the play/pause image visible and the player
        // PAUSED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, dialog.playPauseImage.getVisibility());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        controller.recreate();
        // Recreating the activity releases the player, which ends in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
