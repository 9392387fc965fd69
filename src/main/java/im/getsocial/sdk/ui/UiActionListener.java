package im.getsocial.sdk.ui;

public interface UiActionListener {
    /**
     * Call pending.proceed() for the action to happen.
     */
    void onUiAction(UiAction action, UiAction.Pending pending);
}
