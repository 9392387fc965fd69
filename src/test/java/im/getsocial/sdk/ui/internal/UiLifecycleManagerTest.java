/*
 * Checks how the UI layer stacks screens over one Robolectric activity. Each open puts a topic
 * feed above the current one; the window's back button and the device back key remove the top
 * screen; the close control removes the whole window. setUp makes two topics with one announcement
 * each, so a feed's first item tells which topic shows. The states list collects the listener
 * calls from every screen opened through open.
 */
package im.getsocial.sdk.ui.internal;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UiLifecycleManagerTest {
    /**
     * Filled by the listeners of all opened screens, in call order, and read only by the first
     * test.
     */
    private final List<String> states = new ArrayList<>();
    private ActivityController<Activity> controller;
    private InMemoryServer server;

    @Inject
    UiLifecycleManager uiLifecycleManager;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        assertNull(init(null));
        server.createTopic("cats", "Cats", CommunitiesAction.POST);
        server.createTopic("dogs", "Dogs", CommunitiesAction.POST);
        server.postAnnouncement(EntitySelector.ofTopic("cats"), "Cats news");
        server.postAnnouncement(EntitySelector.ofTopic("dogs"), "Dogs news");
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    private void open(final String topicId) {
        ActivityFeedViewBuilder.create(ActivitiesQuery.activitiesInTopic(topicId)).setViewStateListener(new ViewStateListener() {
            @Override
            public void onOpen() {
                states.add("open");
            }

            @Override
            public void onClose() {
                states.add("close");
            }
        }).show();
    }

    private String shown() {
        final ViewGroup items = controller.get().findViewById(R.id.sdk_items);
        // Waits until the feed has at least one item, since open does not wait for loading.
        TestSupport.await(() -> items.getChildCount() > 0);
        return ((TextView) items.getChildAt(0).findViewById(R.id.sdk_item_text)).getText().toString();
    }

    @Test
    public void backRevealsTheScreenBeneathAndCloseTellsTheListener() {
        open("cats");
        open("dogs");
        assertEquals("Dogs news", shown());
        final View back = controller.get().findViewById(R.id.sdk_window_back);
        // The back button is visible only while another screen lies beneath; after returning to
        // the lone cats screen it is GONE.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals("Cats news", shown());
        assertEquals(View.GONE, back.getVisibility());

        controller.get().findViewById(R.id.sdk_window_close).performClick();
        // Idles the main looper for a second so delayed work of the close runs before the title is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A missing title view means the window's views are gone from the activity.
        assertNull(controller.get().findViewById(R.id.sdk_window_title));
        // Two screens were opened but one open is recorded: the listener marks the window
        // appearing and closing, not each screen.
        assertEquals(List.of("open", "close"), states);
        open("dogs");
        // Opening after a close builds a new window, so onOpen fires again.
        assertEquals(List.of("open", "close", "open"), states);
    }

    private void pressBack() {
        // Sends down then up, as a real key press does.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theDevicesBackKeyGoesToTheScreensWhileTheyShow() {
        open("cats");
        open("dogs");
        assertEquals("Dogs news", shown());
        pressBack();
        assertEquals("Cats news", shown());
        pressBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(controller.get().findViewById(R.id.sdk_window_title));
        // With no screen left, the first back key did not finish the activity; only the next one
        // reaches the activity and finishes it.
        assertFalse(controller.get().isFinishing());
        pressBack();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void keepsTheControllerAcrossTheActivitysRecreation() {
        open("cats");
        assertEquals("Cats news", shown());
        // The field is package-visible, so this test in the same package reads it directly.
        final Object before = uiLifecycleManager.viewController;
        // recreate replaces the activity; the same controller must survive and show the feed again
        // in the new one.
        controller.recreate();
        assertSame(before, uiLifecycleManager.viewController);
        assertEquals("Cats news", shown());
    }

    @Test
    public void openActivityRoutesByIdAndWithoutOneOnlyLogs() {
        // With neither id nothing opens, and only a log line under the tag UiLifecycleManager
        // records it.
        uiLifecycleManager.handleAction(new Action("open_activity", Map.of()));
        assertNull(controller.get().findViewById(R.id.sdk_window_title));
        assertTrue(ShadowLog.getLogsForTag("UiLifecycleManager").stream().anyMatch(log -> log.msg.contains("should contain")));

        // A topic id alone opens that topic's feed.
        uiLifecycleManager.handleAction(new Action("open_activity", Map.of("$topic_id", "dogs")));
        assertNotNull(controller.get().findViewById(R.id.sdk_window_title));
        assertEquals("Dogs news", shown());
    }
}
