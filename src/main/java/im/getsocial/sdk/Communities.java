/*
 * Static entry points for activities, reactions, reports, topics and groups. Each call either
 * builds a one-shot Request, which wraps a ServerApi call in BaseComponent.execute, or hands the
 * call to a dedicated action class. Request.get is for calls that return a value, and Request.run
 * is for calls that only return an Outcome. Results reach the success callback, and errors reach
 * the failure callback.
 */
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.actions.ActivityByIdOperation;
import im.getsocial.sdk.communities.actions.ActivityPostRequest;
import im.getsocial.sdk.communities.actions.AddActivityReaction;
import im.getsocial.sdk.communities.actions.TopicRequest;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.c.task.BaseComponent;

import java.util.List;
import java.util.function.Function;

/**
 * Activities, their reactions, topics and groups. Callbacks come on the main thread.
 */
public final class Communities {

    /**
     * The private constructor means no instances are made, and only the static methods are used.
     */
    private Communities() {
    }

    public static void getActivities(final PagingQuery<ActivitiesQuery> query, final Callback<PagingResult<GetSocialActivity>> success,
                                     final FailureCallback failure) {
        // The PagingQuery decides between the first page and the page after its cursor.
        new Request().get(api -> api.getActivities(query), success, failure);
    }

    public static void getAnnouncements(final AnnouncementsQuery query, final Callback<List<GetSocialActivity>> success,
                                        final FailureCallback failure) {
        new Request().get(api -> api.getAnnouncements(query), success, failure);
    }

    public static void getActivity(final String activityId, final Callback<GetSocialActivity> success, final FailureCallback failure) {
        // Delegated to ActivityByIdOperation rather than going through Request.
        new ActivityByIdOperation().getActivity(activityId, success, failure);
    }

    public static void postActivity(final ActivityContent content, final PostActivityTarget target,
                                    final Callback<GetSocialActivity> success, final FailureCallback failure) {
        new ActivityPostRequest().postActivity(content, target, success, failure);
    }

    /**
     * The public order is reaction then activity id, but addReaction below takes them the other
     * way round.
     */
    public static void setReaction(final String reaction, final String activityId, final CompletionCallback success,
                                   final FailureCallback failure) {
        // The arguments are swapped here to match addReaction's order of activity id first, then
        // reaction.
        new AddActivityReaction().addReaction(activityId, reaction, success, failure);
    }

    public static void removeReaction(final String reaction, final String activityId, final CompletionCallback success,
                                      final FailureCallback failure) {
        // Passes the activity id first, as the ServerApi method expects.
        new Request().run(api -> api.removeReaction(activityId, reaction), success, failure);
    }

    public static void reportActivity(final String activityId, final ReportingReason reason, final String explanation,
                                      final CompletionCallback success, final FailureCallback failure) {
        new Request().run(api -> api.reportActivity(activityId, reason, explanation), success, failure);
    }

    /**
     * Only the author may remove an activity.
     */
    public static void removeActivities(final RemoveActivitiesQuery query, final CompletionCallback success, final FailureCallback failure) {
        // Calls the ServerApi removeActivities method with the query.
        new Request().run(api -> api.removeActivities(query), success, failure);
    }

    public static void getTopic(final String topicId, final Callback<Topic> success, final FailureCallback failure) {
        new TopicRequest().getTopic(topicId, success, failure);
    }

    public static void getGroup(final String groupId, final Callback<Group> success, final FailureCallback failure) {
        new Request().get(api -> api.fetchGroup(groupId), success, failure);
    }

    /**
     * Runs a server call the way the components do.
     */
    private static final class Request extends BaseComponent {
        <T> void get(final Function<ServerApi, Result<T>> call, final Callback<T> success, final FailureCallback failure) {
            // The lambda defers both the api() lookup and the server call until execute runs it.
            execute(() -> call.apply(api()), success, failure);
        }

        /**
         * Same as get, but for calls that only report success, so the completion callback takes no
         * value.
         */
        void run(final Function<ServerApi, Outcome> call, final CompletionCallback success, final FailureCallback failure) {
            execute(() -> call.apply(api()), success, failure);
        }
    }
}
