/*
 * Applies theme values to an AssetButton: either its normal and pressed bitmaps, or a
 * ButtonTheme's padding turned from dp into pixels and set equally on all four sides.
 */
package im.getsocial.sdk.ui.internal.views;

import android.graphics.Bitmap;

import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.settings.theme.ButtonTheme;

public final class AssetButtonStyler {
    private AssetButtonStyler() {
    }

    public static void style(final AssetButton button, final Bitmap normal, final Bitmap pressed) {
        button.setImages(normal, pressed);
    }

    public static void style(final AssetButton button, final ButtonTheme theme) {
        // Uses the density from the last UiSettings.updateActivity.
        final int padding = UiSettings.getInstance().px(theme.getPadding());
        button.setPadding(padding, padding, padding, padding);
    }
}
