package im.getsocial.sdk.internal.core.logging;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(final Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
