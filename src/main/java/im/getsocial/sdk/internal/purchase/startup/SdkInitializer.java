/*
 * Runs an Initialization and gives it a failure callback that only logs the error. Whether and
 * when start calls that callback is up to the Initialization.
 */
package im.getsocial.sdk.internal.purchase.startup;

import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

/**
 * Starts an initialization, handing it the callback that reports its failure.
 */
public class SdkInitializer {
    private static final Logger logger = LoggerFactory.getLogger(SdkInitializer.class);

    public final void init(final Initialization initialization) {
        initialization.start(SdkInitializer::logFailure);
    }

    /**
     * Logs the error at error level using its toString. Nothing is rethrown or retried.
     */
    private static void logFailure(final GetSocialError error) {
        logger.error("SDK initialization failed: " + error);
    }

    public interface Initialization {
        void start(FailureCallback failure);
    }
}
