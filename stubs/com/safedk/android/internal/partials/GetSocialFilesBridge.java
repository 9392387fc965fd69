package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Stands in for an ad-instrumentation bridge, which is not served: a plain hand-on to the call it
 * wraps.
 */
public final class GetSocialFilesBridge {
    private GetSocialFilesBridge() {
    }

    public static FileOutputStream fileOutputStreamCtor(final File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
