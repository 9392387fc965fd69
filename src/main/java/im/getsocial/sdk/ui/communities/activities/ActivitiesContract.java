/*
 * Declares the three parts of the feed screen. The presenter is built with the target that new
 * posts go to, the view has the callbacks the presenter drives, and the layout draws the list.
 * Each part extends the matching type in ActivityListContract and adds only feed-specific members.
 */
package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.ui.communities.feed.ActivityListContract;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;

import java.util.List;

/**
 * The feed screen: its activities, what the user may do there, and posting to it.
 */
public final class ActivitiesContract {
    private ActivitiesContract() {
    }

    public abstract static class Presenter extends ActivityListContract.Presenter<View> {
        protected Presenter(final PostActivityTarget postTarget) {
            super(postTarget);
        }
    }

    public abstract static class View extends ActivityListContract.View {
        protected View(final Layout layout, final Presenter presenter) {
            super(layout, presenter);
        }

        public abstract void setPermissions(ActivityConfig config, CommunitiesEntityType type, boolean canInteract);

        public abstract void showPostedActivity();

        public abstract void showLoadError(GetSocialError error);

        /**
         * Post failures take the same notifyError path as other errors unless a subclass overrides
         * this.
         */
        public void showPostError(final GetSocialError error) {
            notifyError(error);
        }
    }

    public interface Layout extends ActivityListContract.Layout {
        /**
         * Replaces the whole shown list; ActivitiesLayout rebuilds every item view from it.
         */
        void setActivities(List<GetSocialActivity> activities);
    }
}
