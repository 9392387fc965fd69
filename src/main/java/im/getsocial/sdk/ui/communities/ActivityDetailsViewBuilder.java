/*
 * Opens the details screen for one activity known only by its id. An activity holding just that id
 * is put into a new id-keyed list. That list and a comments query for the same id go to
 * ActivityViewFactory, whose builder makes the real screen. This builder only forwards its UI
 * action listener and error-message provider to that inner builder. setCommentId has an effect
 * only if it is called before the view is created.
 */
package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.ui.ViewBuilderHelper;
import im.getsocial.sdk.ui.communities.comments.ActivityViewFactory;
import im.getsocial.sdk.ui.communities.feed.ActivityListContract;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An activity, by its id, with its comments; a comment given by id is selected. The screen shows
 * the activity once it is loaded.
 */
public final class ActivityDetailsViewBuilder extends AbstractActivitiesViewBuilder {
    private final String activityId;
    /**
     * Stays null unless setCommentId is called, and a null id turns highlighting off in
     * createView.
     */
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
    protected Screen.ScreenView createView(final ViewSettings.ViewConfig config) {
        // Only the id is set; every other field is null, false, zero or an empty collection.
        final GetSocialActivity loading = new GetSocialActivity(activityId, null, null, new ArrayList<>(), null, false, new HashSet<>(),
                new ArrayList<>(), 0, new ArrayList<>(), new HashMap<>(), new HashSet<>(), new HashMap<>(), 0, new ArrayList<>(), null, null,
                null, null, 0, new ArrayList<>(), false, 0);
        final ActivityMapper<String, GetSocialActivity> items = ActivityListContract.Presenter.byId();
        // The list holds this single entry before the factory receives it.
        items.addAll(Collections.singletonList(loading));
        // Highlighting is asked for only when a comment id was set. For example,
        // create("a1").setCommentId("c9") passes "c9" and true, while create("a1") alone passes
        // null and false.
        final AbstractActivitiesViewBuilder details = ActivityViewFactory.create(ActivitiesQuery.commentsToActivity(activityId), loading,
                commentId, ActivityConfig.ALLOW_INTERACT, CommunitiesEntityType.ACTIVITY, commentId != null, items);
        // The inner builder gets this screen's listener and error-message provider before its view
        // is created.
        return ViewBuilderHelper.getViewConfig(details.setUiActionListener(config.getUiActionListener())
                .setCustomErrorMessageProvider(config.getCustomErrorMessageProvider())).createView();
    }
}
