/*
 * Describes which communities entities a request targets: an entity type plus a list of ids,
 * written under the JSON keys "type" and "ids". Static factories build each kind. The varargs and
 * single-id forms turn their ids into a List and either delegate to the List overload or construct
 * directly. empty() leaves both fields null.
 */
package im.getsocial.sdk.communities.reference;

import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EntitySelector {

    @Key("type")
    private CommunitiesEntityType type;

    /**
     * The list is stored as given, and getIds returns that same reference. Factory-built lists
     * come from Arrays.asList (fixed-size) or Collections.singletonList (immutable), so callers
     * cannot add to them.
     */
    @Key("ids")
    private List<String> ids;

    public EntitySelector() {
        // needed by the JSON serializer
    }

    public EntitySelector(
            final CommunitiesEntityType type, final List<String> ids) {
        this.type = type;
        this.ids = ids;
    }

    /**
     * Wraps the single id with Arrays.asList, giving a one-element TOPIC list. ofGroup, ofApp and
     * ofActivity use Collections.singletonList instead.
     */
    public static EntitySelector ofTopic(final String topicId) {
        return EntitySelector.ofTopics(Arrays.asList(topicId));
    }

    /**
     * Delegates to the List overload. A call with no arguments yields an empty TOPIC id list, not
     * null.
     */
    public static EntitySelector ofTopics(final String... topicIds) {
        return EntitySelector.ofTopics(Arrays.asList(topicIds));
    }

    public static EntitySelector ofGroup(final String groupId) {
        return new EntitySelector(CommunitiesEntityType.GROUP, Collections.singletonList(groupId));
    }

    public static EntitySelector ofGroups(final String... groupIds) {
        return EntitySelector.ofGroups(Arrays.asList(groupIds));
    }

    public static EntitySelector ofApp(final String appId) {
        return new EntitySelector(CommunitiesEntityType.APP, Collections.singletonList(appId));
    }

    public static EntitySelector ofActivity(final String activityId) {
        return new EntitySelector(CommunitiesEntityType.ACTIVITY, Collections.singletonList(activityId));
    }

    public static EntitySelector ofHashtags(final String... hashtags) {
        return EntitySelector.ofHashtags(Arrays.asList(hashtags));
    }

    public static EntitySelector ofLabels(final String... labels) {
        return EntitySelector.ofLabels(Arrays.asList(labels));
    }

    /**
     * Both type and ids are null, so getType and getIds return null and callers must check for it.
     */
    public static EntitySelector empty() {
        return new EntitySelector(null, null);
    }

    public final CommunitiesEntityType getType() {
        return this.type;
    }

    /**
     * When there are no ids, this returns an empty string instead of reaching get(0).
     */
    public final String getFirstId() {
        if (this.ids == null || this.ids.isEmpty()) {
            return "";
        }

        return this.ids.get(0);
    }

    public final List<String> getIds() {
        return this.ids;
    }

    /**
     * Converts the single user id to a UserIdList through QueryFields and reuses ofUsers, so both
     * paths produce type USER.
     */
    public static EntitySelector ofUser(final UserId userId) {
        return EntitySelector.ofUsers(QueryFields.getUserIdList(userId));
    }

    /**
     * The id strings come from QueryFields.getUserIdStrings, not from the UserIdList directly.
     */
    public static EntitySelector ofUsers(final UserIdList userIdList) {
        return new EntitySelector(CommunitiesEntityType.USER, QueryFields.getUserIdStrings(userIdList));
    }

    public static EntitySelector ofTopics(final List<String> topicIds) {
        return new EntitySelector(CommunitiesEntityType.TOPIC, topicIds);
    }

    public static EntitySelector ofGroups(final List<String> groupIds) {
        return new EntitySelector(CommunitiesEntityType.GROUP, groupIds);
    }

    public static EntitySelector ofHashtags(final List<String> hashtags) {
        return new EntitySelector(CommunitiesEntityType.HASHTAG, hashtags);
    }

    public static EntitySelector ofLabels(final List<String> labels) {
        return new EntitySelector(CommunitiesEntityType.LABEL, labels);
    }
}
