/*
 * A mention suggestion holding a user's id, display name and avatar URL, with equality and hashing
 * by id alone. Display name serves both as the shown text and as the text searched.
 */
package im.getsocial.sdk.ui.communities.internal.mentions;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.ui.internal.suggestions.SuggestionItem;

public class UserSuggestion implements SuggestionItem {
    private final String avatarUrl;
    private final String displayName;
    private final String id;

    public UserSuggestion(User user) {
        this(user.getId(), user.getDisplayName(), user.getAvatarUrl());
    }

    public UserSuggestion(String id, String displayName, String avatarUrl) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
    }

    /**
     * matches in the suggestion provider compares queries against this text.
     */
    public final String getSearchText() {
        return this.displayName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    @Override
    public final String getDisplayName() {
        return this.displayName;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof UserSuggestion) {
            // Only ids are compared, so two entries for one user with different names are equal;
            // both ids are dereferenced and must be non-null.
            return ((UserSuggestion) obj).id.equals(this.id);
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Built from the id alone, so equal suggestions hash alike, as the provider's set needs.
        return this.id.hashCode() + 527;
    }
}
