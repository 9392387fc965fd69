package im.getsocial.sdk.internal.lifecycle;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.Engine;

/**
 * Stand-in for the adapter to the Unity engine host, which is not here: it only logs the start
 * event the host would receive.
 */
public class UnityEngineAdapter extends Engine {
    private static final Logger logger = LoggerFactory.getLogger(UnityEngineAdapter.class);

    public final void onStart() {
        logger.debug("Unity onStart");
    }
}
