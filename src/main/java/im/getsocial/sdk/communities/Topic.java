/*
 * A read-only topic as received: its id, title, communities settings and follower count, each
 * mapped from the JSON field that its Key names.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Topic {
    @Key("id")
    private final String id;

    @Key("title")
    private final String title;

    @Key("settings")
    private final CommunitiesSettings settings;

    @Key("followersCount")
    private final int followersCount;

    /**
     * All fields are final, so a topic with changed values needs a new object.
     */
    public Topic(final String id, final String title, final CommunitiesSettings settings, final int followersCount) {
        this.id = id;
        this.title = title;
        this.settings = settings;
        this.followersCount = followersCount;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CommunitiesSettings getSettings() {
        return settings;
    }

    public int getFollowersCount() {
        return followersCount;
    }
}
