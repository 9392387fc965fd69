package im.getsocial.sdk.ui;

import im.getsocial.sdk.communities.User;

/**
 * Told of a click on a user instead of opening the user's feed.
 */
public interface AvatarClickListener {
    void onAvatarClicked(User user);
}
