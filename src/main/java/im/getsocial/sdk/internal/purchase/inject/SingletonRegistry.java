/*
 * Lazy cache holding one object per class, each created reflectively on its first request.
 */
package im.getsocial.sdk.internal.purchase.inject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates one instance of each Singleton type on its first get, with the type's no-argument
 * constructor.
 */
public class SingletonRegistry {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * Synchronized, so two threads asking for the same type at the same time still share one
     * instance.
     */
    public final synchronized Object get(final Class<?> type) {
        Object instance = instances.get(type);
        // A failed construction throws without caching anything, so the next get tries again.
        if (instance == null) {
            try {
                final Constructor<?> constructor = type.getDeclaredConstructor();
                // Lets private constructors be used.
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can not create singleton " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return instance;
    }
}
