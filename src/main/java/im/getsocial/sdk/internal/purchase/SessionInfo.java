package im.getsocial.sdk.internal.purchase;

public class SessionInfo {
}
