package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.ui.communities.activities.ActivitiesLayout;
import im.getsocial.sdk.ui.communities.activities.ActivitiesModel;
import im.getsocial.sdk.ui.communities.activities.ActivitiesPresenter;
import im.getsocial.sdk.ui.communities.activities.ActivitiesView;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * The feed of a topic, a group, a user or the app; posts go to that feed.
 */
public final class ActivityFeedViewBuilder extends AbstractActivitiesViewBuilder {
    private final ActivitiesQuery query;

    private ActivityFeedViewBuilder(final ActivitiesQuery query) {
        this.query = query;
    }

    public static ActivityFeedViewBuilder create(final ActivitiesQuery query) {
        return new ActivityFeedViewBuilder(query);
    }

    @Override
    protected ViewSettings.ViewConfig createViewConfig() {
        return new ViewSettings.ViewConfig(uiActionListener, customErrorMessageProvider) {
            @Override
            public Screen.ScreenView createView() {
                final ActivitiesView view = new ActivitiesView(new ActivitiesLayout(activityHolder.getActivity()),
                        new ActivitiesPresenter(QueryFields.toPostActivityTarget(QueryFields.getEntitySelector(query)), new ActivitiesModel(query)));
                view.setUiActionListener(getUiActionListener());
                return view;
            }
        };
    }
}
