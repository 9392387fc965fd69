package im.getsocial.sdk.internal.core.listeners;

import im.getsocial.sdk.communities.OnCurrentUserChangedListener;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Work that waits for the SDK to be initialized, and the listeners of user changes.
 */
public class InitQueue {
    @Inject
    SdkState sdkState;

    private final List<Runnable> queue = new ArrayList<>();
    private final Collection<OnCurrentUserChangedListener> userChangedListeners = new CopyOnWriteArrayList<>();

    public InitQueue() {
        InjectorHolder.inject(this);
    }

    /**
     * Runs the work at once when the SDK is initialized already.
     */
    public final void add(final Runnable runnable) {
        synchronized (queue) {
            if (!sdkState.isInitialized()) {
                queue.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public final void flush() {
        final List<Runnable> pending;
        synchronized (queue) {
            pending = new ArrayList<>(queue);
            queue.clear();
        }
        for (final Runnable runnable : pending) {
            runnable.run();
        }
    }

    public final Collection<OnCurrentUserChangedListener> getUserChangedListeners() {
        return userChangedListeners;
    }
}
