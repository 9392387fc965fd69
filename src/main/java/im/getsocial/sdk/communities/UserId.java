package im.getsocial.sdk.communities;

import java.util.Collections;

/**
 * A user's id; the current user's id is null until the server fills in its session's user.
 */
public final class UserId {
    private final String id;

    private UserId(final String id) {
        this.id = id;
    }

    public static UserId create(final String id) {
        return new UserId(id);
    }

    public static UserId currentUser() {
        return new UserId(null);
    }

    public String asString() {
        return id;
    }

    UserIdList toUserIdList() {
        return UserIdList.create(Collections.singletonList(id));
    }
}
