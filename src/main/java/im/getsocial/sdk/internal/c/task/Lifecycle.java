package im.getsocial.sdk.internal.c.task;

public interface Lifecycle {
    /**
     * Runs the component's job, for components that have one.
     */
    default void run() {
    }
}
