package im.getsocial.sdk.internal.purchase.inject;

/**
 * A type with this mark is taken from the SingletonRegistry, not from the registered providers.
 */
public interface Singleton {
}
