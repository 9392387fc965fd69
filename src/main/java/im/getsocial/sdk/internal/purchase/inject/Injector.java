/*
 * Fills @Inject fields by reflection from a ComponentRegistry. inject walks the object's class and
 * each superclass up to Object. A field of type ComponentRegistry receives the registry itself.
 * Any other field gets registry.get with its @Qualifier, if present.
 */
package im.getsocial.sdk.internal.purchase.inject;

import java.lang.reflect.Field;

public class Injector {

    private final ComponentRegistry registry;

    public Injector(ComponentRegistry registry) {
        this.registry = registry;
    }

    private void injectFields(Object object, final Class<?> clazz) {
        for (Class<?> type = clazz; type != Object.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (field.getAnnotation(Inject.class) != null) {
                    boolean optional = field.getAnnotation(Optional.class) != null;
                    boolean accessible = field.isAccessible();
                    // Access is forced so private fields can be set, and the finally block
                    // restores the previous flag even when injection fails.
                    field.setAccessible(true);
                    try {
                        Object dep;
                        if (field.getType() == ComponentRegistry.class) {
                            dep = registry;
                        } else {
                            dep = registry.get(field.getType(), field.getAnnotation(Qualifier.class));
                        }

                        // A null result leaves the field's existing value untouched.
                        if (dep != null) {
                            field.set(object, dep);
                        }
                    } catch (RuntimeException ex) {
                        // A RuntimeException is swallowed only for @Optional fields. For required
                        // fields it propagates and stops injection of the remaining fields.
                        if (!optional) {
                            throw ex;
                        }
                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    } finally {
                        field.setAccessible(accessible);
                    }
                }
            }
        }
    }

    /**
     * Injects requested components to object's Inject annotated fields
     * @param object
     *          object to have components injected into
     */
    public void inject(Object object) {
        injectFields(object, object.getClass());
    }
}
