/*
 * A mutable builder for a group to create or change, where every setter returns this for chaining.
 * The fields left unset stay null. Permissions map each CommunitiesAction to the Role it requires.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.media.MediaAttachment;

import java.util.EnumMap;
import java.util.Map;

/**
 * A group to create, or the changes to one. Each action may need a role; without one it is open
 * to every member.
 */
public final class GroupContent {
    /**
     * The EnumMap keeps at most one role per action and iterates in enum order: POST, COMMENT,
     * then REACT.
     */
    private final Map<CommunitiesAction, Role> permissions = new EnumMap<>(CommunitiesAction.class);
    private String id;
    private String title;
    private String description;
    private MediaAttachment avatar;

    public GroupContent withId(final String id) {
        this.id = id;
        return this;
    }

    public GroupContent withTitle(final String title) {
        this.title = title;
        return this;
    }

    public GroupContent withDescription(final String description) {
        this.description = description;
        return this;
    }

    public GroupContent withAvatar(final MediaAttachment avatar) {
        this.avatar = avatar;
        return this;
    }

    public GroupContent withPermission(final CommunitiesAction action, final Role role) {
        // Setting the same action again replaces the earlier role. For example, setting POST to
        // one role and then another keeps only the second.
        permissions.put(action, role);
        return this;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public MediaAttachment getAvatar() {
        return avatar;
    }

    public Map<CommunitiesAction, Role> getPermissions() {
        // Returns the live map, so changes made by the caller alter this content.
        return permissions;
    }
}
