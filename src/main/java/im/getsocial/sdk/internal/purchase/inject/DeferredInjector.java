/*
 * Stands in as the injector before a real one is set, queuing objects and later replaying them
 * into that injector.
 */
package im.getsocial.sdk.internal.purchase.inject;

import java.util.LinkedList;
import java.util.Queue;

public class DeferredInjector extends Injector {
    private final Queue<Object> pending = new LinkedList<>();
    private Injector target;

    DeferredInjector() {
        super(new ComponentRegistry());
    }

    /**
     * Drains the queue in FIFO order and sets target under the same lock as inject. Each object is
     * therefore either queued before the drain or forwarded after it, and none is dropped. Calls
     * made after this never queue again.
     */
    public final void flush(Injector target) {
        synchronized (pending) {
            while (!pending.isEmpty()) {
                target.inject(pending.poll());
            }
            this.target = target;
        }
    }

    // Queues the object until a real injector takes over, then hands it on to that one.
    @Override
    public final void inject(Object object) {
        Injector target;
        synchronized (pending) {
            target = this.target;
            if (target == null) {
                pending.add(object);
                return;
            }
        }
        // Runs outside the lock, so a slow injection does not block other threads.
        target.inject(object);
    }
}
