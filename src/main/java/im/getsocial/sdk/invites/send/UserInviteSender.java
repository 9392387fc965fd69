/*
 * Sends an invite to one user over a given channel through the API, with optional string data.
 */
package im.getsocial.sdk.invites.send;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.Outcome;

import java.util.HashMap;
import java.util.Map;

public class UserInviteSender extends BaseComponent {

    /**
     * A null data map is replaced with an empty HashMap, so the API always receives a map.
     */
    private Outcome sendToUser(UserId userId, String channelId, final Map<String, String> data) {
        return api().sendToUser(userId, channelId, data != null ? data : new HashMap<>());
    }

    public final void send(final UserId userId, final String channelId, final Map<String, String> data, final CompletionCallback callback,
                     final FailureCallback failureCallback) {
        // Runs through execute. The result reaches callback or failureCallback.
        execute(() -> sendToUser(userId, channelId, data), callback, failureCallback);
    }
}
