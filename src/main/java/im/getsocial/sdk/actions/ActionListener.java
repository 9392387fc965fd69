/*
 * Called with an Action for the app to carry out.
 */
package im.getsocial.sdk.actions;

public interface ActionListener {
    void handleAction(Action action);
}
