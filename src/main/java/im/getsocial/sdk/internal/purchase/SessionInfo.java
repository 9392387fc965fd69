/*
 * Opens sessions through the injected ServerApi. The AuthSessionRequest overload calls the server
 * directly. The AuthRequest overload wraps its request and delegates to the first one.
 */
package im.getsocial.sdk.internal.purchase;

import im.getsocial.sdk.auth.session.model.AuthRequest;
import im.getsocial.sdk.auth.session.model.SessionResponse;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;

/**
 * Starts sessions with the server.
 */
public class SessionInfo {
    @Inject
    ServerApi api;

    public SessionInfo() {
        InjectorHolder.inject(this);
    }

    public final Result<AuthSessionResponse> create(final AuthSessionRequest request) {
        return api.startSession(request);
    }

    public final Result<SessionResponse> create(final AuthRequest request) {
        final AuthSessionRequest sessionRequest = new AuthSessionRequest();
        // Only request is set, so invite stays null in the wrapped request.
        sessionRequest.request = request;
        // Keeps only the session part of the response and drops the referral data and pending
        // invite.
        return create(sessionRequest).map(response -> response.session);
    }
}
