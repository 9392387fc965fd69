/*
 * An immutable group as read through @Key, holding its details, the current user's settings and
 * membership, and its member count. Callers check a permission with getSettings().isActionAllowed,
 * which returns false for any action missing from the settings map.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Group {
    @Key("id")
    private final String id;

    @Key("title")
    private final String title;

    @Key("description")
    private final String description;

    @Key("avatarUrl")
    private final String avatarUrl;

    @Key("settings")
    private final CommunitiesSettings settings;

    @Key("membership")
    private final Membership membership;

    @Key("membersCount")
    private final int membersCount;

    /**
     * The parameters follow the field order, and the values are stored as given without checks.
     */
    public Group(final String id, final String title, final String description, final String avatarUrl,
                 final CommunitiesSettings settings, final Membership membership, final int membersCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.avatarUrl = avatarUrl;
        this.settings = settings;
        this.membership = membership;
        this.membersCount = membersCount;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * What the current user may do in this group, as opposed to what a given role may do.
     */
    public CommunitiesSettings getSettings() {
        return settings;
    }

    /**
     * Null when the current user is not in the group.
     */
    public Membership getMembership() {
        return membership;
    }

    public int getMembersCount() {
        return membersCount;
    }
}
