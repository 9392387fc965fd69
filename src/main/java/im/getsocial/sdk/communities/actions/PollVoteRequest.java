/*
 * Casts a vote on an activity's poll. execute receives a check that the activity id and the set of
 * option ids are neither null nor empty, and an action that sends both to the API's vote.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

import java.util.Set;

public class PollVoteRequest extends BaseComponent {

    public final void vote(final String activityId, final Set<String> pollOptionIds, final CompletionCallback completion,
                           final FailureCallback failure) {
        execute(() -> validateArgs(activityId, pollOptionIds), () -> submitVote(activityId, pollOptionIds), completion, failure);
    }

    /**
     * The id is wrapped in a supplier while the set is passed directly, so two different overloads
     * of isNotNullOrEmpty are used. Failures are labelled "ActivityId" and "PollOptionIds".
     */
    private static Outcome validateArgs(final String activityId, final Set<String> pollOptionIds) {
        return Validations.validate(
                Validations.isNotNullOrEmpty(() -> activityId, "ActivityId"),
                Validations.isNotNullOrEmpty(pollOptionIds, "PollOptionIds"));
    }

    private Outcome submitVote(final String activityId, final Set<String> pollOptionIds) {
        return api().vote(activityId, pollOptionIds);
    }
}
