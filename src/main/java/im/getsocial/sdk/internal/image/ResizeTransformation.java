/*
 * Scales a bitmap to exactly width by height without keeping its aspect ratio. The input is
 * recycled whenever a new bitmap is returned.
 */
package im.getsocial.sdk.internal.image;

import android.graphics.Bitmap;

public class ResizeTransformation implements Transformation {

    protected int width;
    protected int height;

    public ResizeTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, true);

        // When the size already matches, createScaledBitmap can return the same bitmap, which must
        // not be recycled.
        if (bitmapResized != bitmap) {
            bitmap.recycle();
        }

        return bitmapResized;
    }
}
