/*
 * View helpers that set accessibility order and widen the touch targets of AssetButtons.
 */
package im.getsocial.sdk.ui.internal.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import im.getsocial.sdk.ui.internal.views.AssetButton;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setTraversalOrder(View targetView, View otherView, TraversalOrder traversalOrder) {
        // The traversal setters exist only from API 22, so on older devices this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (traversalOrder) {
                case BEFORE:
                    targetView.setAccessibilityTraversalBefore(otherView.getId());
                    break;
                case AFTER:
                    targetView.setAccessibilityTraversalAfter(otherView.getId());
                    break;
            }
        }
    }

    public static void expandHitArea(final AssetButton button) {
        final View parent = (View) button.getParent();
        // Posting defers the measurement, so the hit rectangle is not read during this call.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                button.getHitRect(r);
                int width = r.width();
                // Grows the rectangle by the button's width on each side, leaving the height
                // unchanged: a hit rect from 100 to 148 becomes 52 to 196, three times as wide.
                r.left -= width;
                r.right += width;
                // A parent holds one touch delegate, so this replaces any set before, including
                // one for another button.
                parent.setTouchDelegate(new TouchDelegate(r, button));
            }
        });
    }

    /**
     * The image fits the button, and the button takes touches beside it too.
     */
    public static void applyDefaults(final AssetButton button) {
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        expandHitArea(button);
    }

    public enum TraversalOrder {
        BEFORE, AFTER
    }
}
