/*
 * all() returns a fresh topic query whose enabled flag is true, while topic ids, properties and
 * topicId start null.
 */
package im.getsocial.sdk.communities;

import java.util.List;
import java.util.Map;

/**
 * All topics.
 */
public final class TopicsQuery {
    List<String> topicIds;
    boolean enabled = true;
    Map<String, String> properties;
    private UserId topicId;

    private TopicsQuery() {
    }

    public static TopicsQuery all() {
        return new TopicsQuery();
    }

    UserId topicId() {
        return topicId;
    }
}
