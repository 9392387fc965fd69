package im.getsocial.sdk.communities.impl.usecase;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.internal.c.task.BaseComponent;

/**
 * Gives the number of friends the user has after adding these.
 */
public final class AddFriendsUseCase extends BaseComponent {
    public void execute(final UserIdList userIds, final Callback<Integer> success, final FailureCallback failure) {
        execute(() -> api().addFriends(userIds), success, failure);
    }
}
