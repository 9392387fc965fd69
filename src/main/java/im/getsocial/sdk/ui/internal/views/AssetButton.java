package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * A button drawn with images from the assets: one normal, one pressed.
 */
public class AssetButton extends ImageButton {
    public AssetButton(final Context context) {
        super(context);
    }

    public AssetButton(final Context context, final android.util.AttributeSet attributes) {
        super(context, attributes);
    }

    public final void setImages(final Bitmap normal, final Bitmap pressed) {
        final StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        states.addState(new int[] {}, new BitmapDrawable(getResources(), normal));
        setImageDrawable(states);
    }
}
