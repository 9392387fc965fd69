/*
 * Splits a screen that lists activities into a presenter, which holds the paging cursor and the
 * item list and calls Communities, and a view, which drives a Layout and opens other screens. The
 * View constructor links itself to its presenter, and onCreated then attaches the layout, observes
 * the presenter's list and starts the first load and the permission check. Presenter callbacks
 * report back through view methods such as onLoadFinished, updateActivity and notifyError, so the
 * view must exist before any request returns. The list is an ActivityMapper that screens opened
 * from here can share, so a change made in one shows in the others.
 */
package im.getsocial.sdk.ui.communities.feed;

import android.content.Context;
import android.text.TextUtils;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserReactions;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.AvatarClickListener;
import im.getsocial.sdk.ui.MentionClickListener;
import im.getsocial.sdk.ui.TagClickListener;
import im.getsocial.sdk.ui.UiActionListener;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.activities.ActivityUpdates;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.communities.internal.data.ObservableKeyedList;
import im.getsocial.sdk.ui.communities.internal.listeners.AvatarClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.MentionClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.TagClickProvider;
import im.getsocial.sdk.ui.communities.internal.query.ActivityQuery;
import im.getsocial.sdk.ui.internal.ActivityViewLauncher;
import im.getsocial.sdk.ui.internal.localization.Localization;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of activities: the presenter loads them and acts on them, the view shows them through
 * its layout, an Android view.
 */
public final class ActivityListContract {
    private ActivityListContract() {
    }

    public abstract static class Presenter<V extends View> {
        protected final PostActivityTarget postTarget;
        /**
         * Where the next page starts; null when there is none.
         */
        protected String cursor;
        /**
         * Starts as a private keyed list; shareItems can swap in a list another screen owns, and
         * onCreated observes whichever list is set at that moment.
         */
        private ActivityMapper<String, GetSocialActivity> items = byId();
        /**
         * Null until a View's constructor calls setView; a callback that reaches view before then
         * would throw.
         */
        private V view;

        protected Presenter(final PostActivityTarget postTarget) {
            this.postTarget = postTarget;
        }

        /**
         * A list of activities keyed by id.
         */
        public static ObservableKeyedList<String, GetSocialActivity> byId() {
            // keyOf uses the activity id, so two copies of one activity share a key and
            // findByKey(id) finds whichever copy the list holds.
            return new ObservableKeyedList<String, GetSocialActivity>() {
                @Override
                protected String keyOf(final GetSocialActivity item) {
                    return item.getId();
                }
            };
        }

        /**
         * Keeps the activities in a list another screen shows too.
         */
        public final void shareItems(final ActivityMapper<String, GetSocialActivity> items) {
            // Call before the view's onCreated: the view adds its observer to items() there, and a
            // list swapped in later would change without the view noticing.
            this.items = items;
        }

        /**
         * Called by the View constructor; a presenter serves one view at a time, and a second view
         * takes over from the first.
         */
        final void setView(final V view) {
            this.view = view;
        }

        protected final V view() {
            return view;
        }

        public final ActivityMapper<String, GetSocialActivity> items() {
            return items;
        }

        public abstract void load();

        public abstract void loadPermissions();

        public abstract void postActivity(ActivityContent content);

        protected abstract PagingQuery<ActivitiesQuery> pagingQuery();

        /**
         * True when the error needs no more than what this did.
         */
        protected abstract boolean handleError(GetSocialError error);

        /**
         * Clears the cursor too, so loadMore does nothing until a new first page sets it; with
         * shared items this also empties the other screen's list.
         */
        public void reset() {
            cursor = null;
            items.setItems(Collections.emptyList());
        }

        public final void loadMore() {
            final String next = cursor;
            if (next != null) {
                // Cleared before the request so calls made while it runs, such as repeated scroll
                // events, don't ask for the same page twice; if the request fails the cursor stays
                // null and later calls do nothing until something sets it again.
                cursor = null;
                Communities.getActivities(pagingQuery().next(next), this::onMoreLoaded, this::onError);
            }
        }

        private void onMoreLoaded(final PagingResult<GetSocialActivity> result) {
            // Stored before the entries are appended; by the field's rule, null here means no
            // further page.
            cursor = result.nextCursor();
            items.addAll(result.getEntries());
            view.onLoadFinished();
        }

        /**
         * Shows the change at once; a refusal from the server puts the activity back.
         */
        public final void toggleLike(final GetSocialActivity activity) {
            // The toggled copy goes into the list before the server answers, so the user sees the
            // change at once.
            final GetSocialActivity toggled = ActivityUpdates.toggleLike(activity);
            items.update(toggled);
            // Decided from the activity as it was before the toggle: liked before means the
            // request removes the like, otherwise it sets one; success needs no further step since
            // the list already shows the change.
            if (activity.getMyReactions().contains("like")) {
                Communities.removeReaction("like", activity.getId(), () -> { }, error -> undoLike(toggled, activity, error));
            } else {
                Communities.setReaction("like", activity.getId(), () -> { }, error -> undoLike(toggled, activity, error));
            }
        }

        private void undoLike(final GetSocialActivity toggled, final GetSocialActivity previous, final GetSocialError error) {
            // Rolls back only when the list still holds this very toggled object; if a later
            // toggle or reload has replaced it, that newer copy stays. Either way the error goes
            // on to onError.
            if (items.findByKey(previous.getId()) == toggled) {
                items.update(previous);
                view.updateActivity(previous);
            }
            onError(error);
        }

        public final void reportActivity(final GetSocialActivity activity, final ReportingReason reason) {
            // Success only hides the loading indicator; the reported activity stays in the list.
            Communities.reportActivity(activity.getId(), reason, "", view::onLoadFinished, this::onError);
        }

        public final void deleteActivity(final GetSocialActivity activity) {
            // The activity leaves the list only after the server confirms; on failure it stays and
            // onError reports it.
            Communities.removeActivities(RemoveActivitiesQuery.activities(activity.getId()), () -> onDeleted(activity), this::onError);
        }

        private void onDeleted(final GetSocialActivity activity) {
            items.remove(activity);
            view.onLoadFinished();
        }

        /**
         * Hides loading first whatever the outcome, so a failed request never leaves the indicator
         * running; the view shows the error only when handleError returns false.
         */
        protected final void onError(final GetSocialError error) {
            view.onLoadFinished();
            if (!handleError(error)) {
                view.notifyError(error);
            }
        }
    }

    /**
     * Each subclass pairs with one presenter; the constructor wires both directions, and
     * setViewConfig must run before any method that reads viewConfig, such as notifyError and the
     * open methods.
     */
    public abstract static class View extends Screen.ScreenView {
        protected final Localization localization;
        /**
         * Null until setViewConfig; passed on to the feeds openFeed opens.
         */
        protected UiActionListener uiActionListener;
        private ViewSettings.ViewConfig viewConfig;
        private final Layout layout;
        private final Presenter presenter;

        protected View(final Layout layout, final Presenter presenter) {
            this.layout = layout;
            this.presenter = presenter;
            // Strings are read from the layout's context here, once, so the layout must already
            // have a context.
            this.localization = new Localization(layout.getContext());
            // Links the presenter back so its callbacks can reach this view.
            presenter.setView(this);
        }

        protected final Layout layout() {
            return layout;
        }

        protected final Presenter presenter() {
            return presenter;
        }

        /**
         * The app's listeners, which screens this opens get too.
         */
        public final void setViewConfig(final ViewSettings.ViewConfig viewConfig) {
            this.viewConfig = viewConfig;
            // Copied out of the config so subclasses and openFeed can read it directly.
            this.uiActionListener = viewConfig.getUiActionListener();
        }

        @Override
        public final android.view.View getContentView() {
            return layout.getView();
        }

        /**
         * Loads the list and what the user may do with it.
         */
        @Override
        public final void onCreated() {
            // The layout is attached before the observer and the first load, so the results that
            // refresh brings reach a ready layout.
            layout.attach(this, createItemCallbacks());
            presenter.items().addObserver(this::showActivities);
            onAttached();
            refresh();
            presenter.loadPermissions();
        }

        @Override
        public final void onRemoved() {
            onDetached();
        }

        protected abstract void onAttached();

        protected abstract void onDetached();

        public abstract void refresh();

        public abstract void scrollToTop();

        public abstract void onLoadMore();

        public abstract void showActivities(List<GetSocialActivity> activities);

        protected abstract Layout.ItemCallbacks createItemCallbacks();

        protected abstract void requestPost(UiAction.Pending pending);

        protected abstract void report(GetSocialActivity activity);

        protected abstract void confirmDelete(GetSocialActivity activity);

        public void onLoadFinished() {
            layout.hideLoading();
        }

        public void notifyError(final GetSocialError error) {
            // Example: for an error whose message is "Timeout", no provider or a provider
            // returning null shows "Timeout", while a provider returning "Try again" shows that
            // instead.
            final ViewSettings.ErrorMessageProvider provider = viewConfig.getCustomErrorMessageProvider();
            final String message = provider == null ? null : provider.getMessage(error.getCode(), error.getMessage());
            layout.showMessage(message == null ? error.getMessage() : message);
        }

        public final void updateActivity(final GetSocialActivity activity) {
            layout.updateActivity(activity);
        }

        protected final void showPostButton() {
            layout.showPostButton();
        }

        /**
         * Posts the text once the app's listener lets it.
         */
        public final void onPostClicked(final String text) {
            // The text is captured now; requestPost decides when, or whether, the pending post
            // runs.
            requestPost(() -> presenter.postActivity(ActivityContent.createWithText(text)));
        }

        /**
         * Its details and comments; comments only where the feed allows them.
         */
        public void openActivity(final GetSocialActivity activity) {
            // With comments off, the opened screen gets a config that denies every action.
            final ActivityConfig config = layout.isCommentsEnabled() ? ActivityConfig.ALLOW_INTERACT : action -> false;
            // A null comment id selects no comment, and an activity with no source counts as type
            // ACTIVITY; passing presenter.items() lets the opened screen update the same copy this
            // list shows.
            ActivityViewLauncher.showActivity(viewConfig, activity, new ActivityQuery(ActivitiesQuery.commentsToActivity(activity.getId()), null),
                    config, activity.getSource() == null ? CommunitiesEntityType.ACTIVITY : activity.getSource().getType(), false, presenter.items());
        }

        /**
         * The author may delete an activity; others may report it.
         */
        protected final void showActivityMenu(final GetSocialActivity activity) {
            // With no current user the author check fails and the menu offers report; each menu
            // has one option, so the chosen index is never read.
            final CurrentUser user = GetSocial.getCurrentUser();
            if (user != null && user.getId().equals(activity.getAuthor().getId())) {
                layout.showMenu(new String[] {localization.strings().delete}, choice -> confirmDelete(activity));
            } else {
                layout.showMenu(new String[] {localization.strings().report}, choice -> report(activity));
            }
        }

        protected final void openMention(final Mention mention) {
            // viewConfig must also implement MentionClickProvider, or this cast throws; an app
            // listener takes over the click, and without one the mentioned user's feed opens.
            final MentionClickListener listener = ((MentionClickProvider) viewConfig).getMentionClickListener();
            if (listener == null) {
                openFeed(ActivitiesQuery.feedOf(UserId.create(mention.getUserId())));
            } else {
                listener.onMentionClicked(mention.getUserId());
            }
        }

        protected final void openUser(final User user) {
            // Same rule as openMention: the config must implement AvatarClickProvider, and with no
            // listener the user's feed opens.
            final AvatarClickListener listener = ((AvatarClickProvider) viewConfig).getAvatarClickListener();
            if (listener == null) {
                openFeed(ActivitiesQuery.feedOf(UserId.create(user.getId())));
            } else {
                listener.onAvatarClicked(user);
            }
        }

        protected final void openTopic(final String topicId) {
            // The config must implement TagClickProvider; with no listener the topic's feed opens.
            final TagClickListener listener = ((TagClickProvider) viewConfig).getTagClickListener();
            if (listener == null) {
                openFeed(ActivitiesQuery.activitiesInTopic(topicId));
            } else {
                listener.onTagClicked(topicId);
            }
        }

        private void openFeed(final ActivitiesQuery query) {
            // The new feed gets this screen's action listener and error message provider only; the
            // mention, avatar and tag listeners are not set on it.
            ActivityFeedViewBuilder.create(query).setUiActionListener(uiActionListener)
                    .setCustomErrorMessageProvider(viewConfig.getCustomErrorMessageProvider()).show();
        }

        /**
         * Lists who reacted.
         */
        protected final void showReactions(final GetSocialActivity activity) {
            final List<String> names = new ArrayList<>();
            // One line per reacting user; for example, a user named Ann who reacted like and love
            // gives "Ann: like, love".
            for (final UserReactions reactions : activity.getReactions()) {
                names.add(reactions.getUser().getDisplayName() + ": " + TextUtils.join(", ", reactions.getReactions()));
            }
            layout.showList(names);
        }
    }

    /**
     * The Android view of a list of activities.
     */
    public interface Layout {
        Context getContext();

        android.view.View getView();

        /**
         * Clicks and scrolling go to the view, item clicks to the callbacks.
         */
        void attach(View view, ItemCallbacks callbacks);

        void setPermissions(ActivityConfig config, CommunitiesEntityType type, boolean canInteract);

        boolean isCommentsEnabled();

        void showPostButton();

        void showLoading();

        void hideLoading();

        void showProgress();

        void showList();

        void showEmptyState();

        void hideEmptyState();

        void showError(String title, String message, String imagePath);

        void showMessage(String message);

        void refreshItems();

        void updateActivity(GetSocialActivity activity);

        void scrollToTop();

        void clearPostInput();

        void hideKeyboard();

        void showActivity(GetSocialActivity activity);

        void showMenu(String[] options, MenuListener listener);

        void showList(List<String> lines);

        void showReportDialog(ReportListener listener);

        void showConfirmation(String message, ConfirmationListener listener);

        /**
         * Clicks on an item; each does nothing unless overridden.
         */
        abstract class ItemCallbacks {
            public void onLikeClicked(final GetSocialActivity activity) {
            }

            public void onActivityClicked(final GetSocialActivity activity) {
            }

            public void onMenuClicked(final GetSocialActivity activity) {
            }

            public void onMentionClicked(final Mention mention) {
            }

            public void onUserClicked(final User user) {
            }

            public void onCommentsClicked(final GetSocialActivity activity) {
            }

            public void onCommentsCountClicked(final GetSocialActivity activity) {
            }

            public void onTopicClicked(final String topicId) {
            }

            public void onReactionsClicked(final GetSocialActivity activity) {
            }

            public void onContentClicked(final GetSocialActivity activity) {
            }
        }

        interface MenuListener {
            void onSelected(int choice);
        }

        interface ReportListener {
            void onReasonSelected(ReportingReason reason);
        }

        interface ConfirmationListener {
            void onConfirmed();
        }
    }
}
