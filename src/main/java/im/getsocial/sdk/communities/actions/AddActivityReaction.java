/*
 * Adds a reaction to an activity through the inherited execute. It pairs a null-or-empty check on
 * the activity id and reaction with a call to the API's addReaction.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

public class AddActivityReaction extends BaseComponent {

    public final void addReaction(final String activityId, final String reaction, final CompletionCallback completion, final FailureCallback failure) {
        execute(() -> validateParams(activityId, reaction), () -> submit(activityId, reaction), completion, failure);
    }

    /**
     * Returns the combined outcome of both checks, labelled "ActivityId" and "Reaction". The
     * strings are passed as suppliers, not as values.
     */
    private static Outcome validateParams(final String activityId, final String reaction) {
        return Validations.validate(Validations.isNotNullOrEmpty(() -> activityId, "ActivityId"),
                Validations.isNotNullOrEmpty(() -> reaction, "Reaction"));
    }

    private Outcome submit(final String activityId, final String reaction) {
        return api().addReaction(activityId, reaction);
    }
}
