/*
 * Records a notification_clicked event with the notification's title, then routes its action.
 * Activity- and invite-opening types go to the UI lifecycle manager, and any other type goes to a
 * new default action listener. With no action, only the event is tracked.
 */
package im.getsocial.sdk.notifications.internal.processing;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.actions.impl.DefaultActionListener;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.ui.internal.UiLifecycleManager;

import java.util.Collections;

/**
 * Handles a push notification the user clicked: tracks the click and runs its action.
 */
public class PushNotificationProcessor {
    @Inject
    EventTracker eventTracker;
    @Inject
    UiLifecycleManager uiLifecycleManager;

    public PushNotificationProcessor() {
        InjectorHolder.inject(this);
    }

    public final void process(final PushNotification notification) {
        // The event is tracked before the action runs, whether or not there is an action.
        eventTracker.track("notification_clicked", Collections.singletonMap("title", notification.getTitle()));
        final Action action = notification.getAction();
        // The type is compared by calling equals on the constant, so a null type does not throw
        // and falls to the default listener.
        if (action != null && ("open_activity".equals(action.getType()) || "open_invites".equals(action.getType()))) {
            uiLifecycleManager.handleAction(action);
        } else if (action != null) {
            new DefaultActionListener().handleAction(action);
        }
    }
}
