/*
 * Converts between the public communities model and the internal request and response types, in
 * both directions. The outgoing methods named toInternal… build a fresh internal request from a
 * query, content or id object. Their paging variants first run the plain query conversion and then
 * store the paging data in a field that the plain conversion leaves unset. The incoming methods
 * turn pages, responses and data records into public objects, and most paging-result methods pass
 * a page's item list and second field to MappingUtils with a per-item converter from this class.
 * Activities, chat messages, reactions and votes can be resolved against a page's shared map of
 * user summaries, and all members are static with no fields.
 */
package im.getsocial.sdk.communities.converters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.actions.core.mapping.ActionMapper;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityButton;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.Chat;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.ChatMessagesPagingResult;
import im.getsocial.sdk.communities.ChatMessagesQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntity;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CommunitiesSettings;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Label;
import im.getsocial.sdk.communities.LabelsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.Poll;
import im.getsocial.sdk.communities.PollContent;
import im.getsocial.sdk.communities.PollOption;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.SearchQuery;
import im.getsocial.sdk.communities.SearchResult;
import im.getsocial.sdk.communities.SuggestedFriend;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserReactions;
import im.getsocial.sdk.communities.UserVotes;
import im.getsocial.sdk.communities.VotesQuery;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.core.mapping.users.UserMapper;
import im.getsocial.sdk.internal.purchase.util.SafeCollections;
import im.getsocial.sdk.internal.entity.model.ActivitiesList;
import im.getsocial.sdk.internal.entity.model.ActivitiesPage;
import im.getsocial.sdk.internal.entity.model.ActivitiesRequest;
import im.getsocial.sdk.internal.entity.model.ActionType;
import im.getsocial.sdk.internal.entity.model.ActivityButtonData;
import im.getsocial.sdk.internal.entity.model.ActivityContentData;
import im.getsocial.sdk.internal.entity.model.ActivityData;
import im.getsocial.sdk.internal.entity.model.ActivityItem;
import im.getsocial.sdk.internal.entity.model.ActivityMediaData;
import im.getsocial.sdk.internal.entity.model.ActivityReply;
import im.getsocial.sdk.internal.entity.model.ActivityResponse;
import im.getsocial.sdk.internal.entity.model.ActivityResult;
import im.getsocial.sdk.internal.entity.model.ActivityStats;
import im.getsocial.sdk.internal.entity.model.AnnouncementsRequest;
import im.getsocial.sdk.internal.entity.model.BooleanMapResponse;
import im.getsocial.sdk.internal.entity.model.ChatData;
import im.getsocial.sdk.internal.entity.model.ChatIdData;
import im.getsocial.sdk.internal.entity.model.ChatMessageContentData;
import im.getsocial.sdk.internal.entity.model.ChatMessageData;
import im.getsocial.sdk.internal.entity.model.ChatMessageResponse;
import im.getsocial.sdk.internal.entity.model.ChatMessagesPage;
import im.getsocial.sdk.internal.entity.model.ChatMessagesRequest;
import im.getsocial.sdk.internal.entity.model.ChatResponse;
import im.getsocial.sdk.internal.entity.model.ChatsPage;
import im.getsocial.sdk.internal.entity.model.CreateGroupRequest;
import im.getsocial.sdk.internal.entity.EntityRef;
import im.getsocial.sdk.internal.entity.EntityReference;
import im.getsocial.sdk.internal.entity.model.EntityType;
import im.getsocial.sdk.internal.entity.model.FollowForUserRequest;
import im.getsocial.sdk.internal.entity.model.FollowRequest;
import im.getsocial.sdk.internal.entity.model.FollowTargets;
import im.getsocial.sdk.internal.entity.model.FollowersRequest;
import im.getsocial.sdk.internal.entity.model.FriendsRequest;
import im.getsocial.sdk.internal.entity.model.GroupData;
import im.getsocial.sdk.internal.entity.model.GroupMemberData;
import im.getsocial.sdk.internal.entity.model.GroupMembersPage;
import im.getsocial.sdk.internal.entity.model.GroupMembersResponse;
import im.getsocial.sdk.internal.entity.model.GroupsPage;
import im.getsocial.sdk.internal.entity.model.GroupsRequest;
import im.getsocial.sdk.internal.entity.model.LabelData;
import im.getsocial.sdk.internal.entity.model.LabelsPage;
import im.getsocial.sdk.internal.entity.model.LabelsRequest;
import im.getsocial.sdk.internal.entity.model.MediaData;
import im.getsocial.sdk.internal.entity.model.MemberRole;
import im.getsocial.sdk.internal.entity.model.MembersRequest;
import im.getsocial.sdk.internal.entity.model.MembershipData;
import im.getsocial.sdk.internal.entity.model.MembershipStatus;
import im.getsocial.sdk.internal.entity.model.MembershipsResponse;
import im.getsocial.sdk.internal.entity.model.MentionData;
import im.getsocial.sdk.internal.entity.model.MentionTargetType;
import im.getsocial.sdk.internal.entity.model.MessagesCursor;
import im.getsocial.sdk.internal.entity.model.PermissionsResponse;
import im.getsocial.sdk.internal.entity.model.PollData;
import im.getsocial.sdk.internal.entity.model.PollOptionContentData;
import im.getsocial.sdk.internal.entity.model.PollOptionData;
import im.getsocial.sdk.internal.entity.model.PostActivityRequest;
import im.getsocial.sdk.internal.entity.model.QueryMode;
import im.getsocial.sdk.internal.entity.model.ReactionsPage;
import im.getsocial.sdk.internal.entity.model.ReactionsRequest;
import im.getsocial.sdk.internal.entity.model.RemoveGroupMembersRequest;
import im.getsocial.sdk.internal.entity.model.SearchRequest;
import im.getsocial.sdk.internal.entity.model.SearchResponse;
import im.getsocial.sdk.internal.entity.model.SendChatMessageRequest;
import im.getsocial.sdk.internal.entity.model.SettingsData;
import im.getsocial.sdk.internal.entity.model.SimplePagingInfo;
import im.getsocial.sdk.internal.entity.model.SimplePagingRequest;
import im.getsocial.sdk.internal.entity.model.SuggestedFriendData;
import im.getsocial.sdk.internal.entity.model.SuggestedFriendsPage;
import im.getsocial.sdk.internal.entity.model.TagData;
import im.getsocial.sdk.internal.entity.model.TagsPage;
import im.getsocial.sdk.internal.entity.model.TagsRequest;
import im.getsocial.sdk.internal.entity.model.TopicData;
import im.getsocial.sdk.internal.entity.model.TopicsPage;
import im.getsocial.sdk.internal.entity.model.TopicsRequest;
import im.getsocial.sdk.internal.entity.model.UpdateActivityRequest;
import im.getsocial.sdk.internal.entity.model.UpdateGroupMembersRequest;
import im.getsocial.sdk.internal.entity.model.UpdateGroupRequest;
import im.getsocial.sdk.internal.entity.model.UserReactionsData;
import im.getsocial.sdk.internal.entity.model.UserSummary;
import im.getsocial.sdk.internal.entity.model.UserVotesData;
import im.getsocial.sdk.internal.entity.model.UsersPage;
import im.getsocial.sdk.internal.entity.model.UsersPageResponse;
import im.getsocial.sdk.internal.entity.model.UsersResultPage;
import im.getsocial.sdk.internal.entity.model.VotesPage;
import im.getsocial.sdk.internal.entity.model.VotesRequest;
import im.getsocial.sdk.internal.mapping.MappingUtils;
import im.getsocial.sdk.internal.media.content.MediaType;
import im.getsocial.sdk.internal.media.content.MediaUrls;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachmentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommunitiesMapper {

    /**
     * Private so that the class is only used through its static methods and never instantiated.
     */
    private CommunitiesMapper() {
    }

    /**
     * Builds the filter fields with toInternalGroupsQuery and then stores the paging data in
     * attribution. The plain conversion fills acquisition, mobile, retention, dau, mau and cat but
     * never attribution, so this step overwrites nothing.
     */
    public static GroupsRequest toInternalGroupsPagingQuery(@NonNull final PagingQuery<GroupsQuery> pagingQuery) {
        final GroupsRequest internal = toInternalGroupsQuery(pagingQuery.getQuery());
        internal.attribution = MappingUtils.getsocial(pagingQuery);
        return internal;
    }

    /**
     * Keys in the input are raw ActionType numbers, decoded with ActionType.findByValue and fanned
     * out through toActions. For example, a FEED_POST_INTERACT key with value true yields both
     * COMMENT → true and REACT → true. A FEED_POST key yields only POST, and an unknown number
     * yields no entry because toActions returns an empty array for null.
     */
    private static Map<CommunitiesAction, Boolean> toActionPermissions(final Map<Integer, Boolean> input) {
        final Map<CommunitiesAction, Boolean> permissions = new HashMap<>();
        for (final Map.Entry<Integer, Boolean> entry : input.entrySet()) {
            for (final CommunitiesAction action : toActions(ActionType.findByValue(entry.getKey()))) {
                permissions.put(action, entry.getValue());
            }
        }

        return permissions;
    }

    /**
     * The selector's entity type must be non-null, because toEntityType switches on it and a
     * switch on a null enum throws NullPointerException. The ids from reference.mobile() are
     * copied into a new HashSet. Duplicates therefore collapse, and later changes to the query's
     * collection do not reach the request.
     */
    @NonNull
    public static FollowTargets toFollowQueryInfo(@NonNull final FollowQuery query) {
        final FollowTargets info = new FollowTargets();

        final EntitySelector reference = QueryFields.getsocial(query);
        info.attribution = toEntityType(reference.acquisition()).value;
        info.acquisition = new HashSet<>(reference.mobile());

        return info;
    }

    /**
     * Returns null for a missing attachment and also for one that yields neither an image nor a
     * video URL, so no empty media record is produced. The image URL goes to getsocial and the
     * video URL to attribution.
     */
    @Nullable
    private static ActivityMediaData toMediaContent(@Nullable final MediaAttachment attachment) {
        if (attachment == null) {
            return null;
        }

        final MediaUrls attachmentUtils = MediaAttachmentUtils.getsocial(attachment);

        final ActivityMediaData content = new ActivityMediaData();
        // Both URLs are read from the same MediaUrls object, one per media type, before the
        // emptiness check below.
        content.getsocial = attachmentUtils.getsocial(MediaType.IMAGE);
        content.attribution = attachmentUtils.getsocial(MediaType.VIDEO);
        if (content.getsocial == null && content.attribution == null) {
            return null;
        }

        return content;
    }

    @NonNull
    public static SimplePagingInfo toInternalSimplePagingInfo(@NonNull final SimplePagingQuery simplePagingQuery) {
        // Wraps only the paging data; SimplePagingInfo carries no filters.
        final SimplePagingInfo info = new SimplePagingInfo();
        info.attribution = MappingUtils.getsocial(simplePagingQuery);
        return info;
    }

    @NonNull
    public static TopicsRequest toInternalTopicsPagingQuery(@NonNull final PagingQuery<TopicsQuery> pagingQuery) {
        // Same pattern as the groups variant, but the paging data goes into mau.
        // toInternalTopicsQuery sets attribution, acquisition, mobile, retention and dau, so mau
        // is free.
        final TopicsRequest topics = toInternalTopicsQuery(pagingQuery.getQuery());
        topics.mau = MappingUtils.getsocial(pagingQuery);
        return topics;
    }

    /**
     * Counterpart of toActionPermissions for role requirements. Each raw action key fans out
     * through toActions, and every resulting action gets the Role that Role.findByValue returns
     * for the raw role number. Unknown action numbers add nothing.
     */
    private static Map<CommunitiesAction, Role> toActionRoles(final Map<Integer, Integer> input) {
        final Map<CommunitiesAction, Role> roles = new HashMap<>();
        for (final Map.Entry<Integer, Integer> entry : input.entrySet()) {
            for (CommunitiesAction action : toActions(ActionType.findByValue(entry.getKey()))) {
                roles.put(action, Role.findByValue(entry.getValue()));
            }
        }

        return roles;
    }

    @NonNull
    public static VotesRequest toInternalVotesPagingQuery(@NonNull final PagingQuery<VotesQuery> pagingQuery) {
        // Built from scratch rather than from a plain votes conversion. It holds three parts: the
        // paging data, the entity the votes belong to, and the optional poll option id.
        final VotesRequest pagedVotes = new VotesRequest();

        final EntitySelector reference = QueryFields.getsocial(pagingQuery.getQuery());
        pagedVotes.mobile = MappingUtils.getsocial(pagingQuery);
        // toEntityRef returns null when the selector has no entity type, and in that case
        // attribution stays null.
        pagedVotes.attribution = toEntityRef(reference);
        pagedVotes.acquisition = pagingQuery.getQuery().getPollOptionId();

        return pagedVotes;
    }

    @NonNull
    public static FollowersRequest toInternalFollowersPagingQuery(@NonNull final PagingQuery<FollowersQuery> query) {
        // The paging data goes into acquisition, which toInternalFollowersQuery does not set; that
        // method fills only attribution and mobile.
        final FollowersRequest followers = toInternalFollowersQuery(query.getQuery());
        followers.acquisition = MappingUtils.getsocial(query);

        return followers;
    }

    /**
     * One of three overloads for different user page types. Each one passes the page's getsocial
     * items and its acquisition field to MappingUtils and converts every user with
     * UserMapper::getsocial.
     */
    @NonNull
    public static PagingResult<User> toUsersPagingResult(@NonNull final UsersPage response) {
        return MappingUtils.getsocial(response.getsocial, response.acquisition,
                UserMapper::getsocial);
    }

    @NonNull
    public static PagingResult<Group> toGroupsPagingResult(@NonNull final GroupsPage response) {
        // Each GroupData item is converted by toGroup, which resolves the localised title and
        // description at this point.
        return MappingUtils.getsocial(response.getsocial, response.acquisition, CommunitiesMapper::toGroup);
    }

    @NonNull
    public static PagingResult<Label> toLabelsPagingResult(@NonNull final LabelsPage response) {
        // Each LabelData item is converted by toLabel.
        return MappingUtils.getsocial(response.getsocial, response.acquisition, CommunitiesMapper::toLabel);
    }

    @NonNull
    public static PagingResult<User> toUsersPagingResult(@NonNull final UsersPageResponse response) {
        // Same as the UsersPage overload, for the UsersPageResponse shape.
        return MappingUtils.getsocial(response.getsocial, response.acquisition,
                UserMapper::getsocial);
    }

    @NonNull
    public static PagingResult<GetSocialActivity> toActivitiesPagingResult(@NonNull final ActivitiesPage page) {

        // Unlike the other page conversions, this one passes mobile as the second argument. It
        // also wraps each item in a lambda that closes over the page, so every activity can use
        // the page's shared users in acquisition and the references in attribution.
        return MappingUtils.getsocial(page.getsocial, page.mobile, activity -> CommunitiesMapper.toActivityFromPage(page, activity));

    }

    @NonNull
    public static PagingResult<UserReactions> toUserReactionsPagingResult(@NonNull final ReactionsPage response) {
        // Uses the one-argument toUserReactions, so reacting users are built from their inline
        // summaries with no shared map.
        return MappingUtils.getsocial(response.getsocial, response.attribution,
                CommunitiesMapper::toUserReactions);
    }

    @NonNull
    public static PagingResult<SuggestedFriend> toSuggestedFriendsPagingResult(@NonNull final SuggestedFriendsPage response) {
        // Each entry goes through toSuggestedFriend, which tolerates a missing user summary.
        return MappingUtils.getsocial(response.getsocial, response.attribution, CommunitiesMapper::toSuggestedFriend);
    }

    @NonNull
    public static PagingResult<Topic> toTopicsPagingResult(@NonNull final TopicsPage response) {
        // Each TopicData item is converted by toTopic, which substitutes empty maps for a missing
        // title or description.
        return MappingUtils.getsocial(response.getsocial, response.acquisition, CommunitiesMapper::toTopic);
    }

    @NonNull
    public static PagingResult<GroupMember> toGroupMembersPagingResult(@NonNull final GroupMembersPage response) {
        // Members that toGroupMember cannot decode come back as null from the converter.
        return MappingUtils.getsocial(response.getsocial, response.acquisition,
                CommunitiesMapper::toGroupMember);
    }

    @NonNull
    public static PagingResult<UserVotes> toUserVotesPagingResult(@NonNull final VotesPage response) {
        // Uses the one-argument toUserVotes, so voters come from their inline summaries only.
        return MappingUtils.getsocial(response.getsocial, response.attribution,
                CommunitiesMapper::toUserVotes);
    }

    @NonNull
    public static PagingResult<Tag> toTagsPagingResult(@NonNull final TagsPage response) {
        // Each TagData item is converted by toTag.
        return MappingUtils.getsocial(response.getsocial, response.acquisition, CommunitiesMapper::toTag);
    }

    @NonNull
    public static PagingResult<User> toUsersPagingResult(@NonNull final UsersResultPage response) {
        // Same as the other user page overloads, for the UsersResultPage shape.
        return MappingUtils.getsocial(response.getsocial, response.acquisition,
                UserMapper::getsocial);
    }

    @NonNull
    public static PagingResult<Chat> toChatsPagingResult(@NonNull final ChatsPage response) {
        // Each ChatData item goes through the private toChat, which converts the chat's last
        // message with an empty user map.
        return MappingUtils.getsocial(response.getsocial, response.acquisition,
                CommunitiesMapper::toChat);
    }

    @NonNull
    private static Chat toChat(@NonNull final ChatData chat) {
        // The last message in viral is converted with an empty shared-user map. Its sender is
        // therefore either the signed-in user, matched by id, or is built from the message's own
        // retention data.
        return new Chat(chat.getsocial, chat.attribution, chat.acquisition, MappingUtils.getsocial(chat.mobile),
                MappingUtils.getsocial(chat.retention),
                MappingUtils.getsocial(chat.mau),
                toChatMessage(chat.viral, new HashMap<String, UserSummary>()),
                MappingUtils.getsocial(null, chat.growth));
    }

    @NonNull
    public static Chat toChat(@NonNull final ChatResponse response) {
        // Unwraps the single chat carried by the response.
        return toChat(response.getsocial);
    }

    @Nullable
    private static ChatMessage toChatMessage(@Nullable final ChatMessageData message, @NonNull final Map<String, UserSummary> users) {
        // Returns null when either the message or its content in attribution is missing. A page
        // conversion adds such nulls to its list unchanged.
        if (message == null) {
            return null;
        }

        final ChatMessageContentData messageContent = message.attribution;
        if (messageContent == null) {
            return null;
        }

        // Picks the sender in this order. The first choice is the signed-in user, when the sender
        // id in message.retention.acquisition equals that user's id ignoring case; for example,
        // ids "AbC" and "abc" match and the existing current-user object is reused. Otherwise the
        // summary stored under that id in the shared users map is passed with message.retention to
        // MappingUtils, or null is passed when there is no id. message.retention itself must be
        // non-null here.
        final User sender = GetSocial.getCurrentUser() != null && message.retention.acquisition != null
                && GetSocial.getCurrentUser().getId().equalsIgnoreCase(message.retention.acquisition.getsocial)
                ? GetSocial.getCurrentUser()
                : MappingUtils.getsocial(message.retention.acquisition != null
                    ? users.get(message.retention.acquisition.getsocial) : null, message.retention);

        // Attachments in the content's attribution list are converted one by one with the
        // MediaData overload of toMediaAttachment.
        final List<MediaAttachment> attachments = MappingUtils.getsocial(messageContent.attribution, CommunitiesMapper::toMediaAttachment);
        final Map chatMessageReadStatus = SafeCollections.getsocial(message.acquisition);

        return new ChatMessage(message.getsocial, messageContent.getsocial, sender, attachments, chatMessageReadStatus,
                MappingUtils.getsocial(message.mobile));
    }

    @NonNull
    public static ChatMessage toChatMessage(@NonNull final ChatMessageResponse response) {
        // A single message has no page-level user map, so an empty one is passed. The sender then
        // comes from the signed-in user or from the message's own data.
        return toChatMessage(response.getsocial, new HashMap<String, UserSummary>());
    }

    @NonNull
    public static ChatMessagesPagingResult toChatMessagesPagingResult(@NonNull final ChatMessagesPage response) {
        // Every message is converted with the page's shared user summaries in attribution. A
        // sender that a message names only by id can then be filled from the page.
        final List<ChatMessage> chatMessages = new ArrayList<>();
        for (final ChatMessageData message : response.getsocial) {
            chatMessages.add(toChatMessage(message, response.attribution));
        }

        // The three cursors are read from retention, mobile and dau and end up in the result as
        // the previous cursor, the next cursor and the oldest loaded page's next cursor, in that
        // order.
        final String previousMessagesCursor = MappingUtils.acquisition(response.retention);
        final String nextMessagesCursor = MappingUtils.acquisition(response.mobile);
        final String oldestLoadedPageNextCursor = MappingUtils.acquisition(response.dau);
        return new ChatMessagesPagingResult(chatMessages, previousMessagesCursor, nextMessagesCursor, oldestLoadedPageNextCursor);
    }

    @NonNull
    private static CommunitiesSettings toCommunitiesSettings(@Nullable final SettingsData payload) {
        // A null payload is replaced by an empty SettingsData, so every field below is read from a
        // fresh object instead of throwing. Permission and role maps keyed by raw action numbers
        // are fanned out through toActionPermissions and toActionRoles. The other fields pass
        // through SafeCollections or MappingUtils.
        final SettingsData settings = payload == null ? new SettingsData() : payload;
        return new CommunitiesSettings(
                toActionPermissions(SafeCollections.getsocial(settings.attribution)),
                SafeCollections.getsocial(settings.acquisition),
                MappingUtils.getsocial(settings.mobile),
                MappingUtils.getsocial(settings.retention),
                toActionRoles(SafeCollections.getsocial(settings.getsocial)),
                SafeCollections.getsocial(settings.dau));
    }

    @NonNull
    public static GetSocialActivity toActivity(@NonNull final ActivityResponse activity) {
        // Single-activity responses carry no shared user map or entity references, so only the
        // activity data is passed on.
        return toActivity(activity.getsocial, null);
    }

    @NonNull
    public static GetSocialActivity toActivity(@NonNull final ActivityResult activity) {
        // Same as the ActivityResponse overload, for the ActivityResult wrapper.
        return toActivity(activity.getsocial, null);
    }

    @NonNull
    private static GetSocialActivity toActivityFromPage(@NonNull final ActivitiesPage page,
                                                        @NonNull final ActivityData internalActivity) {
        // The creator summary is looked up in the page's shared users by the id in
        // dau.acquisition, with both dau and acquisition checked for null first. The activity's
        // own organic reference is replaced by the matching reference from page.attribution; when
        // none matches, the full conversion falls back to organic.
        return toActivity(internalActivity,
                internalActivity.dau != null && internalActivity.dau.acquisition != null ? page.acquisition.get(internalActivity.dau.acquisition.getsocial) : null,
                page.acquisition,
                toEntityReference(internalActivity.organic, page.attribution));
    }

    @NonNull
    public static GetSocialActivity toActivity(@NonNull final ActivityReply activity) {
        // Same as the other single-activity overloads, for a reply.
        return toActivity(activity.getsocial, null);
    }

    @NonNull
    private static GetSocialActivity toActivity(@NonNull final ActivityData internalActivity,
                                                @Nullable final UserSummary creator) {
        // Converts with an empty shared-user map and no parent reference, so user and entity
        // details come only from the activity's own data.
        return toActivity(internalActivity, null, new HashMap<String, UserSummary>(), null);
    }

    @Nullable
    private static GetSocialActivity toActivity(@NonNull final ActivityData internalActivity,
                                                @Nullable final UserSummary creator,
                                                @NonNull final Map<String, UserSummary> sharedUsers,
                                                @Nullable final EntityReference parentReference) {
        // Returns null when the content map in attribution is missing or empty. Otherwise only the
        // first value in the map's iteration order is used as the activity's content.
        final ActivityContentData content = firstValue(internalActivity.attribution);
        if (content == null) {
            return null;
        }

        // The creator is built from the given summary together with the activity's own dau data.
        final User activityCreator = MappingUtils.getsocial(creator, internalActivity.dau);
        final ActivityStats stats = internalActivity.mobile;
        // A missing stats object becomes empty lists here, so the mappings below run over nothing
        // instead of failing.
        List<UserReactionsData> likeCounts = stats == null ? new ArrayList<UserReactionsData>() : stats.retention;
        List<UserSummary> likers = stats == null ? new ArrayList<UserSummary>() : stats.acquisition;
        List<MentionData> mentions = firstValue(internalActivity.viral);

        final String activityId = internalActivity.getsocial;
        // A missing action id becomes the empty string rather than null.
        final String actionId = internalActivity.growth == null ? "" : internalActivity.growth;
        final String activityTitle = content.getsocial;
        final List<MediaAttachment> mediaAttachments = MappingUtils.getsocial(content.attribution, CommunitiesMapper::toMediaAttachment);
        final String properties = internalActivity.acquisition;
        final boolean isPinned = MappingUtils.getsocial(internalActivity.cat);
        // Each liker goes through toUser, which prefers the shared summary with the same id over
        // the inline one.
        final Set<User> likedByUsers = MappingUtils.attribution(likers, liker -> toUser(sharedUsers, liker));
        int likesCount = MappingUtils.getsocial(stats == null ? null : stats.getsocial);
        // Reactions are resolved against the same shared user map, so a reacting user can be
        // filled from the page's summaries.
        final List<UserReactions> userReactions = MappingUtils.getsocial(likeCounts, internalReactions -> toUserReactions(sharedUsers, internalReactions));
        final Map metricsMap = SafeCollections.getsocial(stats == null ? null : stats.mobile);
        // The labels list from stats is copied into a HashSet, so duplicate labels collapse and
        // their order is not kept.
        final Set labels = new HashSet<>(SafeCollections.getsocial(stats == null ? null : stats.dau));
        final Map attributes = SafeCollections.getsocial(internalActivity.retention);
        final long createdAt = MappingUtils.getsocial(internalActivity.mau);

        final List<Mention> mentionsList = MappingUtils.getsocial(mentions, CommunitiesMapper::toMention);
        // No button is created when content.acquisition is null. Otherwise its title and its
        // action, converted by ActionMapper, make up the button.
        final ActivityButton button = content.acquisition == null
                ? null
                : ActivityButton.create(content.acquisition.getsocial,
                ActionMapper.getsocial(content.acquisition.attribution));

        // A parent reference found in the page takes precedence over the activity's own organic
        // reference. A missing reference or target becomes an empty EntityRef, so the type and id
        // reads below do not fail.
        final EntityReference reference = parentReference == null ? internalActivity.organic : parentReference;
        final EntityRef target = reference == null || reference.getsocial == null ? new EntityRef() : reference.getsocial;
        final Integer targetType = target.attribution;
        // A null type number, or one that CommunitiesEntityType.findByValue does not recognise,
        // becomes UNKNOWN.
        final CommunitiesEntityType type = targetType == null ? CommunitiesEntityType.UNKNOWN
                : CommunitiesEntityType.findByValue(targetType) != null
                ? CommunitiesEntityType.findByValue(targetType) : CommunitiesEntityType.UNKNOWN;

        // Every reference field is guarded separately, because the reference itself may be null
        // even when target holds an empty EntityRef. firstValue takes one entry from the
        // reference's attribution map, and the raw permission map goes through
        // toActionPermissions.
        final CommunitiesEntity parentEntity = new CommunitiesEntity(type, target.getsocial,
                MappingUtils.getsocial(reference == null ? null : reference.retention),
                MappingUtils.getsocial(reference == null ? null : reference.mobile),
                firstValue(reference == null ? null : reference.attribution),
                reference == null ? null : reference.acquisition,
                toActionPermissions(SafeCollections.getsocial(reference == null ? null : reference.dau)));

        final double connectScore = MappingUtils.getsocial(internalActivity.connect, 0.0);
        final List engage = SafeCollections.getsocial(internalActivity.engage);

        // The profile-post flag and this user's reaction value are read from stats, and null is
        // passed when stats is missing.
        final boolean isProfilePost = MappingUtils.getsocial(stats == null ? null : stats.organic);
        final int myReaction = MappingUtils.getsocial(stats == null ? null : stats.viral);

        final PollData pollData = internalActivity.ios;
        final Poll poll;
        // A poll is built only when its option list is present and non-empty. Poll data with zero
        // options gives poll = null, the same result as having no poll at all.
        if (pollData != null && pollData.getsocial != null && pollData.getsocial.size() != 0) {
            final boolean multipleVotesAllowed = MappingUtils.getsocial(pollData.mobile);
            final Long endDate = MappingUtils.attribution(pollData.retention);
            final int voteCount = MappingUtils.getsocial(pollData.attribution);
            final List<PollOption> options = MappingUtils.getsocial(pollData.getsocial, CommunitiesMapper::toPollOption);
            // Voters are resolved against the shared user map in the same way as reacting users.
            final List<UserVotes> votes = MappingUtils.getsocial(pollData.acquisition, internalVotes -> toUserVotes(sharedUsers, internalVotes));
            poll = new Poll(multipleVotesAllowed, endDate, options, votes, voteCount);
        } else {
            poll = null;
        }

        final List<GetSocialActivity> comments = new ArrayList<>();
        // stats and internalActivity.mobile are the same object, so the stats check covers both
        // reads.
        if (stats != null && internalActivity.mobile.attribution != null) {
            for (final ActivityData internalComment : internalActivity.mobile.attribution) {
                // Each comment is converted recursively with the same shared user map. Its creator
                // is looked up by its own dau.acquisition id, and it gets no parent reference, so
                // it uses its own organic reference. A comment without content is added as null.
                comments.add(toActivity(internalComment, internalComment.dau != null && internalComment.dau.acquisition != null
                        ? sharedUsers.get(internalComment.dau.acquisition.getsocial) : null, sharedUsers, null));
            }
        }

        return new GetSocialActivity(activityId, activityTitle, activityCreator, mediaAttachments, properties, isPinned, likedByUsers, comments, likesCount,
                userReactions, metricsMap, labels, attributes, createdAt, mentionsList, button, parentEntity, actionId,
                poll, connectScore, engage, isProfilePost, myReaction);
    }

    @NonNull
    private static GetSocialActivity toActivityFromItem(@NonNull final ActivitiesList page,
                                                        @NonNull final ActivityItem itemWithRefs) {
        // Same as toActivityFromPage for ActivitiesList items. The item's dau must be present,
        // because only dau.acquisition is checked for null before the shared-user lookup.
        return toActivity(itemWithRefs.getsocial,
                itemWithRefs.getsocial.dau.acquisition == null ? null : page.acquisition.get(itemWithRefs.getsocial.dau.acquisition.getsocial),
                page.acquisition,
                toEntityReference(itemWithRefs.getsocial.organic, page.attribution));
    }

    public static Group toGroup(@NonNull final GroupData group) {

        // The title and description maps are each wrapped in LocalizableText and resolved to one
        // string at this point, so the Group holds that string rather than the map. The avatar and
        // cover media come from android and cat through toMediaAttachment.
        return new Group(group.getsocial,
                new LocalizableText(group.attribution).getLocalisedString(),
                new LocalizableText(group.acquisition).getLocalisedString(),
                group.mobile,
                MappingUtils.getsocial(group.retention),
                MappingUtils.getsocial(group.dau),
                MappingUtils.getsocial(group.viral),
                MappingUtils.getsocial(group.organic),
                MappingUtils.getsocial(group.growth),
                toMediaAttachment(group.android),
                toMediaAttachment(group.cat),
                MappingUtils.getsocial(group.ios, 0.0));
    }

    @Nullable
    public static GroupMember toGroupMember(@NonNull final GroupMemberData member) {
        // Returns null when the user summary is missing. The member's own fields are read from
        // that summary.
        final UserSummary memberSummary = member.getsocial;
        if (memberSummary == null) {
            return null;
        }

        // A membership that toMembership cannot decode also makes the whole member null.
        final Membership membership = toMembership(member.attribution);
        if (membership == null) {
            return null;
        }

        // The boolean before the membership is the literal false for every member built here.
        return new GroupMember(memberSummary.getsocial, memberSummary.attribution,
                memberSummary.acquisition,
                UserMapper.getsocial(memberSummary.mobile),
                SafeCollections.getsocial(memberSummary.retention),
                false, membership);
    }

    @NonNull
    public static Label toLabel(@NonNull final LabelData label) {
        // The last argument, mau, is passed together with the constant 0.0.
        return new Label(label.getsocial,
                MappingUtils.getsocial(label.mobile),
                MappingUtils.getsocial(label.retention),
                MappingUtils.getsocial(label.dau),
                MappingUtils.getsocial(label.mau, 0.0));
    }

    @Nullable
    private static Membership toMembership(@Nullable final MembershipData membership) {
        // Returns null unless both the role and the status decode to known values. For example, a
        // role number that decodes to OWNER combined with an unknown status number gives null, not
        // a Membership with a missing status.
        if (membership == null) {
            return null;
        }

        final Integer membershipRole = membership.getsocial;
        Role role = null;
        if (membershipRole != null) {
            final MemberRole internalRole = MemberRole.findByValue(membershipRole);
            if (internalRole != null) {
                switch (internalRole) {
                    case ADMIN:
                        role = Role.ADMIN;
                        break;
                    case MEMBER:
                        role = Role.MEMBER;
                        break;
                    case OWNER:
                        role = Role.OWNER;
                        break;
                    // Any internal role other than the three listed leaves role null, and the
                    // membership is then rejected.
                    default:
                        role = null;
                        break;
                }
            }
        }
        if (role == null) {
            return null;
        }

        final Integer membershipStatus = membership.attribution;
        MemberStatus status = null;
        if (membershipStatus != null) {
            final MembershipStatus internalStatus = MembershipStatus.findByValue(membershipStatus);
            if (internalStatus != null) {
                switch (internalStatus) {
                    // The internal APPROVED status becomes the public MEMBER status. The other
                    // three statuses keep their names.
                    case APPROVED:
                        status = MemberStatus.MEMBER;
                        break;
                    case APPROVAL_PENDING:
                        status = MemberStatus.APPROVAL_PENDING;
                        break;
                    case INVITATION_PENDING:
                        status = MemberStatus.INVITATION_PENDING;
                        break;
                    case REJECTED:
                        status = MemberStatus.REJECTED;
                        break;
                    default:
                        status = null;
                        break;
                }
            }
        }
        if (status == null) {
            return null;
        }

        // The value in mobile is passed through unchanged, and acquisition goes through
        // MappingUtils.
        return new Membership(role, status, membership.mobile, MappingUtils.getsocial(membership.acquisition));
    }

    @NonNull
    static Mention toMention(@NonNull final MentionData internalMention) {
        // Start and length are read through MappingUtils from the nullable boxed fields.
        final int start = MappingUtils.getsocial(internalMention.getsocial);
        final int length = MappingUtils.getsocial(internalMention.attribution);
        final String targetId = internalMention.acquisition;
        // A missing target type defaults to USER without looking up MentionTargetType.
        final Mention.Type type = internalMention.mobile == null ? Mention.Type.USER : toMentionType(MentionTargetType.findByValue(internalMention.mobile));

        return new Mention(start, length, targetId, type);
    }

    @NonNull
    private static Mention.Type toMentionType(@Nullable final MentionTargetType entityType) {
        // An unrecognised type number reaches this method as null and is treated as USER.
        if (entityType == null) {
            return Mention.Type.USER;
        }

        // Only APP maps to a non-user mention type; every other internal target type becomes USER.
        switch (entityType) {
            case APP:
                return Mention.Type.APP;
            default:
                return Mention.Type.USER;
        }
    }

    @NonNull
    static PollOption toPollOption(@NonNull final PollOptionData option) {
        final String optionId = option.getsocial;
        // The self-vote flag comes from mobile and the vote count from acquisition.
        final boolean selfVote = MappingUtils.getsocial(option.mobile);
        final int voteCount = MappingUtils.getsocial(option.acquisition);

        // As with activity content, only the first value of the localised content map is used.
        final PollOptionContentData content = firstValue(option.attribution);
        final String text = content.getsocial;
        final MediaAttachment media = toMediaAttachment(content.attribution);

        return new PollOption(optionId, text, media, voteCount, selfVote);
    }

    @NonNull
    public static SearchResult toSearchResult(@NonNull final SearchResponse page) {
        // Each section is converted only when the response contains it, and a missing section
        // stays null in the SearchResult instead of becoming an empty page. Groups, labels, users,
        // topics and tags pass the section's items and acquisition to MappingUtils; suggested
        // friends reuse toSuggestedFriendsPagingResult.
        final PagingResult<Group> groups = page.acquisition != null
                ? MappingUtils.getsocial(page.acquisition.getsocial,
                page.acquisition.acquisition, CommunitiesMapper::toGroup) : null;
        final PagingResult<Label> labels = page.attribution != null
                ? MappingUtils.getsocial(page.attribution.getsocial,
                page.attribution.acquisition, CommunitiesMapper::toLabel) : null;
        final PagingResult<User> users = page.getsocial != null
                ? MappingUtils.getsocial(page.getsocial.getsocial,
                page.getsocial.acquisition, UserMapper::getsocial) : null;
        final PagingResult<SuggestedFriend> suggestedFriends = page.dau != null
                ? toSuggestedFriendsPagingResult(page.dau) : null;
        final PagingResult<Topic> topics = page.mobile != null
                ? MappingUtils.getsocial(page.mobile.getsocial,
                page.mobile.acquisition, CommunitiesMapper::toTopic) : null;
        final PagingResult<Tag> tags = page.retention != null
                ? MappingUtils.getsocial(page.retention.getsocial,
                page.retention.acquisition, CommunitiesMapper::toTag) : null;
        return new SearchResult(groups, labels, users, suggestedFriends, topics, tags);
    }

    @NonNull
    public static SuggestedFriend toSuggestedFriend(@NonNull final SuggestedFriendData response) {
        // A missing user summary is replaced by an empty one, so the fields below are read from an
        // object instead of from null.
        final UserSummary user = response.getsocial == null ? new UserSummary() : response.getsocial;
        final Map<String, String> userOptions = UserMapper.getsocial(user.mobile);
        // The value in response.attribution, read through MappingUtils, follows the user fields as
        // the last argument.
        return new SuggestedFriend(user.getsocial, user.attribution, user.acquisition, userOptions,
                SafeCollections.getsocial(user.retention),
                MappingUtils.getsocial(response.attribution));
    }

    @NonNull
    public static Tag toTag(@NonNull final TagData tag) {
        // Same layout as toLabel: id, three fields through MappingUtils, then mau together with
        // 0.0.
        return new Tag(tag.getsocial,
                MappingUtils.getsocial(tag.mobile),
                MappingUtils.getsocial(tag.retention),
                MappingUtils.getsocial(tag.dau),
                MappingUtils.getsocial(tag.mau, 0.0));
    }

    public static Topic toTopic(@NonNull final TopicData topic) {

        // Unlike toGroup, a missing title or description map is replaced by an empty map before it
        // is localised.
        final Map title = topic.attribution == null ? new HashMap<>() : topic.attribution;
        final Map description = topic.acquisition == null ? new HashMap<>() : topic.acquisition;
        return new Topic(topic.getsocial, new LocalizableText(title).getLocalisedString(),
                new LocalizableText(description).getLocalisedString(),
                topic.mobile, MappingUtils.getsocial(topic.retention),
                MappingUtils.getsocial(topic.mau),
                MappingUtils.getsocial(topic.viral), MappingUtils.getsocial(topic.organic),
                toMediaAttachment(topic.cat),
                MappingUtils.getsocial(topic.growth, 0.0));
    }

    @NonNull
    private static User toUser(@Nullable Map<String, UserSummary> sharedUsers, @NonNull final UserSummary userSummary) {
        // Prefers the shared summary with the same id and falls back to the inline summary when
        // the map is null or empty, or has no such id. For example, an inline liker u1 plus a
        // shared entry for u1 uses the shared entry.
        UserSummary sharedUserSummary = sharedUsers != null && !sharedUsers.isEmpty() ? sharedUsers.get(userSummary.getsocial) : null;
        return UserMapper.getsocial(sharedUserSummary != null ? sharedUserSummary : userSummary);
    }

    @NonNull
    private static UserReactions toUserReactions(@NonNull final UserReactionsData internalLikes) {
        // Used by the reactions page conversion, where there is no shared user map.
        return toUserReactions(internalLikes, null);
    }

    @NonNull
    private static UserReactions toUserReactions(@NonNull final UserReactionsData internalLikes, @Nullable final Map<String, UserSummary> sharedUsers) {
        // The reacting user's id is read from internalLikes.getsocial.acquisition, so both levels
        // must be present. A shared summary with that id replaces the inline one.
        UserSummary user = sharedUsers != null && !sharedUsers.isEmpty() ? sharedUsers.get(internalLikes.getsocial.acquisition.getsocial) : null;
        user = user == null ? internalLikes.getsocial.acquisition : user;
        // The reactions list is copied into a HashSet, so a repeated reaction appears once.
        return new UserReactions(MappingUtils.getsocial(user, internalLikes.getsocial),
                new HashSet<>(SafeCollections.getsocial(internalLikes.attribution)));
    }

    @NonNull
    private static UserReactions toUserReactions(@Nullable final Map<String, UserSummary> sharedUsers, @NonNull final UserReactionsData internalReactions) {
        // Takes the map first so the activity conversion can pass a lambda in that order; the
        // result matches the other overload.
        return toUserReactions(internalReactions, sharedUsers);
    }

    @NonNull
    private static UserVotes toUserVotes(@NonNull final UserVotesData internalVotes) {
        // Used by the votes page conversion, where there is no shared user map.
        return toUserVotes(internalVotes, null);
    }

    @NonNull
    private static UserVotes toUserVotes(@NonNull final UserVotesData internalVotes, @Nullable final Map<String, UserSummary> context) {
        // Mirrors toUserReactions. The voter id comes from internalVotes.getsocial.acquisition,
        // and a shared summary with that id replaces the inline one.
        UserSummary user = context != null && !context.isEmpty() ? context.get(internalVotes.getsocial.acquisition.getsocial) : null;
        user = user == null ? internalVotes.getsocial.acquisition : user;
        // The voted option ids are copied into a HashSet, so repeats collapse.
        return new UserVotes(MappingUtils.getsocial(user, internalVotes.getsocial),
                new HashSet<>(SafeCollections.getsocial(internalVotes.attribution)));
    }

    @NonNull
    private static UserVotes toUserVotes(@Nullable final Map<String, UserSummary> context, @NonNull final UserVotesData internalVotes) {
        // Map-first overload for the poll lambda in toActivity; it delegates to the other order.
        return toUserVotes(internalVotes, context);
    }

    @NonNull
    public static ActivitiesRequest toInternalActivitiesPagingQuery(@NonNull final PagingQuery<ActivitiesQuery> pagingQuery) {
        ActivitiesQuery query = pagingQuery.getQuery();
        ActivitiesRequest internal = new ActivitiesRequest();

        // Each filter is copied from a QueryFields accessor into a request field, and the accessor
        // names and field names do not line up one to one. Match them by this listing when either
        // side changes.
        internal.mobile = QueryFields.getsocial(QueryFields.mobile(query));
        String targetId = QueryFields.retention(query);
        // A single target id is wrapped in an immutable one-element list, and retention stays
        // unset when there is no target.
        if (targetId != null) {
            internal.retention = Collections.singletonList(targetId);
        }
        // The raw mode number from the query is decoded with QueryMode.findByValue.
        internal.android = QueryMode.findByValue(QueryFields.dau(query));
        internal.acquisition = toEntityRef(QueryFields.getsocial(query));
        internal.ios = QueryFields.mau(query);
        internal.dau = QueryFields.growth(query);
        internal.mau = QueryFields.ios(query);
        internal.cat = QueryFields.unity(query);
        internal.viral = QueryFields.android(query);
        internal.organic = QueryFields.organic(query);
        internal.growth = QueryFields.cat(query);
        internal.unity = QueryFields.viral(query);
        // The paging data is stored last, in attribution, which none of the filter assignments
        // use.
        internal.attribution = MappingUtils.getsocial(pagingQuery);
        return internal;

    }

    @Nullable
    private static PollData toInternalPoll(@Nullable final PollContent content, @NonNull final String userId) {
        // A null poll gives null, so the request carries no poll.
        if (content == null) {
            return null;
        }

        final PollData poll = new PollData();
        poll.mobile = content.areMultipleVotesAllowed();

        final Date endDate = content.getEndDate();
        // Milliseconds are turned into whole seconds by integer division; for example, 1,500,999
        // ms becomes 1,500. A missing end date stays null.
        poll.retention = endDate != null ? endDate.getTime() / 1000 : null;

        poll.getsocial = new ArrayList<>();
        for (final PollOptionContent optionContent : content.getPollOptions()) {
            // The same list assigned above is read again on each pass; new options are appended in
            // the order of the content's options.
            final List<PollOptionData> options = poll.getsocial;
            final PollOptionData option = new PollOptionData();
            options.add(option);
            option.getsocial = optionContent.getOptionId();

            final PollOptionContentData content2 = new PollOptionContentData();
            content2.getsocial = optionContent.getText();
            content2.attribution = toMediaContent(optionContent.getAttachment());

            // Each option's text and media are stored in a new map under userId, the same per-user
            // keying used for activity content.
            option.attribution = new HashMap<>();
            option.attribution.put(userId, content2);
        }

        return poll;
    }

    @NonNull
    public static MembersRequest toInternalMembersQuery(@NonNull final MembersQuery query) {
        MembersRequest internal = new MembersRequest();

        // Status and role go through toInternalMemberStatus and toInternalRole, which turn null
        // into null, so those filters stay unset.
        internal.attribution = query.getGroupId();
        internal.retention = toInternalMemberStatus(query.getStatus());
        internal.mobile = toInternalRole(query.getRole());
        internal.dau = query.getName();

        return internal;
    }

    @NonNull
    public static AnnouncementsRequest toInternalAnnouncementsQuery(@NonNull final AnnouncementsQuery query) {
        AnnouncementsRequest internal = new AnnouncementsRequest();

        // The entity the announcements belong to is null when the query's selector has no entity
        // type.
        internal.attribution = toEntityRef(QueryFields.getsocial(query));
        internal.acquisition = QueryMode.findByValue(QueryFields.attribution(query));

        return internal;
    }

    @NonNull
    public static PostActivityRequest toInternalActivityForTarget(@NonNull final ActivityContent content,
                                                                  @NonNull final PostActivityTarget target,
                                                                  @NonNull final String ownerId) {

        // The text, button and attachments go into one content record stored under ownerId in a
        // fresh map.
        PostActivityRequest internal = new PostActivityRequest();
        internal.attribution = new HashMap<>();
        ActivityContentData content1 = new ActivityContentData();
        internal.attribution.put(ownerId, content1);

        content1.acquisition = toInternalButton(content.getButton());
        content1.getsocial = content.getText();
        // Each attachment goes through toMediaContent, which returns null for attachments with
        // neither an image nor a video URL.
        content1.attribution = MappingUtils.getsocial(content.getAttachments(), CommunitiesMapper::toMediaContent);

        internal.mobile = toEntityRef(QueryFields.getsocial(target));
        // Properties and labels are copied into new collections, so later changes to the
        // ActivityContent do not alter the request.
        internal.acquisition = new HashMap<>(content.getProperties());
        internal.dau = new ArrayList<>(content.getLabels());
        // The poll options are keyed by the same ownerId as the content.
        internal.retention = toInternalPoll(content.getPoll(), ownerId);

        return internal;
    }

    @NonNull
    public static CreateGroupRequest toInternalGroup(@NonNull final GroupContent content, @NonNull final String userId) {
        CreateGroupRequest internal = new CreateGroupRequest();
        internal.attribution = content.getId();

        // The title and description are keyed by userId. When one is null its map stays empty
        // rather than null.
        internal.acquisition = new HashMap<>();
        if (content.getTitle() != null) {
            internal.acquisition.put(userId, content.getTitle());
        }

        internal.mobile = new HashMap<>();
        if (content.getDescription() != null) {
            internal.mobile.put(userId, content.getDescription());
        }

        // Only the avatar's image URL is sent.
        internal.retention = content.getAvatar() == null ? null : content.getAvatar().getImageUrl();
        internal.cat = content.isDiscoverable();
        internal.viral = content.isPrivate();
        // Properties are copied into a new map, while the labels are passed as the same list the
        // content returns.
        internal.mau = new HashMap<>(content.getProperties());
        // Permissions go through toInternalActionRoles, which leaves out COMMENT entries and
        // actions with no role.
        internal.dau = toInternalActionRoles(content.getPermissions());
        internal.organic = content.getLabels();

        return internal;
    }

    @NonNull
    public static RemoveGroupMembersRequest toInternalRemoveGroupMembersQuery(@NonNull final RemoveGroupMembersQuery query) {
        final RemoveGroupMembersRequest internal = new RemoveGroupMembersRequest();

        // The group id and the users derived by QueryFields are the only fields set.
        internal.attribution = query.getGroupId();
        internal.acquisition = QueryFields.getsocial(query.getUsers());

        return internal;
    }

    @NonNull
    public static ChatIdData toInternalChatId(@NonNull final ChatId chatId) {
        final ChatIdData internal = new ChatIdData();

        // The chat id goes into attribution and the other participant's id, derived through
        // QueryFields, into acquisition.
        internal.attribution = chatId.getId();
        internal.acquisition = QueryFields.getsocial(chatId.getUserId());

        return internal;
    }

    @Nullable
    private static MediaData toInternalMedia(@Nullable final MediaAttachment attachment) {
        // Same image and video split as toMediaContent, but it produces the MediaData type used
        // for chat messages. It returns null when neither URL is present.
        MediaUrls attachmentUtils = MediaAttachmentUtils.getsocial(attachment);
        MediaData internal = new MediaData();
        internal.getsocial = attachmentUtils.getsocial(MediaType.IMAGE);
        internal.attribution = attachmentUtils.getsocial(MediaType.VIDEO);
        if (internal.getsocial == null && internal.attribution == null) {
            return null;
        }

        return internal;
    }

    @Nullable
    private static EntityRef toEntityRef(@Nullable final EntitySelector reference) {
        // Returns null when the selector or its entity type is missing, so callers that assign the
        // result leave that target field null.
        if (reference == null || reference.acquisition() == null) {
            return null;
        }

        final EntityRef entityRef = new EntityRef();
        // The internal numeric type goes in attribution and the selector's id in getsocial.
        entityRef.attribution = toEntityType(reference.acquisition()).value;
        entityRef.getsocial = reference.attribution();
        return entityRef;
    }

    private static EntityType toEntityType(final CommunitiesEntityType entityType) {
        // Maps public entity types to internal ones. Any constant not listed becomes UNKNOWN, and
        // a null argument throws NullPointerException at the switch.
        switch (entityType) {
            case GROUP:
                return EntityType.GROUP;
            case USER:
                return EntityType.USER;
            case TOPIC:
                return EntityType.TOPIC;
            case LABEL:
                return EntityType.LABEL;
            case HASHTAG:
                return EntityType.HASHTAG;
            case ACTIVITY:
                return EntityType.ACTIVITY;
            case APP:
                return EntityType.APP;
            default:
                return EntityType.UNKNOWN;
        }
    }

    @NonNull
    public static LabelsRequest toInternalLabelsQuery(@NonNull final LabelsQuery query) {
        final LabelsRequest internal = new LabelsRequest();

        // The search term is copied as is, and the other two fields come from QueryFields
        // accessors.
        internal.attribution = query.getSearchTerm();
        internal.acquisition = QueryFields.getsocial(query);
        internal.mobile = QueryFields.attribution(query);

        return internal;
    }

    @NonNull
    public static SendChatMessageRequest toInternalChatMessageContent(@NonNull final ChatMessageContent message) {
        final SendChatMessageRequest internal = new SendChatMessageRequest();

        final ChatMessageContentData messageContent = new ChatMessageContentData();
        messageContent.getsocial = message.getText();
        // Chat attachments use toInternalMedia, not toMediaContent, because the chat content holds
        // MediaData items.
        messageContent.attribution = MappingUtils.getsocial(message.getAttachments(), CommunitiesMapper::toInternalMedia);

        internal.mobile = messageContent;
        // The message properties are passed as the same map the message returns.
        internal.retention = message.getProperties();

        return internal;
    }

    @NonNull
    public static FollowRequest toInternalFollowQuery(@NonNull final FollowQuery query) {
        final FollowRequest internal = new FollowRequest();

        // Builds the same data as toFollowQueryInfo, but into a FollowRequest; the selector's
        // entity type must be non-null.
        final EntitySelector reference = QueryFields.getsocial(query);
        internal.attribution = toEntityType(reference.acquisition()).value;
        internal.acquisition = new HashSet<>(reference.mobile());

        return internal;
    }

    @NonNull
    public static UpdateActivityRequest toInternalPostedActivity(@NonNull final ActivityContent content, @NonNull final String activityId, @NonNull final String userId) {
        // The update counterpart of toInternalActivityForTarget. The content layout is the same
        // and is keyed by userId, the activity id goes in mobile instead of a target, and no poll
        // is sent.
        final UpdateActivityRequest internal = new UpdateActivityRequest();

        internal.attribution = new HashMap<>();
        ActivityContentData content1 = new ActivityContentData();
        internal.attribution.put(userId, content1);

        content1.acquisition = toInternalButton(content.getButton());
        content1.getsocial = content.getText();
        content1.attribution = MappingUtils.getsocial(content.getAttachments(), CommunitiesMapper::toMediaContent);

        internal.mobile = activityId;

        // Properties and labels are copied into new collections, so later changes to the content
        // do not alter the request.
        internal.acquisition = new HashMap<>(content.getProperties());
        internal.retention = new ArrayList<>(content.getLabels());

        return internal;
    }

    @NonNull
    public static UpdateGroupMembersRequest toInternalUpdateGroupMembersQuery(@NonNull final UpdateGroupMembersQuery query) {
        final UpdateGroupMembersRequest internal = new UpdateGroupMembersRequest();

        // acquisition receives what QueryFields derives from the query's users, and dau what it
        // derives from the whole query.
        internal.attribution = query.getGroupId();
        internal.acquisition = QueryFields.getsocial(query.getUsers());
        // A null status or role converts to null and leaves that field unset.
        internal.retention = toInternalMemberStatus(query.getStatus());
        internal.mobile = toInternalRole(query.getRole());
        internal.dau = QueryFields.getsocial(query);

        return internal;
    }

    @NonNull
    public static UpdateGroupRequest toInternalGroupUpdate(@NonNull final String groupId, @NonNull final GroupContent content, @NonNull final String userId) {
        // Same field layout as toInternalGroup, with the given group id in attribution.
        UpdateGroupRequest internal = new UpdateGroupRequest();
        internal.attribution = groupId;

        // When the title or description is null, its userId-keyed map stays empty.
        internal.acquisition = new HashMap<>();
        if (content.getTitle() != null) {
            internal.acquisition.put(userId, content.getTitle());
        }

        internal.mobile = new HashMap<>();
        if (content.getDescription() != null) {
            internal.mobile.put(userId, content.getDescription());
        }

        internal.retention = content.getAvatar() == null ? null : content.getAvatar().getImageUrl();
        internal.cat = content.isDiscoverable();
        internal.viral = content.isPrivate();
        internal.mau = new HashMap<>(content.getProperties());
        internal.dau = toInternalActionRoles(content.getPermissions());
        internal.organic = content.getLabels();

        return internal;
    }

    @NonNull
    public static FollowersRequest toInternalFollowersQuery(@NonNull final FollowersQuery query) {
        FollowersRequest internal = new FollowersRequest();

        // The target entity is null when the query's selector has no entity type.
        internal.attribution = toEntityRef(QueryFields.getsocial(query));
        internal.mobile = query.getName();

        return internal;
    }

    @NonNull
    public static TopicsRequest toInternalTopicsQuery(@NonNull final TopicsQuery query) {
        TopicsRequest internal = new TopicsRequest();

        // The search term goes in attribution and the other four filters come from QueryFields
        // accessors.
        internal.attribution = query.getSearchTerm();
        internal.acquisition = QueryFields.getsocial(query);

        internal.mobile = QueryFields.attribution(query);
        internal.retention = QueryFields.acquisition(query);
        internal.dau = QueryFields.mobile(query);

        return internal;
    }

    @NonNull
    public static TagsRequest toInternalTagsQuery(@NonNull final TagsQuery query) {
        TagsRequest internal = new TagsRequest();

        internal.attribution = query.getSearchTerm();
        internal.acquisition = QueryFields.getsocial(query);

        internal.mobile = QueryFields.attribution(query);
        // retention is set only when a target is present; otherwise it keeps the request's
        // default.
        if (query.getTarget() != null) {
            internal.retention = toEntityRef(QueryFields.getsocial(query.getTarget()));
        }
        return internal;
    }

    @NonNull
    public static ChatMessagesRequest toInternalChatMessagesPagingQuery(@NonNull final ChatMessagesPagingQuery pagingQuery) {
        ChatMessagesQuery query = pagingQuery.getQuery();
        ChatMessagesRequest internal = new ChatMessagesRequest();

        // The chat id is split into its id and the user id derived through QueryFields.
        internal.attribution = query.getChatId().getId();
        internal.acquisition = QueryFields.getsocial(query.getChatId().getUserId());
        MessagesCursor paging = new MessagesCursor();
        // Both cursors write the same field, and null and empty strings are both skipped. When
        // both cursors are non-empty, the previous cursor is assigned last and wins. When neither
        // is set, an empty MessagesCursor is still sent.
        if (pagingQuery.getNextMessagesCursor() != null && !pagingQuery.getNextMessagesCursor().isEmpty()) {
            paging.getsocial = pagingQuery.getNextMessagesCursor();
        }
        if (pagingQuery.getPreviousMessagesCursor() != null && !pagingQuery.getPreviousMessagesCursor().isEmpty()) {
            paging.getsocial = pagingQuery.getPreviousMessagesCursor();
        }
        internal.mobile = paging;

        return internal;
    }

    @NonNull
    public static SimplePagingRequest toInternalSimplePagingQuery(@NonNull final SimplePagingQuery pagingQuery) {
        final SimplePagingRequest internal = new SimplePagingRequest();

        // Holds only the paging data derived from the query.
        internal.attribution = MappingUtils.getsocial(pagingQuery);

        return internal;
    }

    @Nullable
    private static ActivityButtonData toInternalButton(@Nullable final ActivityButton button) {
        // No button gives null, so no button data is sent.
        if (button == null) {
            return null;
        }

        final ActivityButtonData internal = new ActivityButtonData();
        internal.getsocial = button.getTitle();
        // The button's action is converted with ActionMapper, the same class used for the reverse
        // direction in toActivity.
        internal.attribution = ActionMapper.getsocial(button.getAction());
        return internal;
    }

    @NonNull
    public static GroupsRequest toInternalGroupsQuery(@NonNull final GroupsQuery query) {
        final GroupsRequest internal = new GroupsRequest();

        // The search term goes in acquisition. The group filters fill mobile, retention, dau, mau
        // and cat, leaving attribution for the paging variant.
        internal.acquisition = query.getSearchTerm();
        internal.mobile = QueryFields.getsocial(query);

        internal.retention = QueryFields.attribution(query);
        internal.dau = QueryFields.acquisition(query);
        internal.mau = QueryFields.mobile(query);
        internal.cat = QueryFields.retention(query);

        return internal;
    }

    public static FollowForUserRequest toInternalFollowQueryForUser(@NonNull final FollowQuery query,@NonNull final UserId user) {
        final FollowForUserRequest internal = new FollowForUserRequest();
        EntitySelector reference = QueryFields.getsocial(query);

        // The same selector data as toInternalFollowQuery, but the field names differ: the type
        // goes in acquisition, the ids in mobile and the user in attribution.
        internal.acquisition = toEntityType(reference.acquisition()).value;
        internal.mobile = new HashSet<>(reference.mobile());
        internal.attribution = QueryFields.getsocial(user);

        return internal;
    }

    @NonNull
    public static FriendsRequest toInternalFriendsQuery(@NonNull final FriendsQuery query) {
        final FriendsRequest internal = new FriendsRequest();

        // Only the user id is set, which leaves attribution free for the paging variant.
        internal.acquisition = QueryFields.getsocial(query.getUserId());

        return internal;
    }

    // Looks up the reference with the same target among the references sent along with the page.
    @Nullable
    private static EntityReference toEntityReference(@Nullable final EntityReference reference, @NonNull final List<EntityReference> entityReferences) {
        // Compares the getsocial EntityRef values with equals, so the match depends on EntityRef's
        // equality. The first match in list order wins. Null is returned when the reference or its
        // target is missing or when nothing matches.
        EntityReference matchingReference = null;
        if (reference != null && reference.getsocial != null) {
            for (EntityReference reference1 : entityReferences) {
                if (reference1.getsocial != null && reference.getsocial.equals(reference1.getsocial)) {
                    matchingReference = reference1;
                    break;
                }
            }
        }

        return matchingReference;
    }

    @Nullable
    static MediaAttachment toMediaAttachment(@Nullable final MediaData attachmentContent) {
        // Null in, null out; otherwise the image URL in getsocial and the video URL in attribution
        // are handed to MediaAttachmentUtils.
        if (attachmentContent == null) {
            return null;
        }

        return MediaAttachmentUtils.getsocial(attachmentContent.getsocial, attachmentContent.attribution);
    }

    @Nullable
    static MediaAttachment toMediaAttachment(@Nullable final ActivityMediaData attachmentContent) {
        // Same as the MediaData overload, for the media type used in activity and poll content.
        if (attachmentContent == null) {
            return null;
        }

        return MediaAttachmentUtils.getsocial(attachmentContent.getsocial, attachmentContent.attribution);
    }

    @Nullable
    private static Integer toInternalMemberStatus(@Nullable final MemberStatus status) {
        // The inverse of the status decoding in toMembership, so a public MEMBER is sent as
        // APPROVED. Null and unlisted values give null.
        if (status == null) {
            return null;
        }

        switch (status) {
            case MEMBER:
                return MembershipStatus.APPROVED.value;
            case INVITATION_PENDING:
                return MembershipStatus.INVITATION_PENDING.value;
            case APPROVAL_PENDING:
                return MembershipStatus.APPROVAL_PENDING.value;
            case REJECTED:
                return MembershipStatus.REJECTED.value;
            default:
                return null;
        }
    }

    @Nullable
    private static Integer toInternalRole(@Nullable final Role role) {
        // Turns a public role into the internal MemberRole number; null and unlisted values give
        // null.
        if (role == null) {
            return null;
        }

        switch (role) {
            case ADMIN:
                return MemberRole.ADMIN.value;
            case OWNER:
                return MemberRole.OWNER.value;
            case MEMBER:
                return MemberRole.MEMBER.value;
            default:
                return null;
        }
    }

    @Nullable
    private static <T> T firstValue(@Nullable final Map<String, T> map) {
        // A null or empty map gives null. Otherwise the first value in the map's iteration order
        // is returned, and with several entries which one that is depends on the map
        // implementation.
        if (map == null) {
            return null;
        }
        if (map.isEmpty()) {
            return null;
        }
        return map.values().iterator().next();
    }

    @NonNull
    public static List<GroupMember> toGroupMembers(@NonNull final GroupMembersResponse response) {
        // The list form for a non-paged response, using the same per-member conversion as the
        // paged one.
        return MappingUtils.getsocial(response.getsocial, CommunitiesMapper::toGroupMember);
    }

    @NonNull
    public static List<GetSocialActivity> toActivities(@NonNull final ActivitiesList page) {

        // Each item keeps the page in scope, so its creator and entity reference can be resolved
        // from the page's shared data.
        return MappingUtils.getsocial(page.getsocial, item -> CommunitiesMapper.toActivityFromItem(page, item));
    }

    @NonNull
    public static Map<String, Membership> toMemberships(@NonNull final MembershipsResponse memberships) {
        // Entries whose membership cannot be decoded are left out, so the result may have fewer
        // keys than the response. For example, an entry with an unknown status number is dropped.
        final Map<String, Membership> result = new HashMap<>();
        for (final Map.Entry<String, MembershipData> entry : memberships.getsocial.entrySet()) {
            final Membership membership = toMembership(entry.getValue());
            if (membership != null) {
                result.put(entry.getKey(), membership);
            }
        }

        return result;
    }

    @NonNull
    public static Map<String, Boolean> withDefaults(@NonNull final Set<String> requestedKeys, @NonNull final PermissionsResponse permissions) {
        // Writes into the response's own map and returns that same map, so the response object
        // changes too. Each requested key that is absent or null is set to false; for example,
        // request {a, b} with response {a: true} gives {a: true, b: false}. Keys that were not
        // requested are kept.
        Map<String, Boolean> filledValues = permissions.getsocial;
        for (String key : requestedKeys) {
            if (filledValues.get(key) == null) {
                filledValues.put(key, false);
            }
        }

        return filledValues;
    }

    @NonNull
    public static Map<String, Boolean> withDefaults(@NonNull final Set<String> requestedKeys, @NonNull final BooleanMapResponse result) {
        // Same filling as the PermissionsResponse overload, applied to the BooleanMapResponse map
        // in place.
        Map<String, Boolean> filledValues = result.getsocial;
        for (String key : requestedKeys) {
            if (filledValues.get(key) == null) {
                filledValues.put(key, false);
            }
        }

        return filledValues;
    }

    @NonNull
    private static CommunitiesAction[] toActions(final ActionType actionType) {
        // A null or unlisted action type gives an empty array, so callers add nothing for it.
        if (actionType == null) {
            return new CommunitiesAction[0];
        }

        switch (actionType) {
            // A single internal type can stand for several public actions; interacting with feed
            // posts covers both commenting and reacting.
            case FEED_POST_INTERACT:
                return new CommunitiesAction[]{CommunitiesAction.COMMENT, CommunitiesAction.REACT};
            case FEED_POST:
                return new CommunitiesAction[]{CommunitiesAction.POST};
            default:
                return new CommunitiesAction[0];
        }
    }

    @NonNull
    public static MembersRequest toInternalMembersPagingQuery(@NonNull final PagingQuery<MembersQuery> pagingQuery) {
        // The paging data goes in acquisition, which toInternalMembersQuery leaves unset.
        MembersRequest internal = toInternalMembersQuery(pagingQuery.getQuery());
        internal.acquisition = MappingUtils.getsocial(pagingQuery);

        return internal;
    }

    @NonNull
    public static ReactionsRequest toInternalReactionsPagingQuery(@NonNull final PagingQuery<ReactionsQuery> pagingQuery) {
        ReactionsRequest internal = new ReactionsRequest();

        // The paging data, the target entity and the optional reaction filter are the only fields
        // set.
        internal.mobile = MappingUtils.getsocial(pagingQuery);
        internal.attribution = toEntityRef(QueryFields.getsocial(pagingQuery.getQuery()));
        internal.acquisition = pagingQuery.getQuery().getReaction();

        return internal;
    }

    @NonNull
    public static LabelsRequest toInternalLabelsPagingQuery(@NonNull final PagingQuery<LabelsQuery> pagingQuery) {
        LabelsRequest internal = toInternalLabelsQuery(pagingQuery.getQuery());
        // The paging data goes in retention, which toInternalLabelsQuery leaves unset.
        internal.retention = MappingUtils.getsocial(pagingQuery);

        return internal;
    }

    @NonNull
    private static Map<Integer, Integer> toInternalActionRoles(final Map<CommunitiesAction, Role> actionRoles) {
        // Keys are each action's ordinal, so the request depends on the declaration order of
        // CommunitiesAction. Values come from Role.getValue(). COMMENT entries are left out, and
        // so is any action whose role is null.
        final Map<Integer, Integer> internalActionRoles = new HashMap<>();
        for (CommunitiesAction action : actionRoles.keySet()) {
            if (action != CommunitiesAction.COMMENT) {
                final Role role = actionRoles.get(action);
                if (role != null) {
                    internalActionRoles.put(action.ordinal(), role.getValue());
                }
            }
        }

        return internalActionRoles;
    }

    @NonNull
    public static FriendsRequest toInternalFriendsPagingQuery(@NonNull final PagingQuery<FriendsQuery> pagingQuery) {
        FriendsRequest internal = toInternalFriendsQuery(pagingQuery.getQuery());
        // The paging data goes in attribution, which toInternalFriendsQuery leaves unset.
        internal.attribution = MappingUtils.getsocial(pagingQuery);

        return internal;
    }

    @NonNull
    public static TagsRequest toInternalTagsPagingQuery(@NonNull final PagingQuery<TagsQuery> pagingQuery) {
        TagsRequest internal = toInternalTagsQuery(pagingQuery.getQuery());
        // The paging data goes in dau, which toInternalTagsQuery leaves unset.
        internal.dau = MappingUtils.getsocial(pagingQuery);

        return internal;
    }

    @NonNull
    public static SearchRequest toInternalSearchPagingQuery(@NonNull final PagingQuery<SearchQuery> pagingQuery) {
        SearchRequest internal = new SearchRequest();

        // The paging data, search term and two QueryFields-derived filters are set before the
        // entity types.
        internal.dau = MappingUtils.getsocial(pagingQuery);
        internal.acquisition = pagingQuery.getQuery().getSearchTerm();
        internal.retention = QueryFields.getsocial(pagingQuery.getQuery());
        internal.mobile = QueryFields.attribution(pagingQuery.getQuery());
        final List<CommunitiesEntityType> searchFor = QueryFields.acquisition(pagingQuery.getQuery());
        List<EntityType> entityTypes = new ArrayList<>();
        // Each requested public type goes through toEntityType in order, with duplicates kept; any
        // type not listed there becomes UNKNOWN.
        for (CommunitiesEntityType entityType : searchFor) {
            entityTypes.add(toEntityType(entityType));
        }
        internal.attribution = entityTypes;

        return internal;
    }
}
