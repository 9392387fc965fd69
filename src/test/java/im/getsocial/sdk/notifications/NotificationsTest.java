/*
 * Exercises push-notification handling under Robolectric against the in-memory server that setUp
 * starts for each test. Taps are simulated by broadcasting a JSON payload to
 * NotificationClickReceiver. The tests then check when the payload's action runs: only once the
 * SDK is initialized and an activity resumes, and only once, as counted by the server's
 * "notification_clicked" events. The other tests cover channel creation and renaming, finding
 * "gs_data" inside a payload, and wrapping of notification content.
 */
package im.getsocial.sdk.notifications;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.notifications.internal.NotificationClickReceiver;
import im.getsocial.sdk.notifications.internal.NotificationChannels;
import im.getsocial.sdk.notifications.internal.payload.InternalNotificationContent;
import im.getsocial.sdk.notifications.internal.payload.NotificationPayload;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.ui.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Read back in the channel test to inspect the channels that NotificationChannels registered.
     */
    private final NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    private InMemoryServer server;

    @Before
    public void setUp() {
        // Replaced in every test, so friends, events, topics and announcements never leak between
        // tests.
        server = TestSupport.startSdk(this);
    }

    /**
     * As the system does when the user taps the notification.
     */
    private void click(final String type, final String data) {
        // The payload is built by string concatenation, so type lands inside quotes while data
        // must already be JSON text. For example, click("open_invites", "{}") sends
        // {"title":"News","action":{"type":"open_invites","data":{}}}.
        application.sendBroadcast(new Intent(application, NotificationClickReceiver.class).putExtra(NotificationClickReceiver.PAYLOAD,
                "{\"title\":\"News\",\"action\":{\"type\":\"" + type + "\",\"data\":" + data + "}}"));
        // The broadcast is queued on the main looper, so idling it makes the receiver run before
        // click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<Activity> clickWhileAway(final String type, final String data) {
        // setup().pause() leaves the activity in the background, as when the user is in another
        // app while the notification arrives.
        final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup().pause();
        click(type, data);
        // Resuming is what lets the pending action run, and the caller reads the resulting screen
        // through get() on the returned controller.
        return host.resume();
    }

    @Test
    public void clickWhileInitializedBringsTheAppToTheFrontAndRunsTheActionOnTheNextResumeOnce() {
        final ComponentName launcher = new ComponentName(application, Activity.class);
        final IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity gives the receiver a component to start when it brings
        // the app to the front, which is checked a few lines below.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // The first init creates the user who will be befriended; after reset, the second init
        // creates the user who performs add_friend.
        assertNull(init(null));
        final String friend = GetSocial.getCurrentUser().getId();
        GetSocial.reset();
        assertNull(init(null));
        final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup().pause();
        click("add_friend", "{\"$user_id\":\"" + friend + "\"}");
        assertEquals(launcher, shadowOf(application).getNextStartedActivity().getComponent());
        // The action must not have run yet, because the host activity is still paused.
        assertTrue(server.getFriends(friend).isEmpty());

        host.resume();
        // The friend request reaches the server asynchronously after resume, hence the polling
        // wait.
        TestSupport.await(() -> server.getFriends(friend).contains(GetSocial.getCurrentUser().getId()));
        // A further pause/resume must not replay the action, so the event count stays at one.
        host.pause().resume();
        assertEquals(1, server.getEvents("notification_clicked").size());
    }

    @Test
    public void clickBeforeInitRunsTheActionWhenInitCompletesOnce() {
        click("open_url", "{\"$url\":\"https://example.com/news\"}");
        // Before init nothing is started, and the click is held back.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNull(init(null));
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(application).getNextStartedActivity().getData());
        Robolectric.buildActivity(Activity.class).setup();
        // Resuming a fresh activity after init must not open the URL a second time.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals(1, server.getEvents("notification_clicked").size());
    }

    @Test
    public void clickToOpenATopicsActivitiesShowsItsFeed() {
        assertNull(init(null));
        // The topic is created with POST allowed, and the announcement becomes the first item of
        // its feed.
        server.createTopic("cats", "Cats", CommunitiesAction.POST);
        server.postAnnouncement(EntitySelector.ofTopic("cats"), "Cats news");
        final Activity host = clickWhileAway("open_activity", "{\"$topic_id\":\"cats\"}").get();
        final ViewGroup items = host.findViewById(R.id.sdk_items);
        TestSupport.await(() -> items.getChildCount() > 0);
        assertEquals("Cats news", ((TextView) items.getChildAt(0).findViewById(R.id.sdk_item_text)).getText().toString());
    }

    @Test
    public void clickToOpenInvitesShowsTheInvitesScreen() {
        assertNull(init(null));
        // The invites screen is recognised by its channel list being present in the resumed
        // activity.
        assertNotNull(clickWhileAway("open_invites", "{}").get().findViewById(R.id.sdk_invite_channels));
    }

    @Test
    public void channelTakesTheConfiguredPriorityAndNameThenInitializeUpdatesAndAddsTheDefault() {
        final String id = NotificationChannels.createChannel("ding", Uri.parse("content://sounds/ding"));
        // The id combines a fixed prefix, the number 3 and the sound name passed in.
        assertEquals("getsocial_sound_channel_id_3_ding", id);
        final NotificationChannel sound = manager.getNotificationChannel(id);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, sound.getImportance());
        assertEquals("Example alerts - High Priority", sound.getName().toString());
        assertEquals(Uri.parse("content://sounds/ding"), sound.getSound());
        // Before initialize the sound channel takes the configured high-priority name and has no
        // description.
        assertNull(sound.getDescription());

        NotificationChannels.initialize();
        // initialize renames the existing sound channel to the base name and creates the default
        // channel under the high-priority name.
        assertEquals("Example alerts", manager.getNotificationChannel(id).getName().toString());
        assertEquals("Example alerts - High Priority", manager.getNotificationChannel("getsocial_channel_id_3").getName().toString());
    }

    @Test
    public void payloadsParseWithGsDataAtAnyDepth() {
        // "gs_data" is found two objects deep, not only at the top level.
        final NotificationPayload push = NotificationPayload.fromGsData("{\"outer\":{\"inner\":{\"gs_data\":{\"title\":\"Hi\"}}}}");
        assertFalse(push.isSilent());
        assertEquals("Hi", ((PushNotification) push).getTitle());
        // The "s" key with value 1 marks a payload as silent.
        assertTrue(NotificationPayload.fromGsData("{\"gs_data\":{\"s\":1}}").isSilent());
        // One input is valid JSON without any "gs_data" and the other is not JSON at all; both
        // must throw JSONException.
        for (final String malformed : new String[] {"{\"data\":{}}", "not json"}) {
            try {
                NotificationPayload.fromGsData(malformed);
                // fail throws an AssertionError, which catch (Exception) does not catch, so a
                // parse that wrongly succeeds fails the test.
                fail(malformed);
            } catch (Exception e) {
                assertTrue(e instanceof JSONException);
            }
        }
    }

    @Test
    public void contentWrapsAndUnwraps() {
        final InternalNotificationContent internal = new InternalNotificationContent("Title", "Text");
        // The round trip must hand back the very same instance, not an equal copy.
        assertSame(internal, NotificationContentUtils.unwrap(NotificationContentUtils.wrap(internal)));
    }
}
