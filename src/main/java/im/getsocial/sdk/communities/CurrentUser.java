package im.getsocial.sdk.communities;

public class CurrentUser {
}
