package im.getsocial.sdk.internal.lifecycle;

public enum AppState {
    NOT_STARTED, RESUMED, PAUSING, PAUSED
}
