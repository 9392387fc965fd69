/*
 * Opens the feed screen for whatever ActivitiesQuery it is given. createView derives the post
 * target from the query's entity selector and wraps the query in an ActivitiesModel for a new
 * ActivitiesPresenter. It hands the presenter to an ActivitiesView drawn by an ActivitiesLayout on
 * the held Android Activity. An optional list from withItems is given to the presenter before the
 * view exists.
 */
package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.ui.communities.activities.ActivitiesLayout;
import im.getsocial.sdk.ui.communities.activities.ActivitiesModel;
import im.getsocial.sdk.ui.communities.activities.ActivitiesPresenter;
import im.getsocial.sdk.ui.communities.activities.ActivitiesView;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * The feed of a topic, a group, a user or the app; posts go to that feed.
 */
public final class ActivityFeedViewBuilder extends AbstractActivitiesViewBuilder {
    private final ActivitiesQuery query;
    /**
     * Null unless withItems is called; only then does the presenter get a caller-supplied list.
     */
    private ActivityMapper<String, GetSocialActivity> items;

    private ActivityFeedViewBuilder(final ActivitiesQuery query) {
        this.query = query;
    }

    public static ActivityFeedViewBuilder create(final ActivitiesQuery query) {
        return new ActivityFeedViewBuilder(query);
    }

    /**
     * Keeps the feed's activities in a list another screen shows too.
     */
    public ActivityFeedViewBuilder withItems(final ActivityMapper<String, GetSocialActivity> items) {
        this.items = items;
        return this;
    }

    @Override
    protected Screen.ScreenView createView(final ViewSettings.ViewConfig config) {
        final ActivitiesPresenter presenter = new ActivitiesPresenter(QueryFields.toPostActivityTarget(QueryFields.getEntitySelector(query)),
                new ActivitiesModel(query));
        // When no list was supplied this is skipped, and the presenter keeps the list it was built
        // with.
        if (items != null) {
            presenter.shareItems(items);
        }
        final ActivitiesView view = new ActivitiesView(new ActivitiesLayout(activityHolder.getActivity()), presenter);
        // The config is applied before the view is returned to the caller.
        view.setViewConfig(config);
        return view;
    }
}
