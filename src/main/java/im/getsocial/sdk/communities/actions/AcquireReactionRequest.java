/*
 * Adds one reaction to an activity. acquireReaction gives the inherited execute a check of both
 * strings and an action that calls the API's addReaction, together with the caller's callbacks.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

public class AcquireReactionRequest extends BaseComponent {

    public final void acquireReaction(final String activityId, final String reaction,
                                      final CompletionCallback completion,
                                      final FailureCallback failure) {
        execute(() -> validateArgs(activityId, reaction), () -> acquire(activityId, reaction), completion, failure);
    }

    /**
     * Both values go through Validations.validate together, labelled "ActivityId" and "Reaction".
     * They are wrapped in suppliers instead of being read here.
     */
    private static Outcome validateArgs(final String activityId, final String reaction) {
        return Validations.validate(
                Validations.isNotNullOrEmpty(() -> activityId, "ActivityId"),
                Validations.isNotNullOrEmpty(() -> reaction, "Reaction"));
    }

    private Outcome acquire(final String activityId, final String reaction) {
        return api().addReaction(activityId, reaction);
    }
}
