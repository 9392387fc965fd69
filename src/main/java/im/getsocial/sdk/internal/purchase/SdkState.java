/*
 * Initialization flag. It is volatile, so a state set on one thread is seen by isInitialized on
 * any other.
 */
package im.getsocial.sdk.internal.purchase;

public class SdkState {
    private volatile State state = State.NOT_INITIALIZED;

    public final boolean isInitialized() {
        return state == State.INITIALIZED;
    }

    public final void setState(final State state) {
        this.state = state;
    }

    public enum State {
        NOT_INITIALIZED, INITIALIZED
    }
}
