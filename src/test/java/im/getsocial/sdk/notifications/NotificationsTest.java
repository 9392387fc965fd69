package im.getsocial.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.notifications.internal.NotificationChannels;
import im.getsocial.sdk.notifications.internal.payload.InternalNotificationContent;
import im.getsocial.sdk.notifications.internal.payload.NotificationPayload;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        TestSupport.startSdk(this);
    }

    @Test
    public void channelTakesTheConfiguredPriorityAndNameThenInitializeUpdatesAndAddsTheDefault() {
        final String id = NotificationChannels.createChannel("ding", Uri.parse("content://sounds/ding"));
        assertEquals("getsocial_sound_channel_id_3_ding", id);
        final NotificationChannel sound = manager.getNotificationChannel(id);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, sound.getImportance());
        assertEquals("Example alerts - High Priority", sound.getName().toString());
        assertEquals(Uri.parse("content://sounds/ding"), sound.getSound());
        assertNull(sound.getDescription());

        NotificationChannels.initialize();
        assertEquals("Example alerts", manager.getNotificationChannel(id).getName().toString());
        assertEquals("Example alerts - High Priority", manager.getNotificationChannel("getsocial_channel_id_3").getName().toString());
    }

    @Test
    public void payloadsParseWithGsDataAtAnyDepth() {
        final NotificationPayload push = NotificationPayload.fromGsData("{\"outer\":{\"inner\":{\"gs_data\":{\"title\":\"Hi\"}}}}");
        assertFalse(push.isSilent());
        assertEquals("Hi", ((PushNotification) push).cat());
        assertTrue(NotificationPayload.fromGsData("{\"gs_data\":{\"s\":1}}").isSilent());
        for (final String malformed : new String[] {"{\"data\":{}}", "not json"}) {
            try {
                NotificationPayload.fromGsData(malformed);
                fail(malformed);
            } catch (Exception e) {
                assertTrue(e instanceof JSONException);
            }
        }
    }

    @Test
    public void contentWrapsAndUnwraps() {
        final InternalNotificationContent internal = new InternalNotificationContent("Title", "Text");
        assertSame(internal, NotificationContentUtils.unwrap(NotificationContentUtils.wrap(internal)));
    }
}
