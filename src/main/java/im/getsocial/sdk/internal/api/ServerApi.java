package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.iap.receipt.ReceiptData;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.data.entity.PurchasesResponse;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.InviteLinkResult;
import im.getsocial.sdk.invites.internal.model.ReferralSource;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The calls the SDK makes to its server. Calls other than startSession act for the user of the
 * last session.
 */
public interface ServerApi {
    Result<AuthSessionResponse> startSession(AuthSessionRequest request);

    Result<PrivateUser> getUserByIdentity(Identity identity);

    Result<PrivateUser> addIdentity(Identity identity);

    Result<PrivateUser> getPrivateUser(String userId);

    Result<PrivateUser> attributeToken(String portalToken);

    Result<PrivateUser> updateUser(UserUpdateRequest request);

    /**
     * Gives the URL the content can be read from.
     */
    Result<String> uploadMedia(byte[] content, UploadTarget target);

    Outcome trackEvent(String name, Map<String, String> properties);

    Result<ReferralData> getReferralData(ReferralSource source, Map<String, String> params);

    /**
     * Session data names the app and user the request is made for.
     */
    Result<GetSocialActivity> postActivity(ActivityContent content, PostActivityTarget target, Map<String, String> sessionData);

    Result<GetSocialActivity> activityById(String activityId);

    Result<PagingResult<GetSocialActivity>> getActivities(PagingQuery<ActivitiesQuery> query);

    Result<List<GetSocialActivity>> getAnnouncements(AnnouncementsQuery query);

    Outcome addReaction(String activityId, String reaction);

    Outcome removeReaction(String activityId, String reaction);

    /**
     * The reactions replace the user's earlier ones.
     */
    Outcome updateReactions(String activityId, Set<String> reactions);

    /**
     * The options replace the user's earlier votes.
     */
    Outcome vote(String activityId, Set<String> pollOptionIds);

    Outcome reportActivity(String activityId, ReportingReason reason, String explanation);

    Outcome removeActivities(RemoveActivitiesQuery query);

    Result<Group> createGroup(GroupContent content, Map<String, String> sessionData);

    Result<Group> updateGroup(String groupId, GroupContent content, Map<String, String> sessionData);

    Result<Group> fetchGroup(String groupId);

    Result<PagingResult<Group>> fetchGroupsPage(PagingQuery<GroupsQuery> query);

    Result<PagingResult<Group>> fetchGroups(GroupsQuery query);

    Result<PagingResult<GroupMember>> fetchMembersPage(PagingQuery<MembersQuery> query);

    Result<PagingResult<GroupMember>> fetchMembers(MembersQuery query);

    Result<PagingResult<User>> fetchFollowersPage(PagingQuery<FollowersQuery> query);

    Result<PagingResult<User>> fetchFollowers(FollowersQuery query);

    Result<Topic> fetchTopic(String topicId);

    Result<PagingResult<Topic>> fetchTopicsPage(PagingQuery<TopicsQuery> query);

    Result<PagingResult<Topic>> fetchTopics(TopicsQuery query);

    Result<PagingResult<Tag>> fetchTagsPage(PagingQuery<TagsQuery> query);

    Result<PagingResult<Tag>> fetchTags(TagsQuery query);

    /**
     * Whether each user was seen lately.
     */
    Result<Map<String, Boolean>> fetchUserStatuses(UserIdList userIdList);

    Result<ChatMessage> sendChatMessage(ChatMessageContent content, ChatId chatId);

    /**
     * Link params hold String values and the "$image" URL.
     */
    Result<InviteLinkResult> createInviteLink(String channelId, Map<String, Object> linkParams);

    Outcome sendToUser(UserId userId, String channelId, Map<String, String> data);

    /**
     * Gives the purchases in receipts of this user, of the receipt's kind, seen after the
     * receipt's checkpoint.
     */
    Result<PurchasesResponse> validateReceipt(ReceiptData receipt);

    /**
     * Gives how many friends the user has now.
     */
    Result<Integer> addFriends(UserIdList userIds);

    Result<PromoCode> claimPromoCode(String code);

    /**
     * With the query's invitation token, the user of the session joins; else an owner or admin
     * adds the users.
     */
    Result<List<GroupMember>> updateGroupMembers(UpdateGroupMembersQuery query);
}
