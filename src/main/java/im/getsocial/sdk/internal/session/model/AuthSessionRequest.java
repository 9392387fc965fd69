/*
 * Mutable body of a session start: the auth request plus invite parameters.
 */
package im.getsocial.sdk.internal.session.model;

import im.getsocial.sdk.auth.session.model.AuthRequest;

import java.util.Map;

public final class AuthSessionRequest {
    public AuthRequest request;
    public Map<String, String> invite;
}
