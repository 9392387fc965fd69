/*
 * Picks one feed through an EntitySelector that each static factory builds: the app, a topic, a
 * group, a user or an activity's comments. The filter fields are package-private and left unset by
 * this class, so only code in the same package fills or reads them.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.reference.EntitySelector;

import java.util.List;
import java.util.Map;

/**
 * The activities of one feed.
 */
public final class ActivitiesQuery {
    final EntitySelector entitySelector;
    String text;
    boolean exclusiveFilter;
    List<UserId> userIds;
    PollStatus pollStatus;
    List<String> reactionTypes;
    boolean bookmarked;
    UserId author;
    Map<String, String> properties;
    String type;
    Integer count;
    List<String> activityIds;
    String userId;

    /**
     * Private, so the factories are the only way to build a query, and each one sets
     * entitySelector.
     */
    private ActivitiesQuery(final EntitySelector entitySelector) {
        this.entitySelector = entitySelector;
    }

    /**
     * The app's own feed.
     */
    public static ActivitiesQuery timeline() {
        return new ActivitiesQuery(EntitySelector.ofApp(""));
    }

    public static ActivitiesQuery activitiesInTopic(final String topicId) {
        return new ActivitiesQuery(EntitySelector.ofTopic(topicId));
    }

    public static ActivitiesQuery activitiesInGroup(final String groupId) {
        return new ActivitiesQuery(EntitySelector.ofGroup(groupId));
    }

    public static ActivitiesQuery feedOf(final UserId userId) {
        return new ActivitiesQuery(EntitySelector.ofUser(userId));
    }

    /**
     * The comments on an activity are read as that activity's own feed.
     */
    public static ActivitiesQuery commentsToActivity(final String activityId) {
        return new ActivitiesQuery(EntitySelector.ofActivity(activityId));
    }
}
