/*
 * Scales a bitmap so its aspect ratio is kept inside the width-by-height box given to the
 * constructor, shrinking the target side that matches the shorter original side. Square originals
 * are scaled to the box as given.
 */
package im.getsocial.sdk.internal.image;

import android.graphics.Bitmap;

public class AspectFitTransformation extends ResizeTransformation {

    public AspectFitTransformation(int width, int height) {
        super(width, height);
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final Bitmap transform(Bitmap bitmap) {
        int widthOriginal = bitmap.getWidth();
        int heightOriginal = bitmap.getHeight();

        if (widthOriginal > heightOriginal) {
            // For a 100x100 box and a 400x200 original, the ratio is 2.0, so height becomes 50 and
            // the output is 100x50. The field itself is overwritten, so the getters report 50
            // afterwards.
            height = (int) (height / ((float) widthOriginal / heightOriginal));
        }

        if (heightOriginal > widthOriginal) {
            width = (int) (width / ((float) heightOriginal / widthOriginal));
        }

        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, true);

        if (bitmapResized != bitmap) {
            bitmap.recycle();
        }

        return bitmapResized;
    }
}
