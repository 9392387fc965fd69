/*
 * Maps type keys to providers and lazily built instances for field injection. An unnamed
 * registration is keyed by the class name alone. A named one is keyed as class name, '#', then
 * name, e.g. "com.x.Foo#main". get runs the provider on first lookup and caches the result, so
 * later lookups return the same object. Lookups with no qualifier of Singleton types go to a
 * separate SingletonRegistry. Class-based registrations build their implementation through
 * DefaultComponentResolver, which receives this registry so it can look up further dependencies.
 */
package im.getsocial.sdk.internal.purchase.inject;

import im.getsocial.sdk.internal.purchase.inject.resolve.ComponentResolver;
import im.getsocial.sdk.internal.purchase.inject.resolve.DefaultComponentResolver;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {

    private static final Logger log = LoggerFactory.getLogger(ComponentRegistry.class);

    private static final ComponentResolver resolver = new DefaultComponentResolver();

    private final Object lock = new Object();

    private final Map<String, ComponentProvider> providers = new HashMap<>();

    private final Map<String, Object> instances = new HashMap<>();

    private final SingletonRegistry singletons = new SingletonRegistry();

    private static String key(Class<?> type, String name) {
        return type.getName() + "#" + name;
    }

    private boolean isUnregistered(String key) {
        return !hasProvider(key) && !hasInstance(key);
    }

    /**
     * The provider runs while the lock is held. Java locks are reentrant, so a provider that calls
     * get on this registry from the same thread can resolve nested dependencies. A provider that
     * returns null has that null cached and returned from then on.
     */
    private <T> T getInstance(String key) {
        synchronized (lock) {
            Object instance;
            if (hasInstance(key)) {
                instance = instances.get(key);
            } else {
                if (hasProvider(key)) {
                    instance = providers.get(key).provideComponent(this);
                    instances.put(key, instance);
                } else {
                    log.error("Component is not registered for '" + key + "'");
                    // An unknown key always fails here. Injector turns this into a skipped field
                    // only for @Optional fields.
                    throw new RuntimeException("Component is not registered for '" + key + "'");
                }
            }
            return (T) instance;
        }
    }

    /**
     * Does not clear the instances map, so re-registering a key that was already resolved leaves
     * the cached object in place.
     */
    private <T> void putProvider(String key, ComponentProvider<T> provider) {
        synchronized (lock) {
            providers.put(key, provider);
        }
    }

    private boolean hasProvider(String key) {
        return providers.containsKey(key);
    }

    private boolean hasInstance(String key) {
        return instances.containsKey(key);
    }

    public final boolean isUnregistered(Class<?> type) {
        return isUnregistered(type.getName());
    }

    public final boolean isUnregistered(Class<?> type, String name) {
        return isUnregistered(key(type, name));
    }

    public final <T> T get(Class<T> type) {
        return getInstance(type.getName());
    }

    /**
     * With a qualifier the key is class#value, so an unnamed registration of the same class is not
     * found. With no qualifier, Singleton subtypes bypass the providers map entirely.
     */
    public final Object get(Class<?> cls, Qualifier qualifier) {
        Object obj;
        if (qualifier == null) {
            if (Singleton.class.isAssignableFrom(cls)) {
                obj = singletons.get(cls);
            } else {
                obj = get(cls);
            }
        } else {
            obj = getInstance(key(cls, qualifier.value()));
        }
        return obj;
    }

    public final <T> void register(Class<T> type, ComponentProvider<T> provider) {
        putProvider(type.getName(), provider);
    }

    public final <T> void register(Class<T> type, Class<? extends T> implementation) {
        // The implementation is resolved only on first get, and is then cached under the interface
        // key.
        register(type, (ComponentProvider<T>) registry -> registry.resolve(implementation));
    }

    public final <T> void register(Class<T> type, String name, T instance) {
        putProvider(key(type, name), (ComponentProvider<T>) registry -> instance);
    }

    public final <T> void register(Class<T> type, String name, ComponentProvider<? super T> provider) {
        putProvider(key(type, name), provider);
    }

    public final <T> void register(Class<T> type, T instance) {
        register(type, (ComponentProvider<T>) registry -> instance);
    }

    private <T> T resolve(Class<? extends T> clazz) {
        return resolver.resolve(clazz, this);
    }

    public final <T> void register(Class<T> type, String name, Class<? extends T> implementation) {
        register(type, name, (ComponentProvider<T>) registry -> registry.resolve(implementation));
    }
}
