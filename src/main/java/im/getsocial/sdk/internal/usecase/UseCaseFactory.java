/*
 * Runs the locked login, reset and session-bookkeeping steps of SDK start-up. Both init overloads
 * log in through an AuthSessionManager while holding SdkLock. On success they mark the SDK
 * initialized, start push registration and user-change notification, and open an app session by
 * storing its start time and tracking app_session_start. reset and the SdkParams init first report
 * the session that ran from the stored start time up to now.
 */
package im.getsocial.sdk.internal.usecase;

import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Task;
import im.getsocial.sdk.internal.common.lock.SdkLock;
import im.getsocial.sdk.internal.common.time.Clock;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.internal.c.task.Lifecycle;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.notifications.internal.registration.PushRegistrar;
import im.getsocial.sdk.users.CurrentUserChangeNotifier;
import im.getsocial.sdk.users.account.model.SdkParams;
import im.getsocial.sdk.users.account.state.IdentityService;

public final class UseCaseFactory implements Lifecycle {

    @Inject
    Clock clock;
    @Inject
    PreferenceStore preferenceStore;
    @Inject
    IdentityService identityService;
    @Inject
    SdkLock sdkLock;
    @Inject
    EventTracker eventTracker;
    @Inject
    SdkState sdkState;

    public UseCaseFactory() {
        InjectorHolder.inject(this);
    }

    /**
     * The state is set to INITIALIZED before the registrar and notifier run.
     */
    private void onSdkStarted() {
        sdkState.setState(SdkState.State.INITIALIZED);
        // register for push notifications
        new PushRegistrar().run();
        new CurrentUserChangeNotifier().run();
        // This start time is what trackPreviousSession and LifecycleUseCase read later.
        preferenceStore.putLong("application_did_become_active_event_timestamp", clock.now());
        eventTracker.track("app_session_start", null);
    }

    /**
     * The lock is released in finally, so an exception from the task still unlocks.
     */
    private Outcome runWithLock(final Task<Outcome> run) {
        sdkLock.lock();
        try {
            return run.call();
        } finally {
            sdkLock.unlock();
        }
    }

    private Outcome initWithParams(final SdkParams params) {
        return new AuthSessionManager()
                .login(params)
                .ifSuccess(this::onSdkStarted);
    }


    /**
     * Reports the session from the last stored start time to the current clock time.
     */
    private void trackPreviousSession() {
        final long started = preferenceStore.getLong("application_did_become_active_event_timestamp");
        final long now = clock.now();
        eventTracker.trackAppSession(started, now);
    }

    /**
     * The previous session is reported before the lock is taken. The state change, credential
     * removal and identity clearing then happen together under it.
     */
    public final Outcome reset() {
        trackPreviousSession();

        sdkLock.lock();
        sdkState.setState(SdkState.State.NOT_INITIALIZED);
        preferenceStore.remove("user_id");
        preferenceStore.remove("user_password");
        identityService.clear();
        sdkLock.unlock();

        return Outcome.success();
    }

    /**
     * Starts the SDK for the owner of the identity, a new user with it, or, with none, the stored
     * user. As the first start, it has no previous session to close.
     */
    public final Outcome init(final Identity identity) {
        return runWithLock(() -> new AuthSessionManager().login(false, identity).ifSuccess(this::onSdkStarted));
    }

    /**
     * Unlike the identity overload, this one first reports the previous session, and that report
     * happens outside the lock.
     */
    public final Outcome init(final SdkParams params) {
        trackPreviousSession();
        return runWithLock(() -> initWithParams(params));
    }

}
