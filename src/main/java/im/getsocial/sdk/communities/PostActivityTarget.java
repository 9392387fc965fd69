/*
 * Wraps an EntitySelector that names where an activity goes. The two factories build it for the
 * app timeline or for an activity id, and type and id read the selector back.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.reference.EntitySelector;

/**
 * Where an activity is posted: a feed, or an activity it comments on.
 */
public final class PostActivityTarget {
    final EntitySelector entitySelector;

    PostActivityTarget(final EntitySelector entitySelector) {
        this.entitySelector = entitySelector;
    }

    public static PostActivityTarget timeline() {
        return new PostActivityTarget(EntitySelector.ofApp(""));
    }

    public static PostActivityTarget comment(final String activityId) {
        return new PostActivityTarget(EntitySelector.ofActivity(activityId));
    }

    public CommunitiesEntityType type() {
        return entitySelector.getType();
    }

    public String id() {
        // Returns only the selector's first id.
        return entitySelector.getFirstId();
    }
}
