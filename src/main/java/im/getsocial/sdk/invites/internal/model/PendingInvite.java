package im.getsocial.sdk.invites.internal.model;

/**
 * The app's invite settings a session hands the SDK.
 */
public final class PendingInvite {
}
