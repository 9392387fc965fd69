package im.getsocial.sdk.ui.communities.internal.query;

import im.getsocial.sdk.communities.ActivitiesQuery;

/**
 * The comments of an activity, and the comment to select among them.
 */
public final class ActivityQuery {
    private final ActivitiesQuery query;
    private final String commentId;

    public ActivityQuery(final ActivitiesQuery query, final String commentId) {
        this.query = query;
        this.commentId = commentId;
    }

    public ActivitiesQuery getQuery() {
        return query;
    }

    /**
     * The id of the comment to select; null for none.
     */
    public String getCommentId() {
        return commentId;
    }
}
