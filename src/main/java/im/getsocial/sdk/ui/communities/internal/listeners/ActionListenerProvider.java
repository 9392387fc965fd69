/*
 * Exposes the app's action listener for configs that carry one.
 */
package im.getsocial.sdk.ui.communities.internal.listeners;

import im.getsocial.sdk.actions.ActionListener;

public interface ActionListenerProvider {
    ActionListener getActionListener();
}
