/*
 * Wires up the SDK at startup. setup binds each key class in a ComponentRegistry either to an
 * implementation class or to a ready object, then installs an Injector over that registry as the
 * global one. After that it hooks lifecycle handling onto the application through LifecycleUseCase
 * and UiLifecycleManager. The class has only the static setup method, and SetupProvider calls it
 * when the app's process starts. The order is fixed: every binding is made before the injector is
 * installed, and both lifecycle hooks come after that.
 */
package im.getsocial.sdk.internal;

import android.app.Application;
import android.content.Context;

import im.getsocial.sdk.iap.flags.ConsumedFlag;
import im.getsocial.sdk.internal.analytics.engagement.EngagementTracker;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.common.lock.SdkLock;
import im.getsocial.sdk.internal.common.time.Clock;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.core.SettingsProvider;
import im.getsocial.sdk.internal.core.UrlOpener;
import im.getsocial.sdk.internal.core.listeners.InitQueue;
import im.getsocial.sdk.internal.lifecycle.AppStateTracker;
import im.getsocial.sdk.internal.platform.AndroidPlatform;
import im.getsocial.sdk.iap.internal.validation.ReceiptValidator;
import im.getsocial.sdk.internal.purchase.Engine;
import im.getsocial.sdk.internal.purchase.PurchaseTracker;
import im.getsocial.sdk.internal.purchase.SdkConfig;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.SessionInfo;
import im.getsocial.sdk.internal.purchase.SessionReporter;
import im.getsocial.sdk.internal.purchase.inject.ComponentRegistry;
import im.getsocial.sdk.internal.purchase.inject.Injector;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.startup.SdkInitializer;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.internal.session.providers.SessionDataProvider;
import im.getsocial.sdk.internal.threading.executor.RetentionTracker;
import im.getsocial.sdk.internal.threading.executor.TaskContext;
import im.getsocial.sdk.internal.usecase.LifecycleUseCase;
import im.getsocial.sdk.invites.internal.requests.ReferralDataRequester;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.invites.referral.ReferralDataHandler;
import im.getsocial.sdk.notifications.internal.handler.PushNotificationHandler;
import im.getsocial.sdk.notifications.internal.referral.ReferralNotifier;
import im.getsocial.sdk.notifications.internal.storage.PendingPushStore;
import im.getsocial.sdk.internal.tracking.AttributionTracker;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.UiLifecycleManager;
import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.users.account.state.IdentityService;

/**
 * The SDK's setup: creates the registry of its components and installs the injector that fills
 * their Inject fields. Objects created before it runs are injected when it does. Then it follows
 * the app's activities.
 */
public final class SdkSetup {

    /**
     * The private constructor blocks instances; setup is static.
     */
    private SdkSetup() {
    }

    public static void setup(final Context context) {
        // Casts the application context to Application because that object is bound as the Context
        // and passed to both lifecycle registrations below. A context that is not an Application
        // throws ClassCastException.
        final Application application = (Application) context.getApplicationContext();
        final ComponentRegistry registry = new ComponentRegistry();
        // Two forms of register are used: a key with a ready object, as here, or a key with a
        // class. Binding the Application means a request for Context gets the process-wide
        // context.
        registry.register(Context.class, application);
        // The key and the class differ here: a request for ServerApi resolves to InMemoryServer.
        registry.register(ServerApi.class, InMemoryServer.class);
        registry.register(TaskContext.class, TaskContext.class);
        registry.register(RetentionTracker.class, RetentionTracker.class);
        registry.register(Engine.class, Engine.class);
        registry.register(EventTracker.class, EventTracker.class);
        registry.register(EngagementTracker.class, EngagementTracker.class);
        registry.register(SessionInfo.class, SessionInfo.class);
        registry.register(IdentityService.class, IdentityService.class);
        registry.register(SdkState.class, SdkState.class);
        registry.register(SdkLock.class, SdkLock.class);
        registry.register(SdkInitializer.class, SdkInitializer.class);
        registry.register(InitQueue.class, InitQueue.class);
        registry.register(SdkConfig.class, SdkConfig.class);
        registry.register(AppConfig.class, AppConfig.class);
        registry.register(Clock.class, Clock.class);
        registry.register(PreferenceStore.class, PreferenceStore.class);
        registry.register(SettingsProvider.class, SettingsProvider.class);
        registry.register(SessionDataProvider.class, SessionDataProvider.class);
        registry.register(ConsumedFlag.class, ConsumedFlag.class);
        registry.register(AppStateTracker.class, AppStateTracker.class);
        registry.register(PendingInviteStore.class, PendingInviteStore.class);
        registry.register(ReferralNotifier.class, ReferralNotifier.class);
        registry.register(ReferralDataRequester.class, ReferralDataRequester.class);
        registry.register(ReferralDataHandler.class, ReferralDataHandler.class);
        registry.register(PendingPushStore.class, PendingPushStore.class);
        registry.register(PushNotificationHandler.class, PushNotificationHandler.class);
        registry.register(AndroidPlatform.class, AndroidPlatform.class);
        registry.register(UrlOpener.class, UrlOpener.class);
        // A request for SessionReporter resolves to PurchaseTracker, not to a class of the same
        // name.
        registry.register(SessionReporter.class, PurchaseTracker.class);
        registry.register(ReceiptValidator.class, ReceiptValidator.class);
        registry.register(ActivityHolder.class, ActivityHolder.class);
        // Bound to the object from UiSettings.getInstance(), so the registry holds that existing
        // object rather than a class.
        registry.register(UiSettings.class, UiSettings.getInstance());
        registry.register(UiLifecycleManager.class, UiLifecycleManager.class);
        registry.register(AttributionTracker.class, AttributionTracker.class);
        // Installed only after every binding above is in place, so the injector is given the full
        // registry.
        InjectorHolder.setInjector(new Injector(registry));

        // Hooks the use case's lifecycle handling onto the application, after the injector is
        // installed.
        new LifecycleUseCase().register(application);
        // Takes UiLifecycleManager from the registry instead of constructing one, so the instance
        // that gets registered is the registry's own.
        registry.get(UiLifecycleManager.class).registerLifecycle(application);
    }
}
