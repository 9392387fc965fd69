package im.getsocial.sdk.internal.session.providers;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.users.account.state.IdentityService;

import java.util.HashMap;
import java.util.Map;

/**
 * The app and user a request is made for, so the server refuses it once the session has changed.
 */
public class SessionDataProvider {
    @Inject
    AppConfig appConfig;
    @Inject
    IdentityService identityService;

    public SessionDataProvider() {
        InjectorHolder.inject(this);
    }

    public final Map<String, String> get() {
        final Map<String, String> data = new HashMap<>();
        data.put("app_id", appConfig.getAppId());
        final CurrentUser user = identityService.getCurrentUser();
        data.put("user_id", user == null ? null : user.getId());
        return data;
    }
}
