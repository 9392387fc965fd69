package im.getsocial.sdk.internal.core.logging;

import android.util.Log;

public final class Logger {
    private final String tag;

    Logger(final String tag) {
        this.tag = tag;
    }

    public final void debug(final String message) {
        Log.d(tag, message);
    }

    public final void debug(final Throwable throwable) {
        Log.d(tag, "", throwable);
    }

    public final void info(final String message, final Object... args) {
        Log.i(tag, args.length == 0 ? message : String.format(message, args));
    }

    public final void warn(final String message) {
        Log.w(tag, message);
    }

    public final void warn(final Throwable throwable) {
        Log.w(tag, throwable);
    }

    public final void error(final String message) {
        Log.e(tag, message);
    }

    public final void error(final Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
