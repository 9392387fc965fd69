/*
 * Posts a new activity to a user's feed. The public createActivity gives execute a poll check and
 * a step that hands the content to an attachment uploader. Along with the content, the uploader
 * gets a deferred call that posts through the API using the injected session provider.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.session.providers.SessionDataProvider;

import java.util.List;

public class CreateActivityOperation extends BaseComponent {

    /**
     * Filled by injection. It is read only when the post call runs, so it must be set by then.
     */
    @Inject
    SessionDataProvider provider;

    /**
     * Posts to the user's feed. The session data is taken from the provider when creation runs,
     * not when the operation is built.
     */
    private Result createActivity(final ActivityContent content, final String userID) {
        // The target is built from the user ID string in three steps: a UserId, then a user entity
        // selector, then the post-activity query target.
        return api().postActivity(content, QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.create(userID))), provider.get());
    }

    private Result uploadAndCreate(final ActivityContent content, final String userID) {
        // The post call is passed as a supplier, so this method never posts directly; the uploader
        // decides when to invoke it.
        return new ActivityAttachmentUploader().upload(content, () -> createActivity(content, userID));
    }

    /**
     * Content without a poll passes. With a poll, an empty option list fails with code 204, and so
     * does the first option that has neither text nor attachment. Either one alone is enough for
     * an option to pass.
     */
    private static Outcome validatePoll(final ActivityContent content) {

        if (content.getPoll() != null) {
            final List<PollOptionContent> pollOptions = content.getPoll().getPollOptions();
            if (pollOptions.size() == 0) {
                return Outcome.failure(new GetSocialError(204, "Poll Options can not be empty"));
            }
            for (final PollOptionContent pollOption : pollOptions) {
                if ((pollOption.getText() == null) && (pollOption.getAttachment() == null)) {
                    return Outcome.failure(new GetSocialError(204, "Text or Attachment is mandatory"));
                }
            }
        }
        return Outcome.success();
    }

    public final void createActivity(final ActivityContent content, final String userID,
                                    final Callback<GetSocialActivity> callback,
                                    final FailureCallback failureCallback) {
        execute(() -> validatePoll(content),
                       () -> uploadAndCreate(content, userID), callback, failureCallback);
    }
}
