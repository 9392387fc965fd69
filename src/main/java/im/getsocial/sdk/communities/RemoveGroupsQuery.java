/*
 * Holds the ids of groups to remove; the list starts null.
 */
package im.getsocial.sdk.communities;

import java.util.List;

public final class RemoveGroupsQuery {
    private List<String> groupIds;

    List<String> groupIds() {
        return groupIds;
    }
}
