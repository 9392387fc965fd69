/*
 * Holds the process-wide injector. It starts as a DeferredInjector that queues objects, such as a
 * new PurchaseTracker. The first setInjector replays that queue into the real injector and then
 * replaces it.
 */
package im.getsocial.sdk.internal.purchase.inject;

public final class InjectorHolder {

    private static Injector injector = new DeferredInjector();

    private InjectorHolder() {
        /* private constructor to prevent instantiation */
    }

    public static void setInjector(Injector injector) {
        // Only the deferred holder is flushed. Later calls just swap injectors, and nothing queued
        // is carried over.
        if (InjectorHolder.injector instanceof DeferredInjector) {
            ((DeferredInjector) InjectorHolder.injector).flush(injector);
        }

        InjectorHolder.injector = injector;
    }

    public static void inject(Object objectToInject) {
        Injector injector = InjectorHolder.injector;
        // With a null injector, the object is left with no fields injected.
        if (injector != null) {
            injector.inject(objectToInject);
        }
    }
}
