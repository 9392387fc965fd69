package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

import java.util.Set;

/**
 * Despite the names getReactions and fetch, this sends the reaction set to api().updateReactions
 * and reads nothing back.
 */
public class ReactionsRequest extends BaseComponent {

    public final void getReactions(final String activityId, final Set<String> reactions,
                                   final CompletionCallback completion, final FailureCallback failure) {
        execute(() -> validateArgs(activityId, reactions), () -> fetch(activityId, reactions),
                completion, failure);
    }

    /**
     * The set is checked under the label "Reaction", and an empty or null set fails just as an
     * empty activity id does.
     */
    private static Outcome validateArgs(final String activityId, final Set<String> reactions) {
        return Validations.validate(
                Validations.isNotNullOrEmpty(() -> activityIdOf(activityId), "ActivityId"),
                Validations.isNotNullOrEmpty(reactions, "Reaction"));
    }

    private static String activityIdOf(final String activityId) {
        return activityId;
    }

    private Outcome fetch(final String activityId, final Set<String> reactions) {
        return api().updateReactions(activityId, reactions);
    }
}
