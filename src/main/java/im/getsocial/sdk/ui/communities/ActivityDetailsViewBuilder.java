package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.communities.ActivitiesQuery;

/**
 * An activity with its comments.
 */
public final class ActivityDetailsViewBuilder extends AbstractActivitiesViewBuilder {
    private final String activityId;
    private String commentId;

    private ActivityDetailsViewBuilder(final String activityId) {
        this.activityId = activityId;
    }

    public static ActivityDetailsViewBuilder create(final String activityId) {
        return new ActivityDetailsViewBuilder(activityId);
    }

    public ActivityDetailsViewBuilder setCommentId(final String commentId) {
        this.commentId = commentId;
        return this;
    }

    @Override
    protected im.getsocial.sdk.ui.internal.presenter2.ViewSettings.ViewConfig createViewConfig() {
        return ActivityFeedViewBuilder.create(ActivitiesQuery.commentsToActivity(activityId)).createViewConfig();
    }
}
