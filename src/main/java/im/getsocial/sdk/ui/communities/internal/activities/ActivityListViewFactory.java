package im.getsocial.sdk.ui.communities.internal.activities;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.ui.communities.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;

/**
 * The comments of an activity as a list, kept in the list of the screen that opens it.
 */
public final class ActivityListViewFactory {
    private ActivityListViewFactory() {
    }

    public static AbstractActivitiesViewBuilder create(final GetSocialActivity parentActivity, final ActivityMapper<String, GetSocialActivity> mapper) {
        return ActivityFeedViewBuilder.create(ActivitiesQuery.commentsToActivity(parentActivity.getId())).withItems(mapper);
    }
}
