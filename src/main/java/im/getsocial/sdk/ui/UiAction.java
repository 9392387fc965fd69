package im.getsocial.sdk.ui;

/**
 * What a user does in the SDK's screens; the app's listener lets it proceed or not.
 */
public enum UiAction {
    POST_ACTIVITY, LIKE_ACTIVITY, OPEN_COMMENTS;

    /**
     * The action, waiting for the listener to let it go on.
     */
    public interface Pending {
        void proceed();
    }
}
