/*
 * Keeps the open screens' configs last-in first-out in an ArrayDeque whose head is the top screen.
 * The suspended flag is separate from the contents: suspend and resume only flip it, and
 * discardSuspended both empties the stack and clears the flag.
 */
package im.getsocial.sdk.ui.internal.presenter2.stack;

import im.getsocial.sdk.ui.internal.presenter2.Screen;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

/**
 * The screens on top of each other; a suspended stack is kept, hidden, until it resumes.
 */
public final class ViewStack {
    /**
     * ArrayDeque rejects null elements, so pushing a null config throws NullPointerException.
     */
    private final Deque<Screen.ViewConfig> views = new ArrayDeque<>();
    private boolean suspended;

    public void push(final Screen.ViewConfig config) {
        views.push(config);
    }

    public void replaceTop(final Screen.ViewConfig config) {
        // poll returns null on an empty deque rather than throwing, so replaceTop on an empty
        // stack just pushes.
        views.poll();
        views.push(config);
    }

    /**
     * Drops the top and gives the screen beneath it.
     */
    public Screen.ViewConfig pop() {
        // Throws NoSuchElementException when empty; returns null when the screen just dropped was
        // the last one.
        views.pop();
        return views.peek();
    }

    public Screen.ViewConfig peek() {
        return views.peek();
    }

    public void withTop(final Consumer<Screen.ViewConfig> action) {
        // Nothing runs on an empty stack.
        if (!views.isEmpty()) {
            action.accept(views.peek());
        }
    }

    public void forEach(final Consumer<Screen.ViewConfig> action) {
        // Visits the screens from the top down to the first pushed.
        views.forEach(action);
    }

    public boolean isEmpty() {
        return views.isEmpty();
    }

    public boolean hasSingleView() {
        return views.size() == 1;
    }

    public boolean hasMultipleViews() {
        return views.size() > 1;
    }

    public void suspend() {
        suspended = true;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        suspended = false;
    }

    public void discardSuspended() {
        views.clear();
        suspended = false;
    }
}
