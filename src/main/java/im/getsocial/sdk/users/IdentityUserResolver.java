/*
 * Switches the session to the user who owns an identity, after a UserMapper check of that
 * identity. It uses SdkParams already stored for the identity when there are any, and otherwise
 * fetches the user by identity and builds the params from the response. In both cases the params
 * go through the init use case, and on success identityService is notified.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.usecase.UseCaseFactory;
import im.getsocial.sdk.users.account.model.SdkParams;
import im.getsocial.sdk.users.account.state.IdentityService;
import im.getsocial.sdk.users.account.validation.UserMapper;

public class IdentityUserResolver extends BaseComponent {

    @Inject
    IdentityService identityService;

    public final void resolve(Identity identity, CompletionCallback callback, FailureCallback failureCallback) {
        // If the UserMapper check fails, resolveOutcome is never called.
        execute(UserMapper.check(identity), () -> resolveOutcome(identity), callback, failureCallback);
    }

    // Uses the params stored for the identity if present, otherwise loads the user first
    private Outcome resolveOutcome(Identity identity) {
        final SdkParams cachedParams = identityService.getSdkParams(identity);
        if (cachedParams != null) {
            // The cached path makes no getUserByIdentity request. The stored params may be the
            // ones IdentityLinker saved after a conflict.
            return useCase(cachedParams).ifSuccess(identityService::onUserResolved);
        } else {
            return api().getUserByIdentity(identity)
                    .map(SdkParams::new)
                    .mapOutcome(this::useCase)
                    .ifSuccess(identityService::onUserResolved);
        }
    }

    /**
     * This is protected and non-final, so a subclass can replace the init use case that both paths
     * call.
     */
    protected Outcome useCase(SdkParams params) {
        return new UseCaseFactory().init(params);
    }
}
