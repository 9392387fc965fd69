package im.getsocial.sdk;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.OnCurrentUserChangedListener;
import im.getsocial.sdk.internal.core.listeners.InitQueue;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.usecase.MainUseCase;
import im.getsocial.sdk.internal.usecase.UseCaseFactory;
import im.getsocial.sdk.users.account.state.IdentityService;

/**
 * Starts the SDK and tells about its user.
 */
public final class GetSocial {
    @Inject
    IdentityService identityService;
    @Inject
    InitQueue initQueue;

    private GetSocial() {
        InjectorHolder.inject(this);
    }

    /**
     * Signs in as the user the identity belongs to, or a new user with it; with a null identity, as
     * the user of the last session or a new one.
     */
    public static void init(final Identity identity, final CompletionCallback success, final FailureCallback failure) {
        new MainUseCase().init(identity, success, failure);
    }

    /**
     * Signs in as the user with this id when its credentials are stored here, else as a new user.
     */
    public static void init(final String userId) {
        new MainUseCase().init(userId);
    }

    public static boolean isInitialized() {
        return new MainUseCase().isInitialized();
    }

    /**
     * Signs the user out; init starts the SDK again.
     */
    public static void reset() {
        new UseCaseFactory().reset();
    }

    /**
     * Null until the SDK is initialized.
     */
    public static CurrentUser getCurrentUser() {
        return new GetSocial().identityService.getCurrentUser();
    }

    /**
     * The listener is told of the user each time the SDK starts with one.
     */
    public static void addOnCurrentUserChangedListener(final OnCurrentUserChangedListener listener) {
        new GetSocial().initQueue.getUserChangedListeners().add(listener);
    }
}
