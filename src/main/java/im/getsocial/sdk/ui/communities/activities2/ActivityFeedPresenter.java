/*
 * Presenter for a paged feed of activities, which it holds in a list keyed by activity id and
 * which it also observes. loadMore fetches the next page with the subclass's query and the stored
 * cursor, and puts the results into that list. Likes and unlikes show an updated copy at once and
 * restore the original on failure. Removal drops the item before the request. Authors of loaded
 * activities, the app and the current user become mention suggestions, and tag queries go to a tag
 * provider bound to the same target.
 */
package im.getsocial.sdk.ui.communities.activities2;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.internal.purchase.ConfigBundle;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.config.ConfigProvider;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.communities.internal.mentions.SuggestionsCallback;
import im.getsocial.sdk.ui.communities.internal.mentions.UserSuggestion;
import im.getsocial.sdk.ui.communities.internal.mentions.UserSuggestionsProvider;
import im.getsocial.sdk.ui.communities.internal.activities.ActivityUpdates;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.communities.internal.data.ObservableKeyedList;
import im.getsocial.sdk.ui.communities.activities.tags.TagSuggestion;
import im.getsocial.sdk.ui.communities.activities.tags.TagSuggestionsCallback;
import im.getsocial.sdk.ui.communities.tags.TagSuggestionsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ActivityFeedPresenter<P extends ActivityFeedContract.View> extends ActivityFeedContract.ActivityQuery<P> implements SuggestionsCallback, ActivityMapper.ItemsObserver<GetSocialActivity>, TagSuggestionsCallback {

    private static final Logger log = LoggerFactory.getLogger(ActivityFeedPresenter.class);

    /**
     * Entries are keyed by getId, so putting an item whose id is already present stands in for
     * that entry, and get(id) returns whatever is shown now.
     */
    private final ActivityMapper<String, GetSocialActivity> activityMapper = new ObservableKeyedList<String, GetSocialActivity>() {
        @Override
        protected final String getKey(GetSocialActivity item) {
            return item.getId();
        }
    };

    private final UserSuggestionsProvider authorPresenter;
    private final TagSuggestionsProvider tagPresenter;

    protected final PostActivityTarget target;
    protected String nextCursor = "";

    @Inject
    ConfigProvider configProvider;

    /**
     * Injection runs first so configProvider is set before onInit reads it; the presenter
     * registers as observer of its own list so onItemsLoaded receives what the list reports.
     */
    public ActivityFeedPresenter(PostActivityTarget target) {
        InjectorHolder.inject(this);

        activityMapper.addObserver(this);
        this.target = target;
        this.authorPresenter = new UserSuggestionsProvider(this);
        this.tagPresenter = new TagSuggestionsProvider(this, target);
    }

    @Override
    public final ActivityMapper<String, GetSocialActivity> getActivityMapper() {
        return activityMapper;
    }

    @Override
    public final void onError(GetSocialError error) {
        // Clears tag suggestions so no stale list stays on screen after a failed tag query.
        view().showError(error);
        view().setTagSuggestions(Collections.<TagSuggestion>emptyList());
    }

    /**
     * Returns true when the subclass dealt with a load error itself, in which case onLoadError
     * does nothing more.
     */
    protected abstract boolean handleError(GetSocialError error);

    protected abstract PagingQuery<ActivitiesQuery> createQuery();

    @Override
    public final void onItemsLoaded(List<GetSocialActivity> activities) {
        // Authors are added to the mention suggestions before the view gets the items.
        updateAuthors(activities);
        view().addActivities(activities);
    }

    @Override
    protected final void onInit() {
        ConfigBundle config = configProvider.getConfig();
        // The app is offered as a mention target built from the configured app id and key,
        // followed by the signed-in user.
        authorPresenter.addSuggestion(new UserSuggestion("app", config.getAppId(), config.getAppKey()));
        authorPresenter.addSuggestion(new UserSuggestion(GetSocial.getCurrentUser()));
    }

    @Override
    public final void onSuggestionsError(GetSocialError error) {
        view().showError(error);
        // Empties the user suggestions after showing the error, as onError does for tags.
        view().setUserSuggestions(Collections.<UserSuggestion>emptyList());
    }

    public void removeActivity(final GetSocialActivity activity) {
        // The item leaves the list before the server answers; onRemoveError only logs, so a failed
        // removal is not put back.
        activityMapper.remove(activity);
        Communities.removeActivities(RemoveActivitiesQuery.activities(activity.getId()), () -> onRemoveSuccess(),
                error -> onRemoveError(error));
    }

    @Override
    public final void onTagQuery(String query) {
        tagPresenter.query(query);
    }

    @Override
    public final void onTagsLoaded(List<Tag> tags) {
        // Wraps each Tag in a TagSuggestion; an empty tag list gives the view an empty suggestion
        // list.
        List<TagSuggestion> copy = new ArrayList<>();
        for (Tag tag : tags) {
            copy.add(new TagSuggestion(tag));
        }
        view().setTagSuggestions(copy);
    }

    public final void clearActivities() {
        // Passing a new empty list empties the keyed list.
        activityMapper.replaceAll(new ArrayList<GetSocialActivity>());
    }

    @Override
    public final PostActivityTarget getTarget() {
        return target;
    }

    public final void onLikeClicked(GetSocialActivity activity) {
        // The request is chosen from the original's reactions, not the copy's: if the original
        // already holds "like", the like is removed, otherwise it is set.
        final GetSocialActivity actualCopy = ActivityUpdates.prepareUpdate(activity);

        // Show the updated copy right away; the original is restored if the request fails
        activityMapper.put(actualCopy);

        if (activity.getMyReactions().contains("like")) {
            Communities.removeReaction("like", activity.getId(), () -> onUnlikeSuccess(),
                    error -> onUnlikeError(actualCopy, activity, error));
        } else {
            Communities.setReaction("like", activity.getId(), () -> onLikeSuccess(),
                    error -> onLikeError(actualCopy, activity, error));
        }
    }

    private static void onUnlikeSuccess() {

    }

    private void onUnlikeError(GetSocialActivity activity, GetSocialActivity original, GetSocialError error) {
        // Revert only if the shown item is still the copy put in place by this request
        if (activity == activityMapper.get(activity.getId())) {
            activityMapper.put(original);
        }
        // A ban error is shown and stops there; any other error is checked for a missing activity,
        // which then drops the original's id from the list.
        if (!handleBanned(error)) {
            handleNotFound(error, original);
        }
    }

    public final void onReport(final GetSocialActivity activity, ReportingReason reason) {
        // Reports with an empty comment; on success the view redraws, and on failure only a
        // not-found error has an effect, which is removing the item.
        Communities.reportActivity(activity.getId(), reason, "", () -> onActivityUpdated(activity),
                error -> onActivityError(activity, error));
    }

    @Override
    public final void onUserQuery(String query) {
        authorPresenter.query(query);
    }

    @Override
    public final void onSuggestionsLoaded(List<UserSuggestion> suggestions) {
        view().setUserSuggestions(suggestions);
    }

    /**
     * Each author is added, with no check for repeats here, so anyone seen in the feed can be
     * suggested for mentions.
     */
    protected final void updateAuthors(List<GetSocialActivity> activities) {
        for (GetSocialActivity each : activities) {
            authorPresenter.addSuggestion(each.getAuthor());
        }
    }

    private void onLoadError(GetSocialError error) {
        // The subclass gets the first chance; only if it declines is loading hidden and the error
        // shown.
        if (!handleError(error)) {
            view().hideLoading();
            view().showError(error);
        }
    }

    private void onActivityUpdated(GetSocialActivity activity) {
        view().refresh();
    }

    private void onActivitiesLoaded(PagingResult<GetSocialActivity> activities) {
        // The new cursor is stored before the entries are added, so a later loadMore continues
        // from this page.
        nextCursor = activities.nextCursor();
        activityMapper.putAll(activities.getEntries());
        view().hideLoading();
    }

    private boolean handleNotFound(GetSocialError error, GetSocialActivity activity) {
        // Removes the item by its id, shows the error and returns true; all other codes return
        // false and leave the list as is.
        if (error.getCode() == ErrorCode.ACTIVITY_NOT_FOUND) {
            activityMapper.remove(activity);
            view().showError(error);
            return true;
        }
        return false;
    }

    private static void onLikeSuccess() {

    }

    private void onLikeError(GetSocialActivity activity, GetSocialActivity original, GetSocialError error) {
        // Revert only if the shown item is still the copy put in place by this request
        if (activity == activityMapper.get(activity.getId())) {
            // Puts the pre-click activity back under the same id, so the shown reaction state
            // returns to what it was before the click.
            activityMapper.put(original);
        }
        if (!handleBanned(error)) {
            handleNotFound(error, original);
        }
    }

    private void onActivityError(GetSocialActivity activity, GetSocialError error) {
        handleNotFound(error, activity);
    }

    private static void onRemoveSuccess() {

    }

    private static void onRemoveError(GetSocialError error) {
        log.error("could not delete activity, error: ", error);
    }

    protected final boolean handleBanned(GetSocialError error) {
        // Returning true tells like and unlike error handlers to skip the not-found check.
        if (error.getCode() == ErrorCode.USER_IS_BANNED) {
            view().showError(error);
            return true;
        }
        return false;
    }

    public final void loadMore() {
        // An empty cursor means no page is requested; the call only hides the loading indicator.
        if (nextCursor.isEmpty()) {
            view().hideLoading();
        } else {
            // The subclass's query is moved to the stored cursor; results go through
            // onActivitiesLoaded and failures through onLoadError.
            Communities.getActivities(createQuery().next(nextCursor),
                    activities -> onActivitiesLoaded(activities),
                    error -> onLoadError(error));
        }

    }
}
