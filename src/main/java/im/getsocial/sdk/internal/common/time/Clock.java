/*
 * Gives wall-clock time in whole seconds; 1999 ms gives 1.
 */
package im.getsocial.sdk.internal.common.time;

public class Clock {
    /**
     * Epoch seconds.
     */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }
}
