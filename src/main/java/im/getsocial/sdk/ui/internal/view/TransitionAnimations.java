/*
 * Builds and starts the enter and exit animations of a modal window. The content view gets the
 * animation of the chosen transition type, while the backdrop view gets a plain fade of the same
 * length. The type comes from the theme's window style at construction, with 333 ms, and
 * setTransitionType can replace it later by rebuilding every animation object. startEnter and
 * startExit return the length in ms so a caller can wait for the end, and exit reports its end
 * through a listener even when nothing animates.
 */
package im.getsocial.sdk.ui.internal.view;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.settings.animation.TransitionType;

public class TransitionAnimations {

    /**
     * Size used to place the scale pivots at the centre; ScaleAnimation reads them as pixels from
     * the animated view's left and top edges.
     */
    private final int width;
    private final int height;

    private TransitionType transitionType;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private Animation enterFadeAnimation;
    private Animation exitFadeAnimation;


    public TransitionAnimations(int width, int height) {
        transitionType = TransitionType.NONE;
        this.width = width;
        this.height = height;

        setTransitionType(UiSettings.getInstance().getConfig().getTheme().getWindowStyle().getTransitionType(), 333);
    }

    private void initFadeAnimations(int duration) {
        // Backdrop fades are built as separate objects from the content animations, even when FADE
        // uses the same settings.
        enterFadeAnimation = new AlphaAnimation(0, 1);
        enterFadeAnimation.setDuration(duration);
        enterFadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        exitFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitFadeAnimation.setDuration(duration);
        exitFadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public final int startEnter(View modal, View content) {
        if (transitionType == TransitionType.NONE || enterAnimation == null) {
            return 0;
        }

        // Clears any listener on the reused enter animation; only exit reports its end.
        enterAnimation.setAnimationListener(null);
        modal.startAnimation(enterFadeAnimation);
        content.startAnimation(enterAnimation);

        // Returns the content animation length in ms: the duration the type was set with.
        return (int) enterAnimation.getDuration();
    }

    public final int startExit(View modal, View content, Animation.AnimationListener listener) {
        if (transitionType == TransitionType.NONE || exitAnimation == null) {
            // With nothing to animate, the listener still gets start then end, synchronously and
            // with a null animation, so a caller waiting for the end carries on.
            if (listener != null) {
                listener.onAnimationStart(null);
                listener.onAnimationEnd(null);
            }
            return 0;
        }

        // The exit animation is reused, so each call replaces the listener left by the previous
        // one.
        exitAnimation.setAnimationListener(listener);
        modal.startAnimation(exitFadeAnimation);
        content.startAnimation(exitAnimation);
        return (int) exitAnimation.getDuration();
    }

    public final void setTransitionType(TransitionType type, int duration) {
        transitionType = type;

        // NONE and any other type fall to default, which nulls all four animations so both start
        // methods return 0.
        switch (type) {
            case FADE:
                enterAnimation = new AlphaAnimation(0, 1);
                enterAnimation.setDuration(duration);
                enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                exitAnimation = new AlphaAnimation(1.0f, 0.0f);
                exitAnimation.setDuration(duration);
                exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                initFadeAnimations(duration);
                break;

            case SCALE:
                // Example: width 1080 and height 1920 put the pivot at 540, 960, so the content
                // grows from its centre and shrinks back to it.
                float pivotX = width / 2.0f;
                float pivotY = height / 2.0f;

                enterAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, pivotX, pivotY);
                enterAnimation.setDuration(duration);
                enterAnimation.setInterpolator(new DecelerateInterpolator());

                exitAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, pivotX, pivotY);
                exitAnimation.setDuration(duration);
                // Exit accelerates into the collapse, while enter decelerates out of it.
                exitAnimation.setInterpolator(new AccelerateInterpolator());

                initFadeAnimations(duration);
                break;

            case FADE_AND_SCALE:
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(duration);
                fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

                float centerX = width / 2.0f;
                float centerY = height / 2.0f;

                ScaleAnimation scaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, centerX, centerY);
                scaleIn.setInterpolator(new DecelerateInterpolator());

                // With false, each child keeps its own interpolator. The set's duration is applied
                // to the scale child, which has none of its own.
                AnimationSet enter = new AnimationSet(false);
                enter.setDuration(duration);
                enter.addAnimation(fadeIn);
                enter.addAnimation(scaleIn);
                enterAnimation = enter;

                AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(duration);
                fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());

                ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 0, 1.0f, 0, centerX, centerY);
                scaleOut.setInterpolator(new AccelerateInterpolator());

                AnimationSet exit = new AnimationSet(false);
                exit.setDuration(duration);
                exit.addAnimation(fadeOut);
                exit.addAnimation(scaleOut);
                exitAnimation = exit;

                // Each animated case also rebuilds the backdrop fades with the same duration.
                initFadeAnimations(duration);
                break;

            default:
                enterAnimation = null;
                exitAnimation = null;
                enterFadeAnimation = null;
                exitFadeAnimation = null;
                break;
        }
    }
}
