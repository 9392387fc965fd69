/*
 * Reflective constructor injection. It scans the declared constructors for one marked Inject and
 * fills each parameter with registry.get for that parameter's type. If no constructor is marked,
 * it falls back to the no-argument constructor.
 */
package im.getsocial.sdk.internal.purchase.inject.resolve;

import im.getsocial.sdk.internal.purchase.inject.ComponentRegistry;
import im.getsocial.sdk.internal.purchase.inject.Inject;

import java.lang.reflect.Constructor;

/**
 * Builds a component with its constructor marked Inject, taking each argument from the registry by
 * its type, or else with its no-argument constructor.
 */
public class DefaultComponentResolver implements ComponentResolver {

    @Override
    public final <T> T resolve(final Class<? extends T> type, final ComponentRegistry registry) {
        try {
            // getDeclaredConstructors returns constructors in no fixed order, so with more than
            // one marked constructor, which one runs is not fixed.
            for (final Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (constructor.getAnnotation(Inject.class) != null) {
                    final Class<?>[] parameterTypes = constructor.getParameterTypes();
                    final Object[] arguments = new Object[parameterTypes.length];
                    for (int i = 0; i < parameterTypes.length; i++) {
                        // Each lookup uses the parameter type alone, with null as the second
                        // argument.
                        arguments[i] = registry.get(parameterTypes[i], null);
                    }
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(arguments));
                }
            }
            // A type with no marked constructor and no no-argument constructor fails here with
            // NoSuchMethodException, rethrown below.
            final Constructor<? extends T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can not create " + type.getName(), e);
        }
    }
}
