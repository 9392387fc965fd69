/*
 * When run as a lifecycle step, takes the user-changed listeners registered in the init queue and
 * sends each one the current user. Delivery is posted to the engine, so the callbacks run through
 * it rather than inside run.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.OnCurrentUserChangedListener;
import im.getsocial.sdk.internal.purchase.Engine;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.listeners.InitQueue;
import im.getsocial.sdk.internal.c.task.Lifecycle;
import im.getsocial.sdk.users.account.state.IdentityService;

import java.util.Collection;

public final class CurrentUserChangeNotifier implements Lifecycle {
    @Inject
    Engine engine;

    @Inject
    IdentityService identityService;

    @Inject
    InitQueue initQueue;

    public CurrentUserChangeNotifier() {
        InjectorHolder.inject(this);
    }

    @Override
    public final void run() {
        Collection<OnCurrentUserChangedListener> listeners = initQueue.getUserChangedListeners();
        // With no listeners registered, this returns before the current user is looked up and
        // before anything is posted.
        if (listeners.isEmpty()) {
            return;
        }
        // The user is read once, before posting, so every listener receives the same object.
        final CurrentUser currentUser = identityService.getCurrentUser();
        engine.post(() -> notifyListeners(listeners, currentUser));
    }

    private static void notifyListeners(Collection<OnCurrentUserChangedListener> listeners, CurrentUser currentUser) {
        for (OnCurrentUserChangedListener listener : listeners) {
            listener.onUserChanged(currentUser);
        }
    }
}
