package im.getsocial.sdk.internal.image;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap bitmap);
}
