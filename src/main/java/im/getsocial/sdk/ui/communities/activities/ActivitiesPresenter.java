/*
 * Drives an activity feed for one post target: it posts new activities, loads the first page
 * together with announcements, and works out which actions the view may offer. load sends the
 * announcements and activities requests in parallel. Each result is posted to a two-slot
 * OrderedRunQueue, with announcements in slot 0 and the first activity page in slot 1. Applied
 * results update the inherited item list and cursor, then call back into the view. Permissions
 * come either straight from the target type and current user or from a fetched topic or group.
 */
package im.getsocial.sdk.ui.communities.activities;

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
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.feed.permissions.SettingsActivityConfig;
import im.getsocial.sdk.ui.internal.view.OrderedRunQueue;

import java.util.Collections;
import java.util.List;

public class ActivitiesPresenter extends ActivitiesContract.Presenter {
    /**
     * Supplies the ActivitiesQuery shared by paging and by the announcements request.
     */
    private final ActivitiesModel model;

    public ActivitiesPresenter(PostActivityTarget target, ActivitiesModel model) {
        super(target);
        this.model = model;
    }

    @Override
    public final void postActivity(ActivityContent content) {

        // APP-type targets are posted to the timeline; every other target is used as given.
        PostActivityTarget target = postTarget.type() == CommunitiesEntityType.APP ? PostActivityTarget.timeline() : postTarget;

        Communities.postActivity(
                content,
                target,
                activity -> onActivityPosted(activity),
                error -> onPostError(error)
        );
    }

    @Override
    protected final PagingQuery<ActivitiesQuery> pagingQuery() {
        // Each page request is built from the model's current query and asks for at most 25
        // activities.
        return new PagingQuery<>(model.query()).withLimit(25);
    }

    @Override
    public void load() {
        // Slot 0 holds the announcements, slot 1 the first page of activities.
        final OrderedRunQueue queue = new OrderedRunQueue(2);

        // The announcements query reuses the entity selector and poll status of the activities
        // query, so both lists describe the same feed.
        ActivitiesQuery query = model.query();
        Communities.getAnnouncements(
                QueryFields.newAnnouncementsQuery(QueryFields.getEntitySelector(query), QueryFields.getPollStatus(query)),
                result -> queueAnnouncements(queue, result),
                error -> onAnnouncementsError(queue, error)
        );

        Communities.getActivities(
                pagingQuery(),
                result -> queueActivitiesLoaded(queue, result),
                error -> queueActivitiesError(queue, error)
        );
    }

    @Override
    public final void loadPermissions() {
        // USER and APP types resolve at once. TOPIC and GROUP with a non-empty id need a network
        // fetch, and anything else falls back to interact-only.
        final CommunitiesEntityType type = postTarget.type();
        if (type == CommunitiesEntityType.USER) {
            String userId = postTarget.id();
            CurrentUser currentUser = GetSocial.getCurrentUser();
            // Signed-out users and users viewing someone else's feed may only interact. When the
            // current user's id equals the target id, the owner gets every action.
            if (currentUser == null || !currentUser.getId().equals(userId)) {
                view().setPermissions(ActivityConfig.ALLOW_INTERACT, type, true);
            } else {
                view().setPermissions(ActivityConfig.ALLOW_ALL, type, true);
            }
        } else if (type == CommunitiesEntityType.APP) {
            view().setPermissions(ActivityConfig.ALLOW_ALL, type, true);
        } else {
            // An empty topic or group id cannot be fetched, so it drops to the interact-only
            // branch below.
            if (type == CommunitiesEntityType.TOPIC && !postTarget.id().isEmpty()) {
                Communities.getTopic(
                        postTarget.id(),
                        topic -> onTopicLoaded(type, topic),
                        error -> onTopicError(error)
                );
            } else if (type == CommunitiesEntityType.GROUP && !postTarget.id().isEmpty()) {
                Communities.getGroup(
                        postTarget.id(),
                        group -> onGroupLoaded(type, group),
                        error -> onGroupError(error)
                );
            } else {
                view().setPermissions(ActivityConfig.ALLOW_INTERACT, type, true);
            }
        }
    }

    private void onActivityPosted(GetSocialActivity activity) {
        // A freshly posted activity goes to the front of the list, ahead of the loaded pages.
        items().addAllFirst(Collections.singletonList(activity));
        view().showPostedActivity();
    }

    private void onAnnouncementsError(OrderedRunQueue queue, GetSocialError error) {
        // Releases the queue rather than posting to slot 0; the error is still reported to the
        // view.
        queue.release();
        view().notifyError(error);
    }

    private void onPostError(GetSocialError error) {
        view().showPostError(error);
    }

    private void onTopicError(GetSocialError error) {
        view().notifyError(error);
    }

    private void onActivitiesLoaded(PagingResult<GetSocialActivity> result) {
        // Stores the next-page cursor in the inherited field before the entries are appended.
        cursor = result.nextCursor();
        items().addAll(result.getEntries());
        view().onLoadFinished();
    }

    private void onGroupError(GetSocialError error) {
        view().notifyError(error);
    }

    private void onGroupLoaded(CommunitiesEntityType type, Group group) {
        // Group settings decide the allowed actions, and interaction is allowed only when the user
        // has a membership in the group; topics always allow it.
        view().setPermissions(new SettingsActivityConfig(group.getSettings()), type, group.getMembership() != null);
    }

    private void onTopicLoaded(CommunitiesEntityType type, Topic topic) {
        view().setPermissions(new SettingsActivityConfig(topic.getSettings()), type, true);
    }

    private void queueActivitiesError(OrderedRunQueue queue, final GetSocialError error) {
        // A first-page error also goes through slot 1, so it takes the same queue position as a
        // successful page.
        queue.post(1, () -> showError(error));
    }

    private void queueActivitiesLoaded(OrderedRunQueue queue, final PagingResult<GetSocialActivity> result) {
        queue.post(1, () -> onActivitiesLoaded(result));
    }

    private void queueAnnouncements(OrderedRunQueue queue, final List<GetSocialActivity> result) {
        queue.post(0, () -> showAnnouncements(result));
    }

    private void showAnnouncements(List<GetSocialActivity> list) {
        // Announcements are inserted at the front so they sit above the activities.
        items().addAllFirst(list);
    }

    private void showError(GetSocialError error) {
        view().onLoadFinished();

        view().showLoadError(error);
    }

    @Override
    protected final boolean handleError(GetSocialError error) {
        // Returns false for every error, so no error is marked as handled here.
        return false;
    }
}
