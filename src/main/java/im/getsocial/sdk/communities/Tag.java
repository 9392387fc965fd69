package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A #word of posted text, with the number of activities that use it.
 */
public final class Tag {
    @Key("name")
    private final String name;

    @Key("activitiesCount")
    private final int activitiesCount;

    public Tag(final String name, final int activitiesCount) {
        this.name = name;
        this.activitiesCount = activitiesCount;
    }

    public String getName() {
        return name;
    }

    public int getActivitiesCount() {
        return activitiesCount;
    }
}
