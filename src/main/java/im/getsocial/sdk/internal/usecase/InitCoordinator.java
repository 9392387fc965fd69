package im.getsocial.sdk.internal.usecase;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.auth.session.parser.SdkParamsParser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.users.account.model.SdkParams;

/**
 * Starts the SDK's session in the background and reports back on the main thread.
 */
final class InitCoordinator extends BaseComponent {
    @Inject
    AppConfig appConfig;

    final void start(final String userId, final Identity identity, final CompletionCallback success, final FailureCallback failure) {
        execute(Outcome::success, () -> startSession(userId, identity), success, failure);
    }

    /**
     * A user id signs in with the credentials stored for that user; without them the server
     * refuses and a new user is made.
     */
    private Outcome startSession(final String userId, final Identity identity) {
        if (userId == null) {
            return new UseCaseFactory().init(identity);
        }
        final String appId = appConfig.getAppId();
        final SdkParams stored = appId == null ? null : new SdkParamsParser().parse(appId);
        return new UseCaseFactory().init(stored != null && userId.equals(stored.getUser()) ? stored : new SdkParams(userId, null));
    }
}
