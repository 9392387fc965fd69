package im.getsocial.sdk.internal.purchase.inject;

/**
 * Marks a class that is made to be injected.
 */
public interface Injectable {
}
