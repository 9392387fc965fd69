package im.getsocial.sdk.api.model.user;

/**
 * The server's description of a user update.
 */
public final class Outcome {
}
