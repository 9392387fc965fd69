/*
 * Hosts the SDK's screens in one FrameLayout, inflated from sdk_window and added as a content view
 * over the current Activity, so it sits above the app's own views. The controller given to
 * setController receives the device's back key and the back and close button clicks, so it must be
 * set before the window can get input. attach builds the window once and re-adds it whenever the
 * Activity changes or the window was taken out of its parent. show attaches, swaps in the screen's
 * content view and animates incoming screens, and close animates out and detaches at the end.
 * setBackVisible and setTitle need a prior attach or show, since window is null until then.
 */
package im.getsocial.sdk.ui.internal.presenter2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.view.TransitionAnimations;

/**
 * Draws the top screen into the current Activity's window, over the app's content: a title, back
 * and close, and the screen.
 */
public final class ViewState implements ActiveView.ViewHandle {
    /**
     * Filled by InjectorHolder.inject in the constructor; attach asks it for the Activity to draw
     * into.
     */
    @Inject
    ActivityHolder activityHolder;

    private ActiveView.ViewController controller;
    /**
     * Built on the first attach and kept for later Activities, so button handlers and the inflated
     * layout are set up only once.
     */
    private View window;
    /**
     * The Activity the window was last added to; attach compares it with the current one to tell
     * when to move the window.
     */
    private Activity activity;
    /**
     * Made from the decor view's size when the window was added, so it is rebuilt each time the
     * window moves to a new Activity.
     */
    private TransitionAnimations animations;

    public ViewState() {
        // Must run before attach, because activityHolder stays null until injection.
        InjectorHolder.inject(this);
    }

    @Override
    public void setController(final ActiveView.ViewController controller) {
        this.controller = controller;
    }

    @Override
    public void attach() {
        final Activity current = activityHolder.getActivity();
        if (window == null) {
            window = new FrameLayout(current) {
                @Override
                public boolean dispatchKeyEvent(final KeyEvent event) {
                    // The device's back key goes to the screens while they show.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // Returning true for the key-down keeps the back press away from the
                        // Activity; on the key-up the controller's result decides whether the
                        // event counts as handled.
                        return event.getAction() != KeyEvent.ACTION_UP || controller.onBackPressed();
                    }
                    return super.dispatchKeyEvent(event);
                }
            };
            LayoutInflater.from(current).inflate(R.layout.sdk_window, (ViewGroup) window);
            window.setFocusableInTouchMode(true);
            // The theme margin is in dp and becomes pixels with the density from the last
            // UiSettings.updateActivity, so the config must already be loaded; for example 16 dp
            // at density 2 gives 32 px on each side of the panel.
            final int margin = UiSettings.getInstance().px(UiSettings.getInstance().getConfig().getTheme().getWindowStyle().getMargin());
            ((FrameLayout.LayoutParams) panel().getLayoutParams()).setMargins(margin, margin, margin, margin);
            window.findViewById(R.id.sdk_window_back).setOnClickListener(v -> controller.onBackPressed());
            window.findViewById(R.id.sdk_window_close).setOnClickListener(v -> controller.close(false));
        }
        // The window is detached first so it never has two parents; this branch also covers the
        // case where something else removed it from the same Activity.
        if (activity != current || window.getParent() == null) {
            detach();
            activity = current;
            activity.addContentView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final View decor = activity.getWindow().getDecorView();
            animations = new TransitionAnimations(decor.getWidth(), decor.getHeight());
        }
    }

    private View panel() {
        return window.findViewById(R.id.sdk_window_panel);
    }

    private void detach() {
        if (window != null && window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }

    @Override
    public void show(final Screen.ScreenView view, final Transition transition) {
        attach();
        final ViewGroup content = window.findViewById(R.id.sdk_window_content);
        // Only one screen's view is inside the window at a time.
        content.removeAllViews();
        final View contentView = view.getContentView();
        // A view keeps its parent from an earlier show; addView would throw IllegalStateException
        // for a child that still has one.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        content.addView(contentView);
        window.requestFocus();
        // Only incoming screens animate; any other transition swaps the content at once.
        if (transition == Transition.INCOMING) {
            animations.startEnter(window, panel());
        }
    }

    @Override
    public void setBackVisible(final boolean visible) {
        window.findViewById(R.id.sdk_window_back).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(final String title) {
        ((TextView) window.findViewById(R.id.sdk_window_title)).setText(title);
    }

    @Override
    public void setFocused(final boolean focused) {
        if (window != null) {
            // INVISIBLE hides the window but keeps it attached and laid out, so showing it again
            // needs no new attach.
            window.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void close() {
        if (window != null) {
            // The window leaves its parent only when the exit animation ends; window and activity
            // stay set, so a later attach re-adds the same window.
            animations.startExit(window, panel(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    detach();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }
    }
}
