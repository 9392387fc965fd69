package com.safedk.android.internal.partials;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Stands in for an ad-instrumentation bridge, which is not served: a plain hand-on to the call it
 * wraps.
 */
public final class GetSocialNetworkBridge {
    private GetSocialNetworkBridge() {
    }

    public static InputStream urlConnectionGetInputStream(final URLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
