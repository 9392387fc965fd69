/*
 * Builds the feed screen for the place an activity was posted: a topic, group or user feed by the
 * type of its source, and the timeline for any other type.
 */
package im.getsocial.sdk.ui.communities.internal.activities;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.CommunitiesEntity;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.ui.communities.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;

/**
 * The feed an activity was posted in, as the latest copy of it in the opener's list says.
 */
public final class ActivityFeedViewFactory {
    private ActivityFeedViewFactory() {
    }

    public static AbstractActivitiesViewBuilder create(final GetSocialActivity parentActivity, final ActivityMapper<String, GetSocialActivity> mapper) {
        // Prefers the list's copy, which may be newer than the one passed in, and falls back to
        // the passed activity when the list has no entry for its id.
        final GetSocialActivity latest = mapper.findByKey(parentActivity.getId());
        final CommunitiesEntity source = (latest == null ? parentActivity : latest).getSource();
        switch (source.getType()) {
            case TOPIC:
                return ActivityFeedViewBuilder.create(ActivitiesQuery.activitiesInTopic(source.getId()));
            case GROUP:
                return ActivityFeedViewBuilder.create(ActivitiesQuery.activitiesInGroup(source.getId()));
            case USER:
                return ActivityFeedViewBuilder.create(ActivitiesQuery.feedOf(UserId.create(source.getId())));
            // Every other source type opens the timeline.
            default:
                return ActivityFeedViewBuilder.create(ActivitiesQuery.timeline());
        }
    }
}
