/*
 * Gives static access to the inner fields of many query and target objects, plus a few conversions
 * and one validation. Most methods read one field or accessor from the query and return it, often
 * turning an id object into its string form and letting null pass through. validate checks an
 * ActivitiesQuery, toPollValue supplies a default poll status, and the builder methods create
 * AnnouncementsQuery and PostActivityTarget objects. setInvitationToken is the only method that
 * writes into a query passed to it.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class QueryFields {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private QueryFields(){

    }

    public static Outcome validate(ActivitiesQuery query){
        // Starts as success and becomes a failure in one case only: text and exclusiveFilter both
        // set fails with code 204, while text alone, exclusiveFilter alone, or empty text with
        // exclusiveFilter all pass.
        Outcome outcome = Outcome.success();
        if (!StringUtils.isNullOrEmpty(query.text) && query.exclusiveFilter) {
            outcome = Outcome.failure(new GetSocialError(204, "bookmarks/reactions/votes filters can't be combined with other filters in the same query"));
        }
        return outcome;
    }

    public static List<CommunitiesEntityType> getEntityTypes(SearchQuery query) {
        return query.entityTypes;
    }

    public static List<String> getTopicIds(TopicsQuery query){
        return query.topicIds;
    }

    public static boolean isGroupsEnabled(GroupsQuery query){
        return query.enabled;
    }

    public static List<String> getUserIds(ActivitiesQuery query){
        // Returns null, not an empty list, both when userIds is null and when it is empty;
        // otherwise it returns a new list of the ids' string forms in the same order, so two
        // UserId objects give a list of two strings.
        List<String> userIds = null;
        if (query.userIds != null) {
            List<UserId> queryUserIds = query.userIds;
            if (!queryUserIds.isEmpty()) {
                userIds = new ArrayList<>();
                for (UserId id : queryUserIds) {
                    userIds.add(id.asString());
                }
                return userIds;
            }
        }
        return userIds;
    }

    public static PollStatus getPollStatus(ActivitiesQuery query){
        return query.pollStatus;
    }

    public static UserIdList getUserIdList(UserId userId){
        // Null passes through as null instead of being converted.
        return userId == null ? null : userId.toUserIdList();
    }

    public static Integer getAnnouncementPollValue(AnnouncementsQuery query) {
        return toPollValue(query.pollStatus);
    }

    public static String getGroupId(GroupsQuery query) {
        // groupId() is called once for the null check and again for the conversion; a null id
        // yields null.
        return query.groupId() == null ? null : query.groupId().asString();
    }

    public static Map<String, String> getSearchProperties(SearchQuery query) {
        return query.properties;
    }

    public static boolean isLabelsEnabled(LabelsQuery query){
        return query.enabled;
    }

    public static boolean isTagsEnabled(TagsQuery query){
        return query.enabled;
    }

    public static boolean isTopicsEnabled(TopicsQuery query){
        return query.enabled;
    }

    public static List<String> getReactionTypes(ActivitiesQuery query) {
        return query.reactionTypes;
    }

    public static Integer getActivityPollValue(ActivitiesQuery query) {
        return toPollValue(query.pollStatus);
    }

    public static AnnouncementsQuery newAnnouncementsQuery(EntitySelector target, PollStatus pollStatus){
        // Builds the query for the target, applies the poll status with withPollStatus and returns
        // that call's result.
        return new AnnouncementsQuery(target).withPollStatus(pollStatus);
    }

    public static PostActivityTarget toPostActivityTarget(CommunitiesEntity entity) {
        // Wraps the entity's id in a one-element immutable list, so the selector points at exactly
        // that entity under its type.
        return new PostActivityTarget(new EntitySelector(entity.getType(), Collections.singletonList(entity.getId())));
    }

    public static PostActivityTarget toPostActivityTarget(EntitySelector entitySelector) {
        return new PostActivityTarget(entitySelector);
    }

    public static UpdateGroupMembersQuery toUpdateGroupMembersQuery(AddGroupMembersQuery query){
        // Both overloads return the UpdateGroupMembersQuery held inside the given query rather
        // than a new one, so changes to the result reach the original query's state.
        return query.updateQuery;
    }

    public static UpdateGroupMembersQuery toUpdateGroupMembersQuery(JoinGroupQuery query){
        return query.updateQuery;
    }

    public static UserUpdate toUserUpdate(im.getsocial.sdk.api.model.user.Outcome outcome){
        return new UserUpdate(outcome);
    }

    public static EntitySelector getEntitySelector(ActivitiesQuery query){
        return query.entitySelector;
    }

    public static EntitySelector getEntitySelector(AnnouncementsQuery query){
        return query.entitySelector;
    }

    public static EntitySelector getEntitySelector(FollowQuery query){
        return query.entitySelector;
    }

    public static EntitySelector getEntitySelector(FollowersQuery query){
        return query.entitySelector;
    }

    public static EntitySelector getEntitySelector(PostActivityTarget activityTarget){
        return activityTarget.entitySelector;
    }

    public static EntitySelector getEntitySelector(ReactionsQuery query){
        return query.entitySelector;
    }

    public static EntitySelector getEntitySelector(VotesQuery query){
        return query.entitySelector;
    }




    private static Integer toPollValue(PollStatus pollStatus) {
        // A null status falls back to the WITHOUT_POLL value, so both poll-value getters return it
        // when no status was set on the query.
        return (pollStatus != null) ? pollStatus.getValue() : PollStatus.WITHOUT_POLL.getValue();
    }

    public static boolean isIdentityValid(Identity identity){
        return identity.isValid();
    }

    public static boolean isActivityBookmarked(ActivitiesQuery query){
        return query.bookmarked;
    }

    public static UserId getActivityAuthor(ActivitiesQuery query){
        return query.author;
    }

    public static Map<String, String> getActivityProperties(ActivitiesQuery query){
        return query.properties;
    }

    public static String getActivityType(ActivitiesQuery query){
        return query.type;
    }

    public static String getActivityText(ActivitiesQuery query){
        return query.text;
    }

    public static Integer getActivityCount(ActivitiesQuery query){
        return query.count;
    }

    public static List<String> getActivityIds(ActivitiesQuery query){
        return query.activityIds;
    }

    public static String getActivityUserId(ActivitiesQuery query){
        return query.userId;
    }

    /**
     * Same null handling as getGroupId.
     */
    public static String getGroupIdValue(GroupsQuery query) {
        return query.groupId() == null ? null : query.groupId().asString();
    }

    public static String getGroupId(MembersQuery query) {
        return query.groupId;
    }

    public static String getLabelId(LabelsQuery query) {
        return query.labelId() == null ? null : query.labelId().asString();
    }

    public static String getTagId(TagsQuery query) {
        return query.tagId() == null ? null : query.tagId().asString();
    }

    public static String getTopicId(TopicsQuery query) {
        return query.topicId() == null ? null : query.topicId().asString();
    }

    public static String getGroupId(UpdateGroupMembersQuery query) {
        return query.groupId;
    }

    public static UserIdList getUserIdList(UpdateGroupMembersQuery query) {
        return query.userIdList;
    }

    public static Role getRole(UpdateGroupMembersQuery query) {
        return query.role;
    }

    public static MemberStatus getMemberStatus(UpdateGroupMembersQuery query) {
        return query.status;
    }

    public static String getInvitationToken(UpdateGroupMembersQuery query) {
        return query.invitationToken;
    }

    /**
     * A null id gives null instead of throwing.
     */
    public static String getUserId(UserId id) {
        return id == null ? null : id.asString();
    }

    public static String getUserId(UsersQuery query) {
        // Same null-to-null mapping as the other id getters: a query without a user id gives null.
        return query.userId() == null ? null : query.userId().asString();
    }

    public static List<String> getActivityIdsToRemove(RemoveActivitiesQuery query) {
        return query.activityIds();
    }

    public static List<String> getGroupIdsToRemove(RemoveGroupsQuery query) {
        return query.groupIds();
    }

    public static List<String> getSearchIds(SearchQuery query) {
        return query.ids;
    }

    public static List<String> getUserIdStrings(UserIdList userIdList) {
        return userIdList.getUserIds();
    }

    public static void setInvitationToken(UpdateGroupMembersQuery query, String invitationToken) {
        // Writes the token into the query itself, so a later getInvitationToken on the same query
        // returns it.
        query.invitationToken = invitationToken;
    }

    public static List<String> getGroupIds(GroupsQuery query) {
        return query.groupIds;
    }

    public static Map<String, String> getGroupProperties(GroupsQuery query) {
        return query.properties;
    }

    public static Map<String, String> getTopicProperties(TopicsQuery query) {
        return query.properties;
    }
}
