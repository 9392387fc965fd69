/*
 * Drives SDK initialization either with an Identity or with a user id. Each entry first runs the
 * injected SdkInitializer, and from its callback starts an InitCoordinator. On success the
 * coordinator processes a stored pending push and then flushes the init queue of runnables added
 * through runWhenInitialized. Only the identity path refuses to run when the SDK is already
 * initialized, and only it reports completion to a caller callback.
 */
package im.getsocial.sdk.internal.usecase;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.purchase.startup.SdkInitializer;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.core.listeners.InitQueue;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.notifications.internal.storage.PendingPushStore;
import im.getsocial.sdk.notifications.internal.processing.PushNotificationProcessor;

public class MainUseCase extends BaseComponent {

    private static final Logger logger = LoggerFactory.getLogger(MainUseCase.class);

    @Inject
    PendingPushStore pendingPushStore;

    @Inject
    SdkInitializer sdkInitializer;

    @Inject
    SdkState sdkState;

    @Inject
    InitQueue initQueue;

    /**
     * Fields are filled by the injector here, and every method relies on them being set.
     */
    public MainUseCase() {
        InjectorHolder.inject(this);
    }

    private void processPendingPush() {
        logger.debug("MainUseCase.processPendingPushNotificationIfNeeded()");
        PushNotification pendingNotification = pendingPushStore.getPending();
        if (pendingNotification == null) {
            logger.debug("MainUseCase.processPendingPushNotificationIfNeeded -> No notification to process.");
        } else {
            logger.debug("MainUseCase.processPendingPushNotification(" + pendingNotification.getTitle() + ")");
            new PushNotificationProcessor().process(pendingNotification);
        }
    }

    /**
     * The pending push is processed before the queue is flushed, and the caller's completion fires
     * last, after flush returns.
     */
    private void finishInit(final CompletionCallback completion) {
        processPendingPush();
        initQueue.flush();
        completion.onSuccess();
    }

    /**
     * Same steps as finishInit for the user-id path, which has no completion callback to notify.
     */
    private void completeInit() {
        processPendingPush();
        initQueue.flush();
    }

    /**
     * Starts the coordinator with a null user id and the given identity; coordinator failures go
     * to the caller's failure callback.
     */
    private void initWithIdentity(final Identity identity, final CompletionCallback completion, FailureCallback failure, FailureCallback initFailure) {
        new InitCoordinator().start(null, identity,
                () -> finishInit(completion),
                failure);
    }

    /**
     * The mirror case: user id set, identity null, and errors sent to the failure callback handed
     * over by SdkInitializer.
     */
    private void initWithUserId(final String userId, FailureCallback failure) {
        new InitCoordinator().start(userId, null,
                this::completeInit,
                failure);
    }

    /**
     * Queued runnables wait until a successful init flushes initQueue.
     */
    public final void runWhenInitialized(final Runnable runnable) {
        initQueue.add(runnable);
    }

    @Override
    public final boolean isInitialized() {
        return sdkState.isInitialized();
    }

    public final void init(final Identity identity, final CompletionCallback completion, final FailureCallback failure) {
        logger.debug("MainUseCase.init(" + identity + ")");
        // Error 205 goes through the failure callback, and the initializer is not run.
        if (sdkState.isInitialized()) {
            failure.onFailure(new GetSocialError(205,
                    "Can not initSDK with identity when SDK is already initialized. Call GetSocial.reset first."));
            return;
        }

        sdkInitializer.init((initFailure) -> initWithIdentity(identity, completion, failure, initFailure));
    }

    public final void init(final String userId) {
        logger.debug("MainUseCase.init(" + userId + ")");

        // Unlike the identity overload, there is no initialized-state check here.
        sdkInitializer.init((failure) -> initWithUserId(userId, failure));
    }
}
