/*
 * Keeps one in-memory server state (apps, users, identities with their access tokens, portal
 * tokens, recorded events and a temporary media folder) behind synchronized methods. startSession
 * resolves the user in one of three ways: from an identity, failing when a known identity comes
 * with a different access token and creating a user for an unknown one; from a user id and its
 * generated password; or by creating a fresh user. It then stores that user and the app as the
 * single current session. Later calls such as addIdentity, updateUser, attributeToken and
 * uploadMedia act on that session user and return a no-session failure until one exists. Uploaded
 * media are written as files and answered with their file URI.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.PrivateUserFields;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.auth.session.model.AuthRequest;
import im.getsocial.sdk.auth.session.model.SessionResponse;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.purchase.ConfigBundle;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the SDK's remote server (see InMemoryServer): apps, users, sessions,
 * identities, media and events.
 */
abstract class SessionServer implements ServerApi {

    /**
     * An event as the server received it.
     */
    public static final class Event {
        public final String name;
        public final Map<String, String> properties;
        public final String userId;

        Event(final String name, final Map<String, String> properties, final String userId) {
            this.name = name;
            this.properties = properties;
            this.userId = userId;
        }
    }

    static final class App {
        final String id;
        final String title;
        final Map<String, String> properties = new HashMap<>();
        final Map<String, String> settings = new HashMap<>();

        App(final String id, final String title) {
            this.id = id;
            this.title = title;
        }
    }

    static final class UserRecord {
        final String id;
        final String password = UUID.randomUUID().toString();
        String displayName;
        String avatarUrl;
        final Map<String, String> identities = new LinkedHashMap<>();
        final Map<String, String> publicProperties = new HashMap<>();
        final Map<String, String> privateProperties = new HashMap<>();

        UserRecord(final String id) {
            this.id = id;
            this.displayName = "User " + id.substring(0, 4);
        }
    }

    final Map<String, App> apps = new HashMap<>();
    final Map<String, UserRecord> users = new LinkedHashMap<>();
    final Map<Identity, String> identityOwners = new HashMap<>();
    final Map<Identity, String> identityTokens = new HashMap<>();
    final Map<String, Map<String, String>> portalTokens = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Long> lastSeen = new HashMap<>();
    private final File mediaDirectory;
    String appId;
    UserRecord sessionUser;

    SessionServer() {
        try {
            mediaDirectory = Files.createTempDirectory("stand-in-media").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> Result<T> fail(final int code, final String message) {
        return Result.failure(new GetSocialError(code, message));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    // ---- the stand-in's own calls, made as a dashboard would

    public final synchronized void createApp(final String appId, final String title) {
        apps.put(appId, new App(appId, title));
    }

    public final synchronized void setAppProperty(final String appId, final String key, final String value) {
        apps.get(appId).properties.put(key, value);
    }

    public final synchronized String createPortalToken(final Map<String, String> properties) {
        final String token = newId();
        portalTokens.put(token, new HashMap<>(properties));
        return token;
    }

    public final synchronized List<Event> getEvents(final String name) {
        final List<Event> found = new ArrayList<>();
        for (final Event event : events) {
            if (event.name.equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    // ---- sessions and users

    User toUser(final String userId) {
        if (User.APPLICATION_ID.equals(userId)) {
            return new User(userId, apps.get(appId).title, null, new HashMap<>(), new HashMap<>(), true);
        }
        final UserRecord user = users.get(userId);
        return new User(user.id, user.displayName, user.avatarUrl, new HashMap<>(user.identities), new HashMap<>(user.publicProperties), false);
    }

    /**
     * The user a request acts for; lastSeen is updated with each call.
     */
    UserRecord sessionUser(final Map<String, String> sessionData) {
        if (sessionUser == null || sessionData != null && !sessionUser.id.equals(sessionData.get("user_id"))) {
            return null;
        }
        lastSeen.put(sessionUser.id, now());
        return sessionUser;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    PrivateUser toPrivateUser(final UserRecord user) {
        return new PrivateUser(user.id, user.displayName, user.avatarUrl, new HashMap<>(user.identities),
                new HashMap<>(user.publicProperties), new HashMap<>(user.privateProperties), null, false);
    }

    UserRecord createUser() {
        final UserRecord user = new UserRecord(newId());
        users.put(user.id, user);
        return user;
    }

    private void addIdentity(final UserRecord user, final Identity identity) {
        user.identities.put(identity.getProviderId(), identity.getProviderUserId());
        identityOwners.put(identity, user.id);
        identityTokens.put(identity, identity.getAccessToken());
    }

    <T> Result<T> noSession() {
        return fail(ErrorCode.SDK_NOT_INITIALIZED, "No session");
    }

    @Override
    public synchronized Result<AuthSessionResponse> startSession(final AuthSessionRequest sessionRequest) {
        final AuthRequest request = sessionRequest.request;
        final App app = apps.get(request.appId);
        if (app == null) {
            return fail(204, "Unknown app " + request.appId);
        }
        UserRecord user;
        if (request.identity != null) {
            final String owner = identityOwners.get(request.identity);
            if (owner != null && !String.valueOf(identityTokens.get(request.identity)).equals(request.identity.getAccessToken())) {
                return fail(ErrorCode.USERID_TOKEN_MISMATCH, "Wrong access token for " + request.identity);
            }
            user = owner == null ? null : users.get(owner);
            if (user == null) {
                user = createUser();
                addIdentity(user, request.identity);
            }
        } else if (request.user != null) {
            user = users.get(request.user);
            if (user == null || !user.password.equals(request.token)) {
                return fail(ErrorCode.INVALID_PASSWORD, "Wrong user or password");
            }
        } else {
            user = createUser();
        }
        appId = app.id;
        sessionUser = user;
        lastSeen.put(user.id, now());
        final PrivateUser privateUser = toPrivateUser(user);
        PrivateUserFields.setPassword(privateUser, user.password);
        final AuthSessionResponse response = new AuthSessionResponse();
        response.session = new SessionResponse(app.id, new ConfigBundle(app.title, "1", null),
                new ConfigBundle("settings", "1", app.settings), new ConfigBundle("properties", "1", app.properties),
                privateUser, null, "device-" + user.id);
        return Result.success(response);
    }

    @Override
    public final synchronized Result<PrivateUser> getUserByIdentity(final Identity identity) {
        final String owner = identityOwners.get(identity);
        if (owner == null || !String.valueOf(identityTokens.get(identity)).equals(identity.getAccessToken())) {
            return fail(204, "No user with " + identity + " and this token");
        }
        final UserRecord user = users.get(owner);
        final PrivateUser privateUser = toPrivateUser(user);
        PrivateUserFields.setToken(privateUser, user.password);
        return Result.success(privateUser);
    }

    @Override
    public final synchronized Result<PrivateUser> addIdentity(final Identity identity) {
        if (sessionUser == null) {
            return noSession();
        }
        final String owner = identityOwners.get(identity);
        if (owner != null && !owner.equals(sessionUser.id)) {
            return fail(ErrorCode.USER_CONFLICT, identity + " belongs to user " + owner);
        }
        addIdentity(sessionUser, identity);
        return Result.success(toPrivateUser(sessionUser));
    }

    @Override
    public final synchronized Result<PrivateUser> getPrivateUser(final String userId) {
        if (sessionUser == null || !sessionUser.id.equals(userId)) {
            return noSession();
        }
        return Result.success(toPrivateUser(sessionUser));
    }

    @Override
    public final synchronized Result<PrivateUser> attributeToken(final String portalToken) {
        if (sessionUser == null) {
            return noSession();
        }
        final Map<String, String> properties = portalTokens.remove(portalToken);
        if (properties == null) {
            return fail(204, "Unknown portal token");
        }
        sessionUser.privateProperties.putAll(properties);
        return Result.success(toPrivateUser(sessionUser));
    }

    @Override
    public final synchronized Result<PrivateUser> updateUser(final UserUpdateRequest request) {
        if (sessionUser == null) {
            return noSession();
        }
        if (request.displayName != null) {
            sessionUser.displayName = request.displayName;
        }
        if (request.avatarUrl != null) {
            sessionUser.avatarUrl = request.avatarUrl;
        }
        return Result.success(toPrivateUser(sessionUser));
    }

    @Override
    public final synchronized Result<String> uploadMedia(final byte[] content, final UploadTarget target) {
        if (sessionUser == null) {
            return noSession();
        }
        try {
            final File file = new File(mediaDirectory, target.name().toLowerCase() + "-" + newId());
            Files.write(file.toPath(), content);
            return Result.success(file.toURI().toString());
        } catch (IOException e) {
            return fail(0, e.getMessage());
        }
    }

    @Override
    public final synchronized Outcome trackEvent(final String name, final Map<String, String> properties) {
        events.add(new Event(name, new HashMap<>(properties), sessionUser == null ? null : sessionUser.id));
        return Outcome.success();
    }
}
