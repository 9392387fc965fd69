/*
 * Names a chat either by its id or by the user it is with. The factory used decides which field is
 * set, and the other one is left null.
 */
package im.getsocial.sdk.communities;

/**
 * A chat: by its id, or the one with a user.
 */
public final class ChatId {
    private final String id;
    private final UserId userId;

    private ChatId(final String id, final UserId userId) {
        this.id = id;
        this.userId = userId;
    }

    public static ChatId create(final String id) {
        return new ChatId(id, null);
    }

    public static ChatId create(final UserId userId) {
        return new ChatId(null, userId);
    }

    public String getId() {
        return id;
    }

    public UserId getUserId() {
        return userId;
    }
}
