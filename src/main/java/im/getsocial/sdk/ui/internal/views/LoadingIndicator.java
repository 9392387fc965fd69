/*
 * Adds and removes a centered ProgressBar in a screen's root view, with a view tag standing in for
 * a stored reference so show and hide can be called from anywhere.
 */
package im.getsocial.sdk.ui.internal.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A spinner in the middle of a screen's root while its content loads.
 */
public final class LoadingIndicator {
    /**
     * The spinner is found again by this tag, so no field has to keep it.
     */
    private static final String TAG = "sdk_loading_indicator";

    private LoadingIndicator() {
    }

    public static void show(final View root) {
        // The root must be a ViewGroup or the cast throws; the params are RelativeLayout ones, so
        // the centering rule takes effect when the root is a RelativeLayout.
        final ViewGroup group = (ViewGroup) root;
        // A second show while the spinner is present adds nothing.
        if (group.findViewWithTag(TAG) == null) {
            final ProgressBar spinner = new ProgressBar(root.getContext());
            spinner.setTag(TAG);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            group.addView(spinner, params);
        }
    }

    public static void hide(final View root) {
        final View spinner = root.findViewWithTag(TAG);
        // hide with no spinner showing does nothing.
        if (spinner != null) {
            ((ViewGroup) root).removeView(spinner);
        }
    }
}
