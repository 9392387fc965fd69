package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.ReferralSource;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

import java.util.Map;

/**
 * The calls the SDK makes to its server. Calls other than startSession act for the user of the
 * last session.
 */
public interface ServerApi {
    Result<AuthSessionResponse> startSession(AuthSessionRequest request);

    Result<PrivateUser> getUserByIdentity(Identity identity);

    Result<PrivateUser> addIdentity(Identity identity);

    Result<PrivateUser> getPrivateUser(String userId);

    Result<PrivateUser> attributeToken(String portalToken);

    Result<PrivateUser> updateUser(UserUpdateRequest request);

    /**
     * Gives the URL the content can be read from.
     */
    Result<String> uploadMedia(byte[] content, UploadTarget target);

    Outcome trackEvent(String name, Map<String, String> properties);

    Result<ReferralData> getReferralData(ReferralSource source, Map<String, String> params);
}
