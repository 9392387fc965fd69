package im.getsocial.sdk.ui.internal;

import android.app.Activity;

/**
 * The app's Activity the SDK's screens show in.
 */
public class ActivityHolder {
    private volatile Activity activity;

    public final Activity getActivity() {
        return activity;
    }

    public final void setActivity(final Activity activity) {
        this.activity = activity;
    }
}
