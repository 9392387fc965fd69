/*
 * Builds the activity details screen without a dedicated builder class. create returns an
 * anonymous builder whose createView derives the post target from the query and makes an
 * ActivityCommentsPresenter over the given activity and list. It then wraps the presenter in a
 * CommentsView on the held Android Activity. Nothing runs until createView; the arguments are
 * captured and used only then.
 */
package im.getsocial.sdk.ui.communities.comments;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.ui.communities.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * The details of an activity; comments go where the query points. A comment given by id is
 * highlighted when asked. The activity is kept in the opener's list, which shows what is done here.
 */
public final class ActivityViewFactory {
    private ActivityViewFactory() {
    }

    public static AbstractActivitiesViewBuilder create(final ActivitiesQuery query, final GetSocialActivity activity, final String commentId,
                                                       final ActivityConfig config, final CommunitiesEntityType entityType, final boolean highlight,
                                                       final ActivityMapper<String, GetSocialActivity> mapper) {
        return new AbstractActivitiesViewBuilder() {
            @Override
            protected Screen.ScreenView createView(final ViewSettings.ViewConfig viewConfig) {
                final PostActivityTarget target = QueryFields.toPostActivityTarget(QueryFields.getEntitySelector(query));
                // The last argument is true exactly when config lacks the COMMENT permission.
                final ActivityCommentsPresenter presenter = new ActivityCommentsPresenter(target, activity, mapper, config, entityType,
                        !config.hasPermission(CommunitiesAction.COMMENT));
                // The comment id is passed only when highlight is true; otherwise CommentsView
                // gets null and marks no comment.
                return new CommentsContract.CommentsView(activityHolder.getActivity(), presenter, viewConfig, highlight ? commentId : null);
            }
        };
    }
}
