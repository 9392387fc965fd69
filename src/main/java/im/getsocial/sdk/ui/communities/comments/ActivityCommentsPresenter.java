/*
 * Presents the comment thread under one activity: it loads the parent activity and pages of its
 * comments from Communities, posts new comments and toggles a "like" on the parent. The parent
 * activity lives in the mapper, which calls onItemChanged when it is updated or removed, so the
 * activity field and the view change only through that callback. The deleting flag links
 * deleteActivity to that callback, and an ACTIVITY_NOT_FOUND error from any request removes the
 * activity from the mapper and shows that error.
 */
package im.getsocial.sdk.ui.communities.comments;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.activities.ActivityUpdates;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ActivityCommentsPresenter extends CommentsContract.BaseCommentsPresenter implements ActivityMapper.ItemListener<GetSocialActivity> {

    private final ActivityMapper<String, GetSocialActivity> mapper;

    private final ActivityConfig config;
    private boolean deleting;
    private boolean readOnly;
    private GetSocialActivity activity;
    private CommunitiesEntityType entityType;

    ActivityCommentsPresenter(PostActivityTarget entityTarget, GetSocialActivity activity, ActivityMapper<String, GetSocialActivity> mapper, ActivityConfig config,
                              CommunitiesEntityType entityType, boolean readOnly) {
        super(entityTarget);
        this.config = config;
        this.entityType = entityType;
        this.readOnly = readOnly;

        this.activity = activity;
        this.mapper = mapper;
        // The listener is registered before loadActivity, so the fetched activity, passed to
        // mapper.update, reaches onItemChanged and the view.
        this.mapper.setListener(activity, this);
        loadActivity();
    }

    private void loadActivity() {
        Communities.getActivity(activity.getId(), mapper::update,
                e -> handleActivityNotFound(e));
    }

    @Override
    public final void removeComment(GetSocialActivity activity) {
        // The parameter shadows the field, so this.activity is the parent whose comment count
        // drops, not the removed comment.
        mapper.update(ActivityUpdates.decrementCommentsCount(this.activity));
        super.removeComment(activity);
    }

    @Override
    public final void deleteActivity(GetSocialActivity activity) {
        // Unlike removeComment, no count is decremented here, and deleting is set before
        // mapper.remove because onItemChanged reads it when the mapper reports a null item.
        super.removeComment(activity);
        deleting = true;
        mapper.remove(activity);
    }

    @Override
    public final GetSocialActivity getActivity() {
        return activity;
    }

    @Override
    protected final boolean handleError(GetSocialError error) {
        return handleActivityNotFound(error);
    }

    @Override
    protected final PagingQuery<ActivitiesQuery> createQuery() {
        // Each page holds at most 15 comments of the parent activity.
        return new PagingQuery<>(ActivitiesQuery.commentsToActivity(activity.getId())).withLimit(15);
    }

    @Override
    public final void loadComments() {
        Communities.getActivities(createQuery(), this::onCommentsLoaded, this::onCommentsLoadError);
    }

    @Override
    public final void onOptionsRequested() {
        getView().showOptions(config, entityType, readOnly);
    }

    @Override
    public final void toggleLike() {
        // The update is optimistic: the view shows the toggled state before the server answers,
        // and prevActivity is kept so a failure can restore it.
        GetSocialActivity prevActivity = this.activity;
        GetSocialActivity updatedActivity = ActivityUpdates.toggleLike(prevActivity);
        mapper.update(updatedActivity);

        // Did I like it?
        if (prevActivity.getMyReactions().contains("like")) {
            // -> Remove the like
            Communities.removeReaction("like", prevActivity.getId(), () -> noopUnlike(),
                    e -> onUnlikeFailed(updatedActivity, prevActivity, e));
        } else {
            // -> Like it!
            Communities.setReaction("like", prevActivity.getId(), () -> noopLike(),
                    e -> onLikeFailed(updatedActivity, prevActivity, e));
        }
    }

    @Override
    public final void onItemChanged(GetSocialActivity oldItem, GetSocialActivity activity) {
        if (activity == null) {
            // A null new item means the activity left the mapper. Only a deletion started here sets
            // deleting, so removal after ACTIVITY_NOT_FOUND shows only that error, not
            // onActivityDeleted.
            if (deleting) {
                getView().onActivityDeleted();
            }
        } else {
            this.activity = activity;
            getView().showActivity(this.activity);
        }
    }

    @Override
    public final void postComment(ActivityContent content) {
        Communities.postActivity(content, PostActivityTarget.comment(this.activity.getId()), this::onCommentAdded, this::onCommentFailed);
    }

    private void onCommentAdded(GetSocialActivity newActivity) {
        // Reloading the parent refreshes its comment count from the server, and the new comment is
        // appended last, matching the oldest-first order.
        loadActivity();
        // Add comment
        getComments().addAll(Collections.singletonList(newActivity));
        getView().onCommentPosted();
    }

    private void onCommentsLoaded(PagingResult<GetSocialActivity> result) {
        nextCursor = result.nextCursor();
        // Refill, oldest first, so that a new comment goes last
        final List<GetSocialActivity> comments = new ArrayList<>(result.getEntries());
        // If a page arrives as [c3, c2, c1], the list shown is [c1, c2, c3].
        Collections.reverse(comments);
        getComments().setItems(comments);
        getView().stopLoading();
    }

    private void onCommentsLoadError(GetSocialError error) {
        // When the parent is gone, handleActivityNotFound has already shown the error, so the
        // generic load error is skipped.
        if (!handleActivityNotFound(error)) {
            getView().stopLoading();
            getView().showLoadError(error);
        }
    }

    private void onCommentFailed(GetSocialError error) {
        getView().showPostError(error);
    }
    
    private void onUnlikeFailed(GetSocialActivity current, GetSocialActivity backup, GetSocialError error) {
        // The rollback runs only if the field still holds this optimistic copy (reference
        // identity); if a later toggle or reload replaced it, restoring the backup would overwrite
        // newer state.
        if (current == activity) {
            mapper.update(backup);
        }

        // Report the error unless it was already handled
        if (!handleActivityNotFound(error) && !handleCommonError(error)) {
            getView().showError(error);
        }
    }

    private void onLikeFailed(GetSocialActivity current, GetSocialActivity backup, GetSocialError error) {
        // Same identity check as for unlike, so only the still-current optimistic copy is rolled
        // back.
        if (current == activity) {
            mapper.update(backup);
        }
        
        // Report the error unless it was already handled
        if (!handleActivityNotFound(error) && !handleCommonError(error)) {
            getView().showError(error);
        }
    }

    private boolean handleActivityNotFound(GetSocialError error) {
        // Returning true tells callers the error is handled; the removal yields a null item in
        // onItemChanged, but deleting stays false, so onActivityDeleted is not shown.
        if (error.getCode() == ErrorCode.ACTIVITY_NOT_FOUND) {
            mapper.remove(activity);
            getView().showError(error);
            return true;
        }
        return false;
    }

    /**
     * The success callbacks do nothing, since the view already shows the optimistic state.
     */
    private static void noopLike() {
    }

    private static void noopUnlike() {
    }
}
