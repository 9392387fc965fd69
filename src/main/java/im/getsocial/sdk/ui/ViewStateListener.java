package im.getsocial.sdk.ui;

/**
 * Told when the SDK's screens open in the app's window and when they close.
 */
public interface ViewStateListener {
    void onOpen();

    void onClose();
}
