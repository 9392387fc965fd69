/*
 * Turns Android activity lifecycle callbacks into app-state changes, deep-link handoffs, pending
 * invite and push delivery, and app-session analytics, and installs a crash-tracking default
 * exception handler. register wires everything to the Application. Its pause callback marks the
 * state PAUSING and posts a delayed check on the main looper. That check turns the state into
 * PAUSED and stores an inactive timestamp, unless a resume cancels it first. Session boundaries
 * are decided on resume from the active and inactive timestamps in the preference store, which
 * UseCaseFactory also writes when the SDK starts.
 */
package im.getsocial.sdk.internal.usecase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.internal.common.time.Clock;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.lifecycle.AppState;
import im.getsocial.sdk.internal.lifecycle.AppStateTracker;
import im.getsocial.sdk.internal.lifecycle.ActivityLifecycleAdapter;
import im.getsocial.sdk.internal.lifecycle.UnityEngineAdapter;
import im.getsocial.sdk.internal.purchase.Engine;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.SessionReporter;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.invites.referral.ReferralDataHandler;
import im.getsocial.sdk.notifications.internal.handler.PushNotificationHandler;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.notifications.internal.PendingClickedNotifications;
import im.getsocial.sdk.notifications.internal.processing.PushNotificationProcessor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LifecycleUseCase extends BaseComponent {

    @Inject
    SdkState sdkState;
    @Inject
    Clock clock;
    @Inject
    PendingInviteStore pendingInviteStore;
    @Inject
    Engine engine;
    @Inject
    AppStateTracker appStateTracker;
    @Inject
    ReferralDataHandler referralDataHandler;
    @Inject
    SessionReporter sessionReporter;
    @Inject
    PreferenceStore preferenceStore;
    @Inject
    PushNotificationHandler pushNotificationHandler;
    @Inject
    EventTracker eventTracker;
    /**
     * Hash codes of intents already passed on as deep links. An activity's intent seen in both
     * onActivityCreated and onActivityResumed yields its URL only once, and entries are never
     * removed.
     */
    private final Set<Integer> handledIntents = new HashSet<>();
    /**
     * One minute expressed in seconds, so 60. The resume logic compares a difference of
     * clock.now() values against it directly.
     */
    private final static long SESSION_TIMEOUT = TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES);
    /**
     * Main-looper handler shared by the pause and resume callbacks; using the same instance lets
     * onActivityResumed cancel the check that onActivityPaused posted.
     */
    private final Handler scheduler = new Handler(Looper.getMainLooper());


    /**
     * Forwards the start event only when the injected engine is a UnityEngineAdapter; any other
     * engine only logs a warning.
     */
    private void handleOnStartUnityEvent() {
        logger.debug("LifecycleUseCase.handleOnStartUnityEvent()");
        if (engine instanceof UnityEngineAdapter) {
            ((UnityEngineAdapter) engine).onStart();
        } else {
            logger.warn("LifecycleUseCase.handleOnStartUnityEvent() called on non-Unity app, that's not OK.");
        }
    }

    private String getReferralUrl(final Intent intent) {
        if (intent == null) return null;
        // Set.add returns false for a hash code already present, so a repeated call with the same
        // intent returns null instead of the URL.
        if (!handledIntents.add(intent.hashCode())) return null; //this intent was already handled, ignore
        return intent.getDataString();
    }

    /**
     * Records the crash first, then hands the throwable to the handler that was the default when
     * register ran; with no previous handler the crash is only tracked.
     */
    private void handleUncaughtException(Thread.UncaughtExceptionHandler defaultHandler, Thread thread, Throwable ex) {
        eventTracker.trackCrash(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Runs handleOnStartUnityEvent on the main thread after 100 ms, using a fresh main-looper
     * Handler rather than the shared scheduler.
     */
    public final void scheduleHandleOnStartUnityEvent() {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                handleOnStartUnityEvent()
        , 100L);
    }

    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            // Runs 500 ms after a pause and acts only if no resume has changed the state in
            // between, so moving between activities of the app within that window does not end the
            // session.
            private final Runnable pauseCheck = new Runnable() {
                @Override
                public void run() {
                    if (appStateTracker.getState() == AppState.PAUSING) {
                        appStateTracker.setState(AppState.PAUSED);
                        logger.debug("LifecycleUseCase.applicationDidBecomeInactive()");
                        long applicationDidBecomeInactiveTimestamp = clock.now();
                        logger.debug("LifecycleUseCase.trackAppSessionEvent -> Set app session end time: " + applicationDidBecomeInactiveTimestamp);
                        // This is the time onActivityResumed later measures the session timeout
                        // from.
                        preferenceStore.putLong("application_did_become_inactive_event_timestamp", applicationDidBecomeInactiveTimestamp);
                    }
                }
            };

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Hands the launching intent's data URL to the referral handler; null is passed
                // when the activity has no intent or its intent was already handled.
                referralDataHandler.handleDeepLink(getReferralUrl(activity.getIntent()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                referralDataHandler.stop();
                // PAUSING is provisional: it becomes PAUSED only if pauseCheck still sees it after
                // 500 ms.
                appStateTracker.setState(AppState.PAUSING);
                scheduler.postDelayed(pauseCheck, 500L);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppState currentState = appStateTracker.getState();
                // Read before the state is overwritten with RESUMED. Only the first resume or one
                // after a completed pause counts as a possible session start; a resume while still
                // PAUSING continues the current session.
                boolean isSessionStart = currentState == AppState.PAUSED || currentState == AppState.NOT_STARTED;
                appStateTracker.setState(AppState.RESUMED);
                referralDataHandler.handleDeepLink(getReferralUrl(activity.getIntent()));
                logger.debug("LifecycleUseCase.onResume()");
                //notify pending invite callback if any
                {
                    final CompletionCallback callback = pendingInviteStore.takePendingCallback();
                    if (callback == null) {
                        logger.debug("LifecycleUseCase.onResume -> No pending callback to notify");
                    } else {
                        logger.debug("LifecycleUseCase.onResume() -> notify pending invite callback: " + callback);
                        // The store is cleared before the callback runs, so the next resume does
                        // not find the same callback again.
                        pendingInviteStore.setPendingCallback(null);
                        callback.onSuccess();
                    }
                }
                //process pending push notification
                final PushNotification pendingClickedNotification = PendingClickedNotifications.getPendingClickedNotification(preferenceStore);
                if (pendingClickedNotification == null) {
                    logger.debug("LifecycleUseCase: no pending push notifications");
                } else {
                    logger.debug("LifecycleUseCase.processPendingClickedPushNotification(" + pendingClickedNotification.getTitle() + ")");
                    new PushNotificationProcessor().process(pendingClickedNotification);
                }
                // Runs after the clicked notification from the preference store is handled; the
                // pending pause check is cancelled only after this point, while the state is
                // already RESUMED.
                pushNotificationHandler.processPending();
                //cancel the delayed pause check
                scheduler.removeCallbacks(pauseCheck);
                // Session tracking runs only on these resumes, and the session reporter is started
                // here only once the SDK state reports initialized.
                if (isSessionStart) {
                    // track app session
                    logger.debug("LifecycleUseCase.trackAppSessionEvent()");
                    {
                        boolean isSessionExpire = false;
                        final long applicationDidBecomeActiveTimestamp = preferenceStore.getLong("application_did_become_active_event_timestamp");
                        // The code treats 0 from either key as no recorded time.
                        final long applicationDidBecomeInactiveTimestamp = preferenceStore.getLong("application_did_become_inactive_event_timestamp");
                        // without a recorded session start the inactive timestamp is ignored
                        long sessionEnd = applicationDidBecomeActiveTimestamp == 0L
                                ? 0L
                                : applicationDidBecomeInactiveTimestamp;

                        logger.debug("LifecycleUseCase.trackAppSessionEvent -> becomeActive: " + applicationDidBecomeActiveTimestamp + ", becomeInactive: " + sessionEnd);

                        // Example: with active 1000, inactive 2000 and now 2070, the gap 70
                        // exceeds 60, so the session 1000 to 2000 is reported, a start is tracked,
                        // the inactive key is removed and 2070 is stored as the new start. With
                        // now 2030 the gap is 30, and nothing is tracked or written.
                        if (sessionEnd == 0L) {
                            logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session start");
                            eventTracker.track("app_session_start", null);
                        } else {
                            // Strictly greater: a gap of exactly 60 still continues the session.
                            isSessionExpire = clock.now() - applicationDidBecomeInactiveTimestamp > SESSION_TIMEOUT;
                            if (isSessionExpire) {
                                logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session end");
                                eventTracker.trackAppSession(applicationDidBecomeActiveTimestamp, applicationDidBecomeInactiveTimestamp); //track app_session event
                                logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session start");
                                eventTracker.track("app_session_start", null); //track app_session_start event
                                // The reported end time is dropped; the next completed pause check
                                // writes a fresh one.
                                preferenceStore.remove("application_did_become_inactive_event_timestamp");
                            }
                        }
                        // Written only when a new session starts; a continued session keeps its start.
                        if (sessionEnd == 0L || isSessionExpire) {
                            long applicationDidBecomeActiveTimestampNew = clock.now();
                            logger.debug("LifecycleUseCase.trackAppSessionEvent -> Set app session start time: " + applicationDidBecomeActiveTimestampNew);
                            preferenceStore.putLong("application_did_become_active_event_timestamp", applicationDidBecomeActiveTimestampNew); //app session start
                        }
                    }

                    if (sdkState.isInitialized()) {
                        sessionReporter.startTracking();
                    }
                }
            }
        });

        // Captured before it is replaced so the new handler can chain to it; reading it after the
        // set call would return the new lambda itself.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) ->
                handleUncaughtException(defaultHandler, thread, ex)
        );
    }
}
