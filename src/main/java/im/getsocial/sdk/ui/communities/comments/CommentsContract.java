/*
 * Implements the activity details screen. BaseCommentsPresenter owns an id-keyed list of comments
 * and the server calls for removing and reporting. CommentsView draws the activity, its comments
 * and a comment box. The view registers with the presenter in its constructor; in onCreated it
 * subscribes to the comment list, asks for options and starts loading, and each change to the list
 * redraws every comment. Errors from the presenter's calls go first to the subclass's handleError,
 * then handleCommonError, and reach the view only if neither handles them.
 */
package im.getsocial.sdk.ui.communities.comments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntity;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.UiActionListener;
import im.getsocial.sdk.ui.communities.activities.ActivitiesLayout;
import im.getsocial.sdk.ui.communities.feed.ActivityListContract;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.ActivityViewLauncher;
import im.getsocial.sdk.ui.internal.presenter.Presenters;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

import java.util.List;

/**
 * An activity's details: the activity, its comments, and a comment to post.
 */
public final class CommentsContract {
    private CommentsContract() {
    }

    public abstract static class BaseCommentsPresenter extends Presenters.BasePresenter<CommentsView> {
        /**
         * Where the activity was posted.
         */
        protected final PostActivityTarget entityTarget;
        /**
         * Paging cursor for subclasses; nothing in this class reads or writes it.
         */
        protected String nextCursor;
        /**
         * Each presenter has its own comment list; the view observes it, and the screens the view
         * opens receive this same object.
         */
        private final ActivityMapper<String, GetSocialActivity> comments = ActivityListContract.Presenter.byId();

        protected BaseCommentsPresenter(final PostActivityTarget entityTarget) {
            this.entityTarget = entityTarget;
        }

        public final ActivityMapper<String, GetSocialActivity> getComments() {
            return comments;
        }

        public abstract GetSocialActivity getActivity();

        public abstract void deleteActivity(GetSocialActivity activity);

        public abstract void loadComments();

        public abstract void onOptionsRequested();

        public abstract void toggleLike();

        public abstract void postComment(ActivityContent content);

        protected abstract PagingQuery<ActivitiesQuery> createQuery();

        protected abstract boolean handleError(GetSocialError error);

        /**
         * Removes a comment, or, for the activity itself, the activity.
         */
        public void removeComment(final GetSocialActivity comment) {
            // On success the comment is dropped from the local list; failures go through onError.
            Communities.removeActivities(RemoveActivitiesQuery.activities(comment.getId()), () -> onRemoved(comment), this::onError);
        }

        public final void reportActivity(final GetSocialActivity activity, final ReportingReason reason) {
            // Sent with an empty explanation; success does nothing visible, and failures go
            // through onError.
            Communities.reportActivity(activity.getId(), reason, "", () -> { }, this::onError);
        }

        private void onRemoved(final GetSocialActivity comment) {
            // The comment is looked up by id, so any copy with the same id works. An id that is
            // not in the list, such as the main activity's, leaves the list unchanged.
            final GetSocialActivity listed = comments.findByKey(comment.getId());
            if (listed != null) {
                comments.remove(listed);
            }
        }

        private void onError(final GetSocialError error) {
            // Order matters: once a subclass handles an error, neither the common check nor the
            // generic message runs.
            if (!handleError(error) && !handleCommonError(error)) {
                getView().showError(error);
            }
        }

        /**
         * Errors any screen has: without an initialized SDK it can do nothing.
         */
        protected final boolean handleCommonError(final GetSocialError error) {
            // Only SDK_NOT_INITIALIZED is handled here. It shows a load error, which, unlike
            // showError, leaves the loading indicator as it is.
            if (error.getCode() == ErrorCode.SDK_NOT_INITIALIZED) {
                getView().showLoadError(error);
                return true;
            }
            return false;
        }
    }

    public static class CommentsView extends Screen.ScreenView {
        @Inject
        ActivityHolder activityHolder;
        @Inject
        AppConfig appConfig;
        private final BaseCommentsPresenter presenter;
        private final ViewSettings.ViewConfig viewConfig;
        private final UiActionListener uiActionListener;
        /**
         * Id of the comment to mark; null marks none, because no comment id equals null.
         */
        private final String selectedCommentId;
        private final View root;
        private final EditText input;
        /**
         * Set only by showOptions and read whenever items are bound; both start false.
         */
        private boolean canReact;
        private boolean canComment;

        public CommentsView(final Context context, final BaseCommentsPresenter presenter, final ViewSettings.ViewConfig viewConfig,
                            final String selectedCommentId) {
            // Injection runs first so activityHolder and appConfig are set before any callback can
            // use them.
            InjectorHolder.inject(this);
            this.presenter = presenter;
            this.viewConfig = viewConfig;
            this.uiActionListener = viewConfig.getUiActionListener();
            this.selectedCommentId = selectedCommentId;
            root = LayoutInflater.from(context).inflate(R.layout.sdk_activity_details, null);
            input = root.findViewById(R.id.sdk_comment_input);
            // The post goes through the UI action listener as a Runnable that reads the box's text
            // when it runs. For example, typing "hi" and tapping posts a comment with the text
            // "hi" once the listener runs it.
            root.findViewById(R.id.sdk_comment_button).setOnClickListener(v -> uiActionListener.onUiAction(UiAction.POST_ACTIVITY,
                    () -> presenter.postComment(ActivityContent.createWithText(input.getText().toString()))));
            // Registered last, so calls from the presenter always find a fully built view.
            presenter.setView(this);
        }

        @Override
        public String title() {
            return root.getContext().getString(R.string.sdk_details_title);
        }

        @Override
        public String screenName() {
            return "activity_details";
        }

        @Override
        public View getContentView() {
            return root;
        }

        @Override
        public void onCreated() {
            // Subscribed before loadComments so that list changes made by the load redraw the
            // comments.
            presenter.getComments().addObserver(this::showComments);
            presenter.onOptionsRequested();
            presenter.loadComments();
            // An activity without an author is skipped, since binding reads the author's name and
            // isMine reads the author's id.
            if (presenter.getActivity().getAuthor() != null) {
                showActivity(presenter.getActivity());
            }
        }

        public void showOptions(final ActivityConfig config, final CommunitiesEntityType entityType, final boolean readOnly) {
            // Reacting ignores readOnly; commenting needs the permission and a writable screen,
            // and the comment bar's visibility follows that.
            canReact = config.hasPermission(CommunitiesAction.REACT);
            canComment = !readOnly && config.hasPermission(CommunitiesAction.COMMENT);
            root.findViewById(R.id.sdk_comment_bar).setVisibility(canComment ? View.VISIBLE : View.GONE);
        }

        private static boolean isMine(final GetSocialActivity activity) {
            final CurrentUser user = GetSocial.getCurrentUser();
            // A null current user makes every activity count as someone else's.
            return user != null && user.getId().equals(activity.getAuthor().getId());
        }

        private String string(final int id) {
            return root.getContext().getString(id);
        }

        public void showActivity(final GetSocialActivity activity) {
            final ViewGroup container = root.findViewById(R.id.sdk_details_activity);
            // The container is cleared so repeated calls replace the item instead of adding more.
            container.removeAllViews();
            container.addView(ActivitiesLayout.bindItem(container, activity, new ActivityListContract.Layout.ItemCallbacks() {
                @Override
                public void onLikeClicked(final GetSocialActivity clicked) {
                    // The clicked argument is ignored; toggleLike acts on the presenter's
                    // activity, once the UI action listener lets it run.
                    uiActionListener.onUiAction(UiAction.LIKE_ACTIVITY, presenter::toggleLike);
                }

                @Override
                public void onMenuClicked(final GetSocialActivity clicked) {
                    // For the user's own activity, confirm and then delete. For anyone else's,
                    // show a one-item menu whose entry opens the report reasons, and the chosen
                    // reason is reported.
                    if (isMine(clicked)) {
                        ActivitiesLayout.showConfirmation(activityHolder.getActivity(), string(R.string.sdk_delete_activity_confirmation),
                                () -> presenter.deleteActivity(clicked));
                    } else {
                        ActivitiesLayout.showMenu(activityHolder.getActivity(), new String[] {string(R.string.sdk_report)},
                                choice -> ActivitiesLayout.showReportDialog(activityHolder.getActivity(), reason -> presenter.reportActivity(clicked, reason)));
                    }
                }

                @Override
                public void onCommentsClicked(final GetSocialActivity clicked) {
                    // Only focuses the comment box, which sits in the bar that is hidden when
                    // canComment is false.
                    input.requestFocus();
                }

                @Override
                public void onCommentsCountClicked(final GetSocialActivity clicked) {
                    // The comment list itself is passed on, so the opened screen works on the same
                    // object.
                    ActivityViewLauncher.showActivityList(viewConfig, clicked, presenter.getComments());
                }
            }, canReact, canComment));
            // Only the click listener is attached to source; its text comes from showSource
            // through postedIn, often after a server reply.
            final TextView source = root.findViewById(R.id.sdk_details_source);
            showSource(activity);
            // Opens the feed the activity came from, passing the same comment list.
            source.setOnClickListener(v -> ActivityViewLauncher.showActivityFeed(viewConfig, activity, presenter.getComments()));
        }

        /**
         * Where the activity was posted, in words: the topic's or group's title, the user's name, the
         * app's title; a comment was posted where its activity was.
         */
        private void showSource(final GetSocialActivity activity) {
            final CommunitiesEntity source = activity.getSource();
            // Topic, group and parent-activity names come from server calls, so the label stays
            // unset until one answers; on failure the raw id is shown instead.
            switch (source.getType()) {
                case TOPIC:
                    Communities.getTopic(source.getId(), topic -> postedIn(topic.getTitle()), error -> postedIn(source.getId()));
                    break;
                case GROUP:
                    Communities.getGroup(source.getId(), group -> postedIn(group.getTitle()), error -> postedIn(source.getId()));
                    break;
                case USER:
                    // The author's name is used only when the feed belongs to the author. For
                    // example, a post by u1 on u1's feed shows u1's display name, while the same
                    // post on u2's feed shows "u2".
                    postedIn(activity.getAuthor().getId().equals(source.getId()) ? activity.getAuthor().getDisplayName() : source.getId());
                    break;
                case ACTIVITY:
                    // A comment's source is its parent activity, so the parent is fetched and its
                    // own source is shown; e.g. a comment on activity a1, posted in topic t1, ends
                    // up showing t1's title.
                    Communities.getActivity(source.getId(), this::showSource, error -> postedIn(source.getId()));
                    break;
                default:
                    // Any other type, including the app's own feed, shows the app's title.
                    postedIn(appConfig.getAppTitle());
            }
        }

        private void postedIn(final String where) {
            ((TextView) root.findViewById(R.id.sdk_details_source)).setText(root.getContext().getString(R.string.sdk_posted_in, where));
        }

        /**
         * Every comment view is rebuilt on each call, so the cost grows with the number of
         * comments.
         */
        private void showComments(final List<GetSocialActivity> comments) {
            final ViewGroup container = root.findViewById(R.id.sdk_details_comments);
            container.removeAllViews();
            for (final GetSocialActivity comment : comments) {
                // Comments are bound with liking and commenting disabled, and only the menu is
                // overridden. On the user's own comment the menu removes it at once, without
                // confirmation; on anyone else's comment it does nothing.
                final View item = ActivitiesLayout.bindItem(container, comment, new ActivityListContract.Layout.ItemCallbacks() {
                    @Override
                    public void onMenuClicked(final GetSocialActivity clicked) {
                        if (isMine(clicked)) {
                            presenter.removeComment(clicked);
                        }
                    }
                }, false, false);
                // Only the comment whose id equals selectedCommentId gets the background color.
                if (comment.getId().equals(selectedCommentId)) {
                    item.setBackgroundColor(Color.rgb(255, 243, 196));
                }
                container.addView(item);
            }
        }

        /**
         * Loaded comments replace the list quietly, so they are drawn here.
         */
        public void stopLoading() {
            root.findViewById(R.id.sdk_details_loading).setVisibility(View.GONE);
            showComments(presenter.getComments().getItems());
        }

        private void showMessage(final String message) {
            final TextView view = root.findViewById(R.id.sdk_details_message);
            view.setText(message);
            view.setVisibility(View.VISIBLE);
        }

        public void showLoadError(final GetSocialError error) {
            // Shows only the message; unlike showError, it neither hides the loading indicator nor
            // redraws the comments.
            showMessage(error.getMessage());
        }

        public void showError(final GetSocialError error) {
            // Loading is stopped first, so the comments loaded so far stay visible under the
            // message.
            stopLoading();
            showMessage(error.getMessage());
        }

        public void showPostError(final GetSocialError error) {
            // Post errors appear as a toast and leave the typed text in the box so it can be sent
            // again.
            Toast.makeText(root.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }

        public void onCommentPosted() {
            // The box is cleared only here, on success, so a failed post keeps its text.
            input.setText("");
        }

        public void onActivityDeleted() {
            // Hides the activity and the comment bar; the comment list is left as it is.
            root.findViewById(R.id.sdk_details_activity).setVisibility(View.GONE);
            root.findViewById(R.id.sdk_comment_bar).setVisibility(View.GONE);
            showMessage(root.getContext().getString(R.string.sdk_activity_deleted));
        }
    }
}
