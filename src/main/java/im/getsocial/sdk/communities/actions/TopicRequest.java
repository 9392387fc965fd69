/*
 * Fetches one topic by id through execute, after rejecting an empty id up front.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;

public class TopicRequest extends BaseComponent {

    public final void getTopic(final String topicId, final Callback<Topic> success, final FailureCallback failure) {
        // The empty-id failure (code 204) is reported synchronously on the caller's thread, and
        // execute is never reached.
        if (topicId.isEmpty()) {
            failure.onFailure(new GetSocialError(204, "TopicId cannot be empty"));
            return;
        }

        execute(() -> fetch(topicId), success, failure);
    }

    private Result<Topic> fetch(final String topicId) {
        return api().fetchTopic(topicId);
    }
}
