/*
 * Posts an activity. The content is first checked for a well-formed poll.
 * ActivityAttachmentUploader then uploads its media and only afterward calls back into submit,
 * which sends the content, target and current session data to the API.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.session.providers.SessionDataProvider;

import java.util.List;

public class ActivityPostRequest extends BaseComponent {

    public final void postActivity(final ActivityContent content,
                                   final PostActivityTarget target,
                                   final Callback<GetSocialActivity> completion,
                                   final FailureCallback failure) {
        execute(
                () -> validateContent(content),
                () -> uploadAndSubmit(content, target),
                completion,
                failure
        );
    }

    /**
     * A new uploader is created for each call. submit is passed as a lambda, so the post runs
     * after the uploads finish instead of immediately.
     */
    private Result<GetSocialActivity> uploadAndSubmit(final ActivityContent content, final PostActivityTarget target) {
        return new ActivityAttachmentUploader().upload(content, () -> submit(content, target));
    }

    private Result<GetSocialActivity> submit(final ActivityContent content, final PostActivityTarget target) {
        return api().postActivity(content, target, provider.get());
    }

    /**
     * Content without a poll always passes. With a poll, the first failing rule ends the check
     * with error code 204. The rules are an empty option list, an optionId that is non-null but
     * empty (null ids are allowed), or an option with neither text nor attachment. For example,
     * options [{id "a", text "Yes"}, {id "", text "No"}] fail on the second option with "Empty
     * string is not a valid optionId".
     */
    private static Outcome validateContent(final ActivityContent content) {
        if(content.getPoll() != null) {
            final List<PollOptionContent> pollOptions = content.getPoll().getPollOptions();

            if(pollOptions.size() == 0) {
                return Outcome.failure(new GetSocialError(204, "Poll Options can not be empty"));
            }

            for(final PollOptionContent option: pollOptions) {
                if(option.getOptionId() != null && option.getOptionId().isEmpty()) {
                    return Outcome.failure(new GetSocialError(204, "Empty string is not a valid optionId"));
                }

                if(option.getText() == null && option.getAttachment() == null) {
                    return Outcome.failure(new GetSocialError(204, "Text or Attachment is mandatory"));
                }
            }
        }

        return Outcome.success();
    }

    /**
     * Marked for injection; supplies the session data sent with each post.
     */
    @Inject
    SessionDataProvider provider;
}
