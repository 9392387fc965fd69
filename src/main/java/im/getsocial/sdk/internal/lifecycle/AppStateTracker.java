package im.getsocial.sdk.internal.lifecycle;

public class AppStateTracker {
    private volatile AppState state = AppState.NOT_STARTED;

    public final AppState getState() {
        return state;
    }

    public final void setState(final AppState state) {
        this.state = state;
    }
}
