/*
 * A change request built by chaining its setters, each of which returns the same request. Its
 * display name and avatar URL are public fields, while the avatar bitmap is read only through
 * getAvatar.
 */
package im.getsocial.sdk.users.account.model;

import android.graphics.Bitmap;

/**
 * Changes to the current user's details. Fields left null stay as they are.
 */
public final class UserUpdateRequest {
    public String displayName;
    public String avatarUrl;
    private Bitmap avatar;

    public UserUpdateRequest updateDisplayName(final String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UserUpdateRequest updateAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public UserUpdateRequest updateAvatar(final Bitmap avatar) {
        // A request may hold both a bitmap and a URL here; UserMapper.check rejects that
        // combination.
        this.avatar = avatar;
        return this;
    }

    public Bitmap getAvatar() {
        return avatar;
    }
}
