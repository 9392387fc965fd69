/*
 * Builds a component of type T, drawing its dependencies from the registry.
 */
package im.getsocial.sdk.internal.purchase.inject;

public interface ComponentProvider<T> {
    T provideComponent(ComponentRegistry registry);
}
