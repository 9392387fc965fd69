package im.getsocial.sdk.internal;

import android.content.Context;

import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.SessionInfo;
import im.getsocial.sdk.internal.purchase.inject.ComponentRegistry;
import im.getsocial.sdk.internal.purchase.inject.Injector;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.threading.executor.RetentionTracker;
import im.getsocial.sdk.internal.threading.executor.TaskContext;
import im.getsocial.sdk.users.account.state.IdentityService;

/**
 * The SDK's setup: creates the registry of its components and installs the injector that fills
 * their Inject fields. Objects created before it runs are injected when it does.
 */
public final class SdkSetup {

    private SdkSetup() {
    }

    public static void setup(final Context context) {
        final ComponentRegistry registry = new ComponentRegistry();
        registry.register(Context.class, context.getApplicationContext());
        registry.register(TaskContext.class, TaskContext.class);
        registry.register(RetentionTracker.class, RetentionTracker.class);
        registry.register(EventTracker.class, EventTracker.class);
        registry.register(SessionInfo.class, SessionInfo.class);
        registry.register(IdentityService.class, IdentityService.class);
        registry.register(SdkState.class, SdkState.class);
        InjectorHolder.setInjector(new Injector(registry));
    }
}
