/*
 * Names the activities to remove, by their ids.
 */
package im.getsocial.sdk.communities;

import java.util.Arrays;
import java.util.List;

public final class RemoveActivitiesQuery {
    private final List<String> activityIds;

    private RemoveActivitiesQuery(final List<String> activityIds) {
        this.activityIds = activityIds;
    }

    public static RemoveActivitiesQuery activities(final String... activityIds) {
        // Arrays.asList gives a fixed-size list backed by the varargs array. Passing no ids gives
        // an empty list.
        return new RemoveActivitiesQuery(Arrays.asList(activityIds));
    }

    List<String> activityIds() {
        return activityIds;
    }
}
