/*
 * An ImageButton that swaps between two bitmaps as it is pressed and draws an optional word in
 * white, centered over the image. The word comes from android:text when the view is inflated from
 * a layout; the one-argument constructor leaves it unset. setImages installs the bitmaps, and
 * onDraw paints the word after the image.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * A button drawn with images from the assets: one normal, one pressed. The layout's android:text
 * is its word, drawn over the image.
 */
public class AssetButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String word;

    public AssetButton(final Context context) {
        super(context);
    }

    public AssetButton(final Context context, final android.util.AttributeSet attributes) {
        super(context, attributes);
        // Reads android:text only as a resource reference; a literal string in the layout gives
        // the default 0, so the button shows no word.
        final int text = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        word = text == 0 ? null : context.getString(text);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp scaled by scaledDensity, so the word follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public final void setImages(final Bitmap normal, final Bitmap pressed) {
        final StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed image must be added before the normal one.
        states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        states.addState(new int[] {}, new BitmapDrawable(getResources(), normal));
        setImageDrawable(states);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (word != null) {
            // The baseline is set so the glyphs sit centered vertically; with height 100, ascent
            // -11 and descent 3 it is (100 + 11 - 3) / 2 = 54.
            canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
