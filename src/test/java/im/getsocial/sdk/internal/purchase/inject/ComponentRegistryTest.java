/*
 * Tests ComponentRegistry and Injector, which hand out one instance per key, call @Inject
 * constructors and fill @Inject fields, and DeferredInjector, which queues objects until an
 * Injector is flushed into it. A key is a type plus an optional @Qualifier name. An @Optional
 * field stays null when its type is unregistered, while a missing required type throws. A type
 * implementing Singleton is shared between injected objects without being registered.
 */
package im.getsocial.sdk.internal.purchase.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {

    static class Part {
    }

    /**
     * Never registered; implementing Singleton alone is what makes both clients get the same
     * instance.
     */
    static class Shared implements Singleton {
    }

    static class Whole {
        final Part part;

        /**
         * The registry calls this constructor and passes in the registered Part.
         */
        @Inject
        Whole(final Part part) {
            this.part = part;
        }
    }

    static class Client {
        @Inject
        Part part;
        @Inject
        @Qualifier("named")
        Part named;
        /**
         * Nothing registers Runnable, so this field stays null instead of making injection fail.
         */
        @Inject
        @Optional
        Runnable missing;
        @Inject
        Shared shared;
    }

    @Test
    public void givesOneInstancePerKeyAndFillsFields() {
        final ComponentRegistry registry = new ComponentRegistry();
        registry.register(Part.class, Part.class);
        final Part named = new Part();
        // A second Part under the name "named"; the unnamed key keeps its own, separate instance.
        registry.register(Part.class, "named", named);
        registry.register(Whole.class, Whole.class);

        // The same key gives the same instance, and constructor injection reuses it.
        assertSame(registry.get(Part.class), registry.get(Part.class));
        assertSame(registry.get(Part.class), registry.get(Whole.class).part);
        assertTrue(registry.isUnregistered(Runnable.class));

        final Client client = new Client();
        final Client other = new Client();
        final Injector injector = new Injector(registry);
        injector.inject(client);
        injector.inject(other);
        assertSame(registry.get(Part.class), client.part);
        assertSame(named, client.named);
        assertNotSame(named, client.part);
        assertNull(client.missing);
        assertSame(client.shared, other.shared);
    }

    @Test
    public void unregisteredKeyThrows() {
        final ComponentRegistry registry = new ComponentRegistry();
        try {
            registry.get(Part.class);
            fail();
        } catch (RuntimeException expected) {
            // The error message names the class that has no registration.
            assertTrue(expected.getMessage().contains(Part.class.getName()));
        }
        final Client client = new Client();
        try {
            new Injector(registry).inject(client);
            fail();
        } catch (RuntimeException expected) {
            // Part is unregistered here, so even this field cannot be filled and stays null.
            assertNull(client.part);
        }
    }

    @Test
    public void deferredInjectorQueuesUntilFlushedInOrderThenHandsOn() {
        final List<Object> injected = new ArrayList<>();
        final DeferredInjector deferred = new DeferredInjector();
        final Object first = new Object();
        final Object second = new Object();
        // Before a flush, inject only queues the object.
        deferred.inject(first);
        deferred.inject(second);
        assertTrue(injected.isEmpty());
        // The overriding Injector records each call, showing that flush replays the queue in
        // arrival order.
        deferred.flush(new Injector(new ComponentRegistry()) {
            @Override
            public void inject(final Object object) {
                injected.add(object);
            }
        });
        assertEquals(List.of(first, second), injected);
        final Object late = new Object();
        // After a flush, inject passes the object straight to the flushed injector.
        deferred.inject(late);
        assertEquals(List.of(first, second, late), injected);
    }
}
