/*
 * Sends a whole set of reactions for an activity. setReactions gives execute a check of the id and
 * the set, and an action that passes both to the API's updateReactions.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

import java.util.Set;

/**
 * Replaces the user's reactions to an activity with the given set.
 */
public class ReactionsRequest extends BaseComponent {

    public final void setReactions(final String activityId, final Set<String> reactions,
                                   final CompletionCallback completion, final FailureCallback failure) {
        execute(() -> validateArgs(activityId, reactions), () -> update(activityId, reactions),
                completion, failure);
    }

    /**
     * The set is passed directly instead of through a supplier, so a different isNotNullOrEmpty
     * overload handles it. Its failures carry the singular label "Reaction".
     */
    private static Outcome validateArgs(final String activityId, final Set<String> reactions) {
        return Validations.validate(
                Validations.isNotNullOrEmpty(() -> activityId, "ActivityId"),
                Validations.isNotNullOrEmpty(reactions, "Reaction"));
    }

    private Outcome update(final String activityId, final Set<String> reactions) {
        return api().updateReactions(activityId, reactions);
    }
}
