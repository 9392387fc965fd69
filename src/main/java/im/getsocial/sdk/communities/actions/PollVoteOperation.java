/*
 * Casts a vote in a poll. vote gives execute a check on the activity ID and the option IDs, and a
 * step that sends both to the API's vote call. Results go to a completion callback because the
 * vote returns no value.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

import java.util.Set;

public class PollVoteOperation extends BaseComponent {

    /**
     * Both checks go into one validate call. The option set must be non-null and non-empty, and
     * its failure is labelled "PollOptionIds".
     */
    private static Outcome validateInput(final String activityID, final Set<String> pollOptions) {
        return Validations.validate(Validations.isNotNullOrEmpty(() -> activityID, "ActivityId"),
                        Validations.isNotNullOrEmpty(pollOptions, "PollOptionIds"));
    }

    private Outcome pollVote(final String postId, final Set<String> pollOptions) {
        return api().vote(postId, pollOptions);
    }

    public final void vote(final String activityId, final Set<String> pollOptionIds,
                           final CompletionCallback callback, final FailureCallback failureCallback) {
        execute(() -> validateInput(activityId, pollOptionIds),
                       () -> pollVote(activityId, pollOptionIds), callback, failureCallback);
    }
}
