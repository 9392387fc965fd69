/*
 * Opens a URL by starting a view intent from the injected context. When no app handles the URL, it
 * throws OpenUrlException with the original cause.
 */
package im.getsocial.sdk.internal.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.getsocial.sdk.internal.core.exception.OpenUrlException;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

/**
 * Opens a URL in the app that views it.
 */
public class UrlOpener {
    @Inject
    Context context;

    public UrlOpener() {
        InjectorHolder.inject(this);
    }

    public final void open(final String url) throws OpenUrlException {
        try {
            // The new-task flag is needed because the context may not be an Activity, and starting
            // an activity from a non-Activity context without it throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            throw new OpenUrlException("No app opens " + url, e);
        }
    }
}
