/*
 * A check that runs before a task and yields an Outcome. validate builds an InitializedCheck, has
 * the injector fill its state, and returns what the check gives.
 */
package im.getsocial.sdk.internal.checks;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.inject.Optional;

/**
 * A check that runs before a task; validate() is the default one, that the SDK is initialized.
 */
public interface TaskCall {
    Outcome call();

    static Outcome validate() {
        final InitializedCheck check = new InitializedCheck();
        InjectorHolder.inject(check);
        return check.call();
    }

    final class InitializedCheck implements TaskCall {
        @Inject
        @Optional
        SdkState state;

        @Override
        public Outcome call() {
            // The state is optional, so it stays null when the injector has none. A null state
            // counts as not initialized and gives the SDK_NOT_INITIALIZED failure.
            if (state != null && state.isInitialized()) {
                return Outcome.success();
            }
            return Outcome.failure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "SDK is not initialized, call GetSocial.init first"));
        }
    }
}
