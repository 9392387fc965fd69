/*
 * all() returns a fresh query with enabled set to true and with group ids, properties and groupId
 * left null.
 */
package im.getsocial.sdk.communities;

import java.util.List;
import java.util.Map;

/**
 * All groups.
 */
public final class GroupsQuery {
    boolean enabled = true;
    List<String> groupIds;
    Map<String, String> properties;
    private UserId groupId;

    private GroupsQuery() {
    }

    public static GroupsQuery all() {
        return new GroupsQuery();
    }

    UserId groupId() {
        return groupId;
    }
}
