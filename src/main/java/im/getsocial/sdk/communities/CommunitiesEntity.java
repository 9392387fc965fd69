/*
 * Names the feed an activity belongs to by its type and id, both mapped to JSON through @Key.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * The feed an activity was posted to.
 */
public final class CommunitiesEntity {
    @Key("type")
    private final CommunitiesEntityType type;

    @Key("id")
    private final String id;

    public CommunitiesEntity(final CommunitiesEntityType type, final String id) {
        this.type = type;
        this.id = id;
    }

    public CommunitiesEntityType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Prints the type and the id joined by a colon, for example a group with id g1 gives
        // GROUP:g1.
        return type + ":" + id;
    }
}
