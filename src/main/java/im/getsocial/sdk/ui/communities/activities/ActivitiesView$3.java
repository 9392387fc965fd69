package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.ui.UiAction;

/**
 * Opens an activity's comments once the app's listener lets it.
 */
final class ActivitiesView$3 implements UiAction.Pending {
    private final ActivitiesView view;
    private final GetSocialActivity activity;

    ActivitiesView$3(final ActivitiesView view, final GetSocialActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void proceed() {
        view.openActivity(activity);
    }
}
