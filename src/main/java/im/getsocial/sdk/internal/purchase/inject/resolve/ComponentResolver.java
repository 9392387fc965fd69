/*
 * Strategy for building a component of a given type from a registry.
 */
package im.getsocial.sdk.internal.purchase.inject.resolve;

import im.getsocial.sdk.internal.purchase.inject.ComponentRegistry;

public interface ComponentResolver {
    <T> T resolve(Class<? extends T> type, ComponentRegistry registry);
}
