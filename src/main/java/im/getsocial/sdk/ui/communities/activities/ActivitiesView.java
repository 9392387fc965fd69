/*
 * Shows the activity feed: it applies the permissions the presenter resolves, displays loaded
 * pages, load errors and posted activities, and turns list taps into navigation, dialogs or
 * presenter calls. Posting, liking and opening comments are handed to the uiActionListener with a
 * pending callback that performs the action when proceeded. Deletion and reporting first ask the
 * user through layout dialogs and only then call the presenter. The stored entity type, access
 * flag and config record the last permissions applied.
 */
package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.communities.feed.ActivityListContract;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.internal.settings.UiSettings;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ActivitiesView extends ActivitiesContract.View {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set together with hasAccess and config by setPermissions.
     */
    CommunitiesEntityType entityType;
    boolean hasAccess;
    ActivityConfig config;

    public ActivitiesView(ActivitiesContract.Layout layout, ActivitiesContract.Presenter presenter) {
        super(layout, presenter);
    }

    private static boolean isLiked(GetSocialActivity activity) {
        // Checks for the literal "like" reaction among the current user's reactions.
        return activity.getMyReactions().contains("like");
    }

    @Override
    public final void setPermissions(ActivityConfig config, final CommunitiesEntityType type, boolean canInteract) {
        // Shows the post button only when the config grants POST; this method does not hide it
        // otherwise.
        if (config.hasPermission(CommunitiesAction.POST)) {
            showPostButton();
        }
        hasAccess = canInteract;
        entityType = type;
        this.config = config;
        // The layout receives the same config, type and access flag to set up its own controls.
        layout().setPermissions(config, type, canInteract);
    }

    @Override
    public final void refresh() {
        layout().showLoading();

        // reset runs before load, so the new announcements and first page start from the
        // presenter's reset state.
        presenter().reset();
        presenter().load();
    }

    @Override
    protected final void onAttached() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public final String screenName() {
        // Fixed screen name, the same for every feed target.
        return "activities";
    }

    @Override
    public final String title() {
        return localization.strings().activitiesTitle;
    }

    @Override
    protected final void onDetached() {
    }

    @Override
    public final void scrollToTop() {
        layout().scrollToTop();
    }

    @Override
    public final void onLoadMore() {
        presenter().loadMore();
    }

    @Override
    public final void showActivities(List<GetSocialActivity> result) {
        // Hides the spinner first, then shows the empty state or the list depending on whether the
        // result has entries.
        layout().hideLoading();
        ((ActivitiesContract.Layout) layout()).setActivities(result);
        if (result.isEmpty()) {
            layout().showEmptyState();
        } else {
            layout().hideEmptyState();
            layout().showList();
        }
    }

    @Override
    public final void showLoadError(GetSocialError error) {
        notifyError(error);
        // The full-screen error appears only when no items are loaded. With items on screen only
        // the notification is shown, and the list stays as it was.
        if (presenter().items().getItems().isEmpty()) {
            layout().showError(
                    localization.strings().errorTitle,
                    localization.strings().errorMessage,
                    UiSettings.getInstance().getConfig().getTheme().getImages().getErrorImage().getPath());
        }
    }

    @Override
    protected final ActivityListContract.Layout.ItemCallbacks createItemCallbacks() {
        return new ActivityCallbacks();
    }

    @Override
    protected final void requestPost(UiAction.Pending pending) {
        // Posting goes through the app's UI action listener, which decides whether the pending
        // post proceeds.
        uiActionListener.onUiAction(UiAction.POST_ACTIVITY, pending);
    }

    @Override
    public final void showPostedActivity() {
        // After a successful post the input is cleared, the list is redrawn so the new first item
        // shows, and the keyboard is hidden.
        layout().clearPostInput();
        layout().refreshItems();
        layout().hideKeyboard();
    }

    @Override
    protected final void report(final GetSocialActivity activity) {
        layout().showReportDialog(new ActivityListContract.Layout.ReportListener() {
            @Override
            public final void onReasonSelected(ReportingReason reason) {
                // The loading indicator appears as soon as a reason is chosen, before the report
                // is sent.
                layout().showLoading();
                presenter().reportActivity(activity, reason);
            }
        });
    }

    @Override
    protected final void confirmDelete(GetSocialActivity activity) {
        layout().showConfirmation(localization.strings().deleteActivityConfirmation, new ActivityListContract.Layout.ConfirmationListener() {
            @Override
            public final void onConfirmed() {
                // Nothing is deleted until the user confirms; progress is shown after the delete
                // request starts.
                presenter().deleteActivity(activity);
                layout().showProgress();
            }
        });
    }

    /**
     * Routes each list-item tap to the matching view method or to a deferred UI action; most taps
     * delegate directly.
     */
    private final class ActivityCallbacks extends ActivityListContract.Layout.ItemCallbacks {

        @Override
        public final void onLikeClicked(final GetSocialActivity activity) {
            // The like is not toggled right away: refreshActivity runs only when the listener lets
            // the pending action proceed.
            ActivitiesView.this.uiActionListener.onUiAction(UiAction.LIKE_ACTIVITY, () -> refreshActivity(activity));
        }

        @Override
        public final void onActivityClicked(GetSocialActivity activity) {
            ActivitiesView.this.openActivity(activity);
        }

        @Override
        public final void onMenuClicked(GetSocialActivity activity) {
            ActivitiesView.this.showActivityMenu(activity);
        }

        @Override
        public final void onMentionClicked(Mention mention) {
            ActivitiesView.this.openMention(mention);
        }

        @Override
        public final void onUserClicked(User user) {
            ActivitiesView.this.openUser(user);
        }

        @Override
        public final void onCommentsClicked(GetSocialActivity activity) {
            // Comment taps are ignored when the layout has comments turned off; otherwise opening
            // is deferred to the listener through OpenComments.
            if (ActivitiesView.this.layout().isCommentsEnabled()) {
                ActivitiesView.this.uiActionListener.onUiAction(UiAction.OPEN_COMMENTS, new OpenComments(ActivitiesView.this, activity));
            }
        }

        @Override
        public final void onCommentsCountClicked(GetSocialActivity activity) {
            // Behaves the same as a tap on the comments button.
            if (ActivitiesView.this.layout().isCommentsEnabled()) {
                ActivitiesView.this.uiActionListener.onUiAction(UiAction.OPEN_COMMENTS, new OpenComments(ActivitiesView.this, activity));
            }
        }

        @Override
        public final void onTopicClicked(String topicId) {
            ActivitiesView.this.openTopic(topicId);
        }

        @Override
        public final void onReactionsClicked(GetSocialActivity activity) {
            ActivitiesView.this.showReactions(activity);
        }

        @Override
        public final void onContentClicked(GetSocialActivity activity) {
            ActivitiesView.this.layout().showActivity(activity);
        }

        private void refreshActivity(final GetSocialActivity activity) {
            isLiked(activity);
            // Toggles the like in the presenter, then redraws the row with the item the presenter
            // holds under this activity's id rather than the tapped object.
            ActivitiesView.this.presenter().toggleLike(activity);
            ActivitiesView.this.layout().updateActivity(((ActivitiesContract.Presenter) ActivitiesView.this.presenter()).items().findByKey(activity.getId()));
        }
    }

    /**
     * Opens an activity's comments once the app's listener lets it.
     */
    private static final class OpenComments implements UiAction.Pending {
        /**
         * Keeps the view and activity so proceed can open the activity later.
         */
        private final ActivitiesView view;
        private final GetSocialActivity activity;

        OpenComments(final ActivitiesView view, final GetSocialActivity activity) {
            this.view = view;
            this.activity = activity;
        }

        @Override
        public void proceed() {
            // Opens through the view's openActivity, the same path as a plain tap on the activity.
            view.openActivity(activity);
        }
    }
}
