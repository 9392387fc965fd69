/*
 * A ContentProvider whose only job is onCreate, which runs SdkSetup.setup with the provider's
 * context.
 */
package im.getsocial.sdk.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Android creates it when the app's process starts, before any Activity: it runs the SDK's setup.
 * It serves no data.
 */
public final class SetupProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        SdkSetup.setup(getContext());
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Returns no cursor; getType and insert likewise return null.
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Always reports zero rows, as update does too.
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
