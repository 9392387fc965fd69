/*
 * Tests session tracking driven by activity pause and resume, and the uncaught-exception handler
 * the SDK puts in place. Session start and end times are kept in PreferenceStore in seconds, so
 * the test back-dates them to decide whether a resume continues the session or ends it. The crash
 * test installs its own handler before the SDK starts and expects it to still be called.
 */
package im.getsocial.sdk.internal.usecase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleUseCaseTest {
    @Inject
    PreferenceStore preferenceStore;

    /**
     * Idles 500 ms after the pause, so anything posted with a delay on pause runs before the next
     * resume.
     */
    private static void pauseLongerThanTheCheck(final ActivityController<Activity> activity) {
        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tracksSessionStartsAndAnExpiredSession() {
        final InMemoryServer server = TestSupport.startSdk(this);
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, server.getEvents("app_session_start").size());

        // A quick pause and resume, and then a longer pause, neither start a new session nor
        // report one.
        activity.pause().resume();
        pauseLongerThanTheCheck(activity);
        activity.resume();
        assertEquals(1, server.getEvents("app_session_start").size());
        assertEquals(0, server.getEvents("app_session").size());

        pauseLongerThanTheCheck(activity);
        final long now = System.currentTimeMillis() / 1000;
        // Active 200 s ago and inactive for only 30 s: the resume continues the session, so the
        // active time is kept and no app_session is sent.
        preferenceStore.putLong("application_did_become_active_event_timestamp", now - 200);
        preferenceStore.putLong("application_did_become_inactive_event_timestamp", now - 30);
        activity.resume();
        assertEquals(now - 200, preferenceStore.getLong("application_did_become_active_event_timestamp"));
        assertEquals(0, server.getEvents("app_session").size());

        pauseLongerThanTheCheck(activity);
        // Inactive for 120 s: the session ends and is reported with duration (now - 120) - (now -
        // 200) = 80 seconds, and a second session starts.
        preferenceStore.putLong("application_did_become_inactive_event_timestamp", now - 120);
        activity.resume();
        assertEquals("80", server.getEvents("app_session").get(0).properties.get("duration"));
        assertEquals(2, server.getEvents("app_session_start").size());
    }

    @Test
    public void tracksACrashAndCallsTheEarlierHandler() {
        final List<Throwable> handled = new ArrayList<>();
        final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before the SDK starts, so the handler the SDK sets up forwards to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handled.add(error));
        final InMemoryServer server = TestSupport.startSdk(this);
        final RuntimeException crash = new RuntimeException("boom");
        // Calls whatever handler is now the default, which is the one put in place when the SDK
        // started.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Restores the process-wide handler so that later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(original);
        assertEquals(List.of(crash), handled);
        assertEquals(crash.toString(), server.getEvents("app_crash").get(0).properties.get("exception"));
    }
}
