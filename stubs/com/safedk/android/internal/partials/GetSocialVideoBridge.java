package com.safedk.android.internal.partials;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Stands in for an ad-instrumentation bridge, which is not served: plain hand-ons to the calls it
 * wraps.
 */
public final class GetSocialVideoBridge {
    private GetSocialVideoBridge() {
    }

    public static void MediaPlayerStart(final MediaPlayer player) {
        player.start();
    }

    public static void MediaPlayerSetSurface(final MediaPlayer player, final Surface surface) {
        player.setSurface(surface);
    }

    public static void MediaPlayerSetDataSource(final MediaPlayer player, final String path) throws IOException {
        player.setDataSource(path);
    }
}
