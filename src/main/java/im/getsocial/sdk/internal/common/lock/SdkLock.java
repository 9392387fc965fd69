package im.getsocial.sdk.internal.common.lock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Held while the SDK starts or resets.
 */
public class SdkLock extends ReentrantLock {
}
