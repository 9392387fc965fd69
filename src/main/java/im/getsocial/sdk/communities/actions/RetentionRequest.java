/*
 * Looks up a Boolean flag per user id, run through execute with the caller's callbacks. fetch
 * short-circuits an empty id list and otherwise asks the API's fetchUserStatuses.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;

import java.util.Collections;
import java.util.Map;

public final class RetentionRequest extends BaseComponent {

    public final void getRetention(final UserIdList userIdList, final Callback<Map<String, Boolean>> completion, final FailureCallback failure) {
        execute(() -> fetch(userIdList), completion, failure);
    }

    private Result<Map<String, Boolean>> fetch(final UserIdList userIdList) {
        // An empty list returns an immutable empty map as a success, without calling the API.
        if (userIdList.getUserIds().isEmpty()) {
            return Result.success(Collections.emptyMap());
        }

        return api().fetchUserStatuses(userIdList);
    }
}
