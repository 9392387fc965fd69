/*
 * Claims a promo code through the server API. It hands the inherited execute a check that the code
 * is neither null nor empty, the API call, and the app's success and failure callbacks.
 */
package im.getsocial.sdk.promocodes.impl.usecase;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;
import im.getsocial.sdk.promocodes.PromoCode;

public final class ClaimPromoCodeUseCase extends BaseComponent {
    public void execute(final String code, final Callback<PromoCode> success, final FailureCallback failure) {
        execute(() -> Validations.validate(Validations.isNotNullOrEmpty(() -> code, "PromoCode")), () -> api().claimPromoCode(code),
                success, failure);
    }
}
