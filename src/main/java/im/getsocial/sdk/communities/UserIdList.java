/*
 * Holds a list of user ids.
 */
package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UserIdList {
    private final List<String> ids;

    private UserIdList(final List<String> ids) {
        this.ids = ids;
    }

    public static UserIdList create(final String... ids) {
        return create(Arrays.asList(ids));
    }

    public static UserIdList create(final List<String> ids) {
        // Copies the given list, so later changes by the caller don't reach this one, but
        // getUserIds hands out the copy itself. A null list throws NullPointerException.
        return new UserIdList(new ArrayList<>(ids));
    }

    public List<String> getUserIds() {
        return ids;
    }
}
