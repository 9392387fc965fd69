/*
 * Selects the users who follow one entity. The only factory shown builds the selector for a topic.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.reference.EntitySelector;

/**
 * The users who follow an entity.
 */
public final class FollowersQuery {
    final EntitySelector entitySelector;

    /**
     * Private, so ofTopic is the only way to build this query.
     */
    private FollowersQuery(final EntitySelector entitySelector) {
        this.entitySelector = entitySelector;
    }

    public static FollowersQuery ofTopic(final String topicId) {
        return new FollowersQuery(EntitySelector.ofTopic(topicId));
    }
}
