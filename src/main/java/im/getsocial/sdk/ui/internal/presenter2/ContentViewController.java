/*
 * Manages a stack of content views shown through an ActiveView handle, and drives each view's
 * lifecycle callbacks (onCreated, onCovered, onRevealed, onRemoved) as views are presented,
 * popped, suspended and dismissed. Each time a view is shown its show time is stamped, and before
 * the stack changes the current top's visible time is sent to the event tracker as a
 * "ui_content_session" event. An optional ViewStateListener hears onOpen when the first view is
 * pushed or a suspended stack is restored, and onClose when the controller closes. close(true)
 * keeps the stack suspended for restore(), while a later present() discards it.
 */
package im.getsocial.sdk.ui.internal.presenter2;

import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.internal.presenter2.stack.ViewStack;

import java.util.HashMap;
import java.util.Map;

public class ContentViewController extends ActiveView.ViewController {

    private static void removeView(final Screen.ViewConfig config) {
        config.getView().onRemoved();
    }

    private static void removeTop(final Screen.ViewConfig config) {
        config.getView().onRemoved();
    }

    /**
     * Filled by InjectorHolder.inject in the constructor; trackSession relies on it being set.
     */
    @Inject
    EventTracker eventTracker;

    final ViewStack queue;

    /**
     * Stays set across presents until dismiss or the discarding of a suspended stack clears it;
     * passing null to present leaves the previous listener in place.
     */
    private ViewStateListener listener;

    public ContentViewController(final ActiveView.ViewHandle handle) {
        super(handle);

        InjectorHolder.inject(this);

        queue = new ViewStack();
    }

    @Override
    public final void onPause() {
        queue.withTop(Screen.ViewConfig::onPause);
    }

    /**
     * Shows the current top with the backward transition; a deferred view gets onCreated the first
     * time it surfaces and its deferred flag is cleared, so later reveals get onRevealed instead.
     */
    public final void showTop() {
        final Screen.ViewConfig config = queue.peek();
        showView(config, ActiveView.ViewHandle.Transition.OUTGOING);

        if (config.isDeferred()) {
            config.getView().onCreated();
            config.setDeferred(false);
        } else {
            config.getView().onRevealed();
        }
    }

    @Override
    public final void present(final Screen.ViewConfig config, final ViewStateListener viewStateListener) {
        // Records the session of the view being left before the stack changes.
        hideQueued();

        if (queue.isSuspended()) {
            queue.discardSuspended();
            this.listener = null;
        }

        if (viewStateListener != null) {
            this.listener = viewStateListener;
        }

        // Deferred views are only queued; they are shown once they reach the top.
        if (config.isDeferred()) {
            if (!config.replacesCurrent()) {
                queue.push(config);
            } else {
                queue.replaceTop(config);
            }
        } else {
            if (config.replacesCurrent()) {
                // The old top gets onRemoved before replaceTop swaps it out.
                flushQueue();
                queue.replaceTop(config);
                showView(config, ActiveView.ViewHandle.Transition.NO_ANIMATION);
            } else {
                // The view underneath is told it is covered before the new one goes on top.
                queue.withTop(ContentViewController::coverView);
                queue.push(config);
                showView(config, ActiveView.ViewHandle.Transition.INCOMING);

                // Only the first pushed view counts as opening the screen, so pushes onto an
                // existing stack do not fire onOpen again.
                if (queue.hasSingleView()) {
                    notifyOpen();
                }
            }
            config.getView().onCreated();
        }
    }

    @Override
    public final void close(final boolean suspend) {
        // Suspending keeps the queued views so that restore() can show them again.
        if (suspend) {
            hideQueued();
            flushQueue();
            queue.suspend();
            notifyClosed();
            getHandle().close();
        } else {
            dismiss();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Returning false lets the caller handle back when nothing is stacked.
        if (queue.isEmpty()) {
            return false;
        }
        if (queue.hasSingleView()) {
            dismiss();
        } else {
            // The top's session is tracked and it gets onRemoved before the pop; the view that pop
            // returns is then shown with the backward transition.
            hideQueued();
            flushQueue();

            final Screen.ViewConfig config = queue.pop();
            showView(config, ActiveView.ViewHandle.Transition.OUTGOING);

            if (config.isDeferred()) {
                config.getView().onCreated();
                config.setDeferred(false);
            } else {
                config.getView().onRevealed();
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        queue.withTop(Screen.ViewConfig::onResume);
    }

    @Override
    public final void restore() {
        if (queue.isSuspended()) {
            queue.resume();
            // Only the top is reshown, without animation, and the listener hears onOpen again.
            queue.withTop(this::openView);
        }
    }

    private void openView(final Screen.ViewConfig config) {
        showView(config, ActiveView.ViewHandle.Transition.NO_ANIMATION);
        notifyOpen();
        config.getView().onRevealed();
    }

    private void notifyClosed() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void dismiss() {
        hideQueued();
        // Every stacked view gets onRemoved, not just the top, and leaves the stack.
        queue.forEach(ContentViewController::removeView);
        queue.discardSuspended();
        notifyClosed();
        listener = null;
        getHandle().close();
    }

    private void trackSession(final Screen.ViewConfig config) {
        final String source = config.getSource();
        // Time since showView last stamped this view, e.g. shown at 1000 ms and tracked at 4500 ms
        // gives duration "3500".
        final long duration = System.currentTimeMillis() - config.getShownAt();

        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("duration", Long.toString(duration));

        eventTracker.track("ui_content_session", params);
    }

    private void showView(final Screen.ViewConfig config, final ActiveView.ViewHandle.Transition transition) {
        config.setShownAt(System.currentTimeMillis());

        getHandle().show(config.getView(), transition);

        // The back control only shows while more than one view is stacked.
        getHandle().setBackVisible(queue.hasMultipleViews());
        getHandle().setTitle(config.getTitle());
    }

    private void flushQueue() {
        queue.withTop(ContentViewController::removeTop);
    }

    private void hideQueued() {
        queue.withTop(this::trackSession);
    }

    private static void coverView(final Screen.ViewConfig config) {
        config.getView().onCovered();
    }

    private void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }
}
