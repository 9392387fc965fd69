/*
 * Fetches one activity by its ID. getActivity hands the base component's execute a check that the
 * ID is neither null nor empty, a step that asks the API for that activity, and the success and
 * failure callbacks.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;

public class ActivityByIdOperation extends BaseComponent {

    /**
     * A failure here is labelled "ActivityId". The ID is read through a supplier rather than
     * passed as a plain value.
     */
    private static Outcome validateInput(final String activityId) {
        return Validations.validate(Validations.isNotNullOrEmpty(() -> activityId, "ActivityId"));
    }

    private Result<GetSocialActivity> fetch(final String activityId) {
        return api().activityById(activityId);
    }

    public final void getActivity(final String activityId,
                                  final Callback<GetSocialActivity> callback,
                                  final FailureCallback failureCallback) {
        execute(() -> validateInput(activityId), () -> fetch(activityId), callback, failureCallback);
    }
}
