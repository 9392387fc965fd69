package im.getsocial.sdk.communities;

/**
 * Which activities a query takes by their poll; WITHOUT_POLL filters nothing.
 */
public enum PollStatus {
    WITHOUT_POLL(0), WITH_POLL(1);

    private final int value;

    PollStatus(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
