package im.getsocial.sdk.auth.session.parser;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.users.account.model.SdkParams;

/**
 * Reads the credentials an earlier session stored for the app.
 */
public final class SdkParamsParser {
    @Inject
    PreferenceStore preferenceStore;

    public SdkParamsParser() {
        InjectorHolder.inject(this);
    }

    /**
     * Null when nothing is stored, or what is stored belongs to another app.
     */
    public SdkParams parse(final String appId) {
        final String userId = preferenceStore.getString("user_id");
        if (userId == null || !appId.equals(preferenceStore.getString("app_id"))) {
            return null;
        }
        return new SdkParams(userId, preferenceStore.getString("user_password"));
    }
}
