package im.getsocial.sdk.auth.session.model;

import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.common.time.Clock;

import java.util.Map;

/**
 * Asks for a session: as the given user with its token, as the owner of the identity, or, with
 * neither, as a new user.
 */
public final class AuthRequest {
    public String appId;
    public Map<String, String> settings;
    public Clock clock;
    public String user;
    public String token;
    public Identity identity;
}
