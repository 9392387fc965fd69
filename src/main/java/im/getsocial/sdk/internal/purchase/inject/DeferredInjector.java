package im.getsocial.sdk.internal.purchase.inject;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Stands in before a real injector exists. Its own registry is empty and is never consulted.
 */
public class DeferredInjector extends Injector {
    private final Queue<Object> pending = new LinkedList<>();

    DeferredInjector() {
        super(new ComponentRegistry());
    }

    public final void flush(Injector target) {
        synchronized (pending) {
            while (!pending.isEmpty()) {
                // Objects are injected in the order they were queued. Holding the lock makes
                // concurrent inject calls wait until the drain ends.
                target.inject(pending.poll());
            }
        }
    }

    // Queues the object until a real injector takes over.
    @Override
    public final void inject(Object object) {
        synchronized (pending) {
            pending.add(object);
        }
    }
}
