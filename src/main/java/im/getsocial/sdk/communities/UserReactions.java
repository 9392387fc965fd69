/*
 * Pairs a user with a set of reaction strings, mapped from the user and reactions JSON fields.
 * Because it is a Set, each reaction appears at most once.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Set;

public final class UserReactions {
    @Key("user")
    private final User user;

    @Key("reactions")
    private final Set<String> reactions;

    public UserReactions(final User user, final Set<String> reactions) {
        this.user = user;
        this.reactions = reactions;
    }

    public User getUser() {
        return user;
    }

    public Set<String> getReactions() {
        return reactions;
    }
}
