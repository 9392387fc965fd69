/*
 * Keeps activities, reactions, polls, reports, groups, topics, follows and chat messages in plain
 * maps inside this process, and answers the SDK's calls from those maps while holding the object's
 * lock. The SDK's remote server keeps these records on its own side of the network instead, so
 * here every record lasts only as long as this object.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntity;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CommunitiesSettings;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.Poll;
import im.getsocial.sdk.communities.PollOption;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.communities.PollStatus;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserReactions;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the SDK's remote server (see InMemoryServer): activities in feeds,
 * comments, reactions, polls, reports, groups, topics, tags, follows, chats and user statuses.
 */
abstract class CommunitiesServer extends SessionServer {
    private static final Pattern TAG = Pattern.compile("#(\\w+)");
    private static final Pattern MENTION = Pattern.compile("@(\\w+)");
    private static final long ONLINE_SECONDS = 600;

    static final class ActivityRecord {
        final String id = newId();
        final String authorId;
        final CommunitiesEntityType targetType;
        final String targetId;
        final String text;
        final List<MediaAttachment> attachments = new ArrayList<>();
        final long createdAt = now();
        final boolean announcement;
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
        final Set<String> commenters = new LinkedHashSet<>();
        PollRecord poll;
        int commentsCount;

        ActivityRecord(final String authorId, final CommunitiesEntityType targetType, final String targetId, final String text,
                       final boolean announcement) {
            this.authorId = authorId;
            this.targetType = targetType;
            this.targetId = targetType == CommunitiesEntityType.APP ? "" : targetId;
            this.text = text;
            this.announcement = announcement;
        }

        boolean isIn(final CommunitiesEntityType type, final String id) {
            return targetType == type && (type == CommunitiesEntityType.APP || targetId.equals(id));
        }
    }

    static final class PollRecord {
        final boolean multipleVotes;
        final Map<String, PollOptionContent> options = new LinkedHashMap<>();
        final Map<String, Set<String>> votes = new HashMap<>();

        PollRecord(final boolean multipleVotes) {
            this.multipleVotes = multipleVotes;
        }
    }

    static final class GroupRecord {
        final String id;
        String title;
        String description;
        String avatarUrl;
        final Map<CommunitiesAction, Role> permissions = new EnumMap<>(CommunitiesAction.class);
        final Map<String, Membership> members = new LinkedHashMap<>();

        GroupRecord(final String id) {
            this.id = id;
        }
    }

    static final class TopicRecord {
        final String id;
        final String title;
        final Set<CommunitiesAction> allowed;

        TopicRecord(final String id, final String title, final Set<CommunitiesAction> allowed) {
            this.id = id;
            this.title = title;
            this.allowed = allowed;
        }
    }

    final Map<String, ActivityRecord> activities = new LinkedHashMap<>();
    final Map<String, List<ReportingReason>> reports = new HashMap<>();
    final Map<String, GroupRecord> groups = new LinkedHashMap<>();
    final Map<String, TopicRecord> topics = new LinkedHashMap<>();
    final Map<String, Set<String>> followers = new HashMap<>();
    final Map<String, List<ChatMessage>> chats = new HashMap<>();

    // ---- the stand-in's own calls, made as a dashboard would

    public final synchronized void createTopic(final String id, final String title, final CommunitiesAction... allowed) {
        topics.put(id, new TopicRecord(id, title, allowed.length == 0 ? EnumSet.noneOf(CommunitiesAction.class) : EnumSet.copyOf(Arrays.asList(allowed))));
    }

    /**
     * The announcement is the app's.
     */
    public final synchronized String postAnnouncement(final EntitySelector target, final String text) {
        final ActivityRecord announcement = new ActivityRecord(User.APPLICATION_ID, target.getType(), target.getFirstId(), text, true);
        activities.put(announcement.id, announcement);
        return announcement.id;
    }

    /**
     * The session's user follows the entity.
     */
    public final synchronized void follow(final EntitySelector entity) {
        followers.computeIfAbsent(key(entity), k -> new LinkedHashSet<>()).add(sessionUser.id);
    }

    public final synchronized List<ReportingReason> getReports(final String activityId) {
        return reports.getOrDefault(activityId, Collections.emptyList());
    }

    // ---- helpers

    static String key(final EntitySelector entity) {
        return entity.getType() + ":" + entity.getFirstId();
    }

    static <T> Result<PagingResult<T>> page(final List<T> all, final PagingQuery<?> query) {
        final int from = query.getNextCursor() == null ? 0 : Integer.parseInt(query.getNextCursor());
        final int to = Math.min(all.size(), from + query.getLimit());
        return Result.success(new PagingResult<>(new ArrayList<>(all.subList(Math.min(from, to), to)), to < all.size() ? String.valueOf(to) : null));
    }

    static <T> Result<T> notFound(final String what) {
        return fail(204, what + " not found");
    }

    private GetSocialActivity toActivity(final ActivityRecord activity) {
        final Map<String, Integer> counts = new HashMap<>();
        final List<UserReactions> reactions = new ArrayList<>();
        for (final Map.Entry<String, Set<String>> entry : activity.reactions.entrySet()) {
            for (final String reaction : entry.getValue()) {
                counts.merge(reaction, 1, Integer::sum);
            }
            if (!entry.getValue().isEmpty()) {
                reactions.add(new UserReactions(toUser(entry.getKey()), new HashSet<>(entry.getValue())));
            }
        }
        final Set<User> commenters = new LinkedHashSet<>();
        for (final String commenter : activity.commenters) {
            commenters.add(toUser(commenter));
        }
        return new GetSocialActivity(activity.id, activity.text, toUser(activity.authorId), new ArrayList<>(activity.attachments),
                activity.targetType == CommunitiesEntityType.ACTIVITY ? "comment" : "post", activity.announcement, commenters,
                new ArrayList<>(), activity.commentsCount, reactions, counts,
                new HashSet<>(activity.reactions.getOrDefault(sessionUser.id, Collections.emptySet())), new HashMap<>(),
                activity.createdAt, mentions(activity.text), null, new CommunitiesEntity(activity.targetType, activity.targetId),
                "published", toPoll(activity.poll), 0, new ArrayList<>(), false, 0);
    }

    /**
     * A user is mentioned by "@" and the user's id.
     */
    private List<Mention> mentions(final String text) {
        final List<Mention> mentions = new ArrayList<>();
        final Matcher matcher = MENTION.matcher(text == null ? "" : text);
        while (matcher.find()) {
            if (users.containsKey(matcher.group(1))) {
                mentions.add(new Mention(matcher.group(1), matcher.start(), matcher.end()));
            }
        }
        return mentions;
    }

    private Poll toPoll(final PollRecord poll) {
        if (poll == null) {
            return null;
        }
        final List<PollOption> options = new ArrayList<>();
        for (final PollOptionContent option : poll.options.values()) {
            int votes = 0;
            for (final Set<String> voted : poll.votes.values()) {
                votes += voted.contains(option.getOptionId()) ? 1 : 0;
            }
            final boolean mine = poll.votes.getOrDefault(sessionUser.id, Collections.emptySet()).contains(option.getOptionId());
            options.add(new PollOption(option.getOptionId(), option.getText(), option.getAttachment(), votes, mine));
        }
        return new Poll(options, poll.multipleVotes);
    }

    private List<GetSocialActivity> toActivities(final Predicate<ActivityRecord> filter) {
        final List<GetSocialActivity> found = new ArrayList<>();
        for (final ActivityRecord activity : activities.values()) {
            if (filter.test(activity)) {
                found.add(0, toActivity(activity));
            }
        }
        return found;
    }

    /**
     * What the session's user may do in a topic or group.
     */
    private CommunitiesSettings settings(final Set<CommunitiesAction> topicActions, final GroupRecord group) {
        final Map<CommunitiesAction, Boolean> allowed = new EnumMap<>(CommunitiesAction.class);
        for (final CommunitiesAction action : CommunitiesAction.values()) {
            if (group == null) {
                allowed.put(action, topicActions.contains(action));
            } else {
                final Membership membership = group.members.get(sessionUser.id);
                final Role needed = group.permissions.get(action);
                allowed.put(action, membership != null && membership.getStatus() == MemberStatus.MEMBER
                        && (needed == null || membership.getRole().getValue() <= needed.getValue()));
            }
        }
        return new CommunitiesSettings(allowed);
    }

    private Group toGroup(final GroupRecord group) {
        return new Group(group.id, group.title, group.description, group.avatarUrl, settings(null, group),
                group.members.get(sessionUser.id), group.members.size());
    }

    private Topic toTopic(final TopicRecord topic) {
        return new Topic(topic.id, topic.title, settings(topic.allowed, null),
                followers.getOrDefault(key(EntitySelector.ofTopic(topic.id)), Collections.emptySet()).size());
    }

    /**
     * Whether the session's user may act in the feed; other feeds are open.
     */
    private boolean isAllowed(final CommunitiesEntityType type, final String id, final CommunitiesAction action) {
        if (type == CommunitiesEntityType.TOPIC) {
            return topics.get(id).allowed.contains(action);
        }
        return type != CommunitiesEntityType.GROUP || settings(null, groups.get(id)).isActionAllowed(action);
    }

    // ---- activities

    @Override
    public final synchronized Result<GetSocialActivity> postActivity(final ActivityContent content, final PostActivityTarget target,
                                                                     final Map<String, String> sessionData) {
        if (sessionUser(sessionData) == null) {
            return noSession();
        }
        final EntitySelector selector = QueryFields.getEntitySelector(target);
        final String targetId = selector.getType() == CommunitiesEntityType.USER && selector.getFirstId() == null ? sessionUser.id : selector.getFirstId();
        ActivityRecord parent = null;
        CommunitiesEntityType feedType = selector.getType();
        String feedId = targetId;
        if (feedType == CommunitiesEntityType.ACTIVITY) {
            parent = activities.get(feedId);
            if (parent == null) {
                return fail(ErrorCode.ACTIVITY_NOT_FOUND, "Activity " + feedId + " not found");
            }
            feedType = parent.targetType;
            feedId = parent.targetId;
        } else if (feedType == CommunitiesEntityType.TOPIC && !topics.containsKey(feedId)
                || feedType == CommunitiesEntityType.GROUP && !groups.containsKey(feedId)) {
            return notFound(feedType + " " + feedId);
        }
        if (!isAllowed(feedType, feedId, parent == null ? CommunitiesAction.POST : CommunitiesAction.COMMENT)) {
            return fail(204, "Not allowed in " + feedType + " " + feedId);
        }
        final ActivityRecord activity = new ActivityRecord(sessionUser.id, selector.getType(), targetId, content.getText(), false);
        activity.attachments.addAll(content.getAttachments());
        if (content.getPoll() != null) {
            activity.poll = new PollRecord(content.getPoll().allowsMultipleVotes());
            for (final PollOptionContent option : content.getPoll().getPollOptions()) {
                final String optionId = option.getOptionId() == null ? newId() : option.getOptionId();
                activity.poll.options.put(optionId, new PollOptionContent().withOptionId(optionId).withText(option.getText())
                        .withAttachment(option.getAttachment()));
            }
        }
        if (parent != null) {
            parent.commentsCount++;
            parent.commenters.add(sessionUser.id);
        }
        activities.put(activity.id, activity);
        return Result.success(toActivity(activity));
    }

    @Override
    public final synchronized Result<GetSocialActivity> activityById(final String activityId) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final ActivityRecord activity = activities.get(activityId);
        return activity == null ? fail(ErrorCode.ACTIVITY_NOT_FOUND, "Activity " + activityId + " not found") : Result.success(toActivity(activity));
    }

    @Override
    public final synchronized Result<PagingResult<GetSocialActivity>> getActivities(final PagingQuery<ActivitiesQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final EntitySelector selector = QueryFields.getEntitySelector(query.getQuery());
        final String id = selector.getType() == CommunitiesEntityType.USER && selector.getFirstId() == null ? sessionUser.id : selector.getFirstId();
        if (selector.getType() == CommunitiesEntityType.TOPIC && !topics.containsKey(id)
                || selector.getType() == CommunitiesEntityType.GROUP && !groups.containsKey(id)) {
            return notFound(selector.getType() + " " + id);
        }
        final boolean withPoll = QueryFields.getActivityPollValue(query.getQuery()) == PollStatus.WITH_POLL.getValue();
        return page(toActivities(activity -> !activity.announcement && activity.isIn(selector.getType(), id)
                && (!withPoll || activity.poll != null)), query);
    }

    @Override
    public final synchronized Result<List<GetSocialActivity>> getAnnouncements(final AnnouncementsQuery query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final EntitySelector selector = QueryFields.getEntitySelector(query);
        return Result.success(toActivities(activity -> activity.announcement && activity.isIn(selector.getType(), selector.getFirstId())));
    }

    private Result<ActivityRecord> findActivity(final String activityId) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final ActivityRecord activity = activities.get(activityId);
        return activity == null ? fail(ErrorCode.ACTIVITY_NOT_FOUND, "Activity " + activityId + " not found") : Result.success(activity);
    }

    /**
     * Reactions where the activity's feed allows them; a comment is in its parent's feed.
     */
    private Result<Set<String>> reactionsOf(final String activityId) {
        return findActivity(activityId).mapOutcome(activity -> {
            final ActivityRecord feed = activity.targetType == CommunitiesEntityType.ACTIVITY ? activities.get(activity.targetId) : activity;
            return isAllowed(feed.targetType, feed.targetId, CommunitiesAction.REACT) ? Outcome.success()
                    : Outcome.failure(new GetSocialError(204, "Reactions are not allowed in " + feed.targetType + " " + feed.targetId));
        }).thenResult(() -> Result.success(activities.get(activityId).reactions.computeIfAbsent(sessionUser.id, user -> new LinkedHashSet<>())));
    }

    @Override
    public final synchronized Outcome addReaction(final String activityId, final String reaction) {
        return reactionsOf(activityId).consume(reactions -> reactions.add(reaction));
    }

    @Override
    public final synchronized Outcome removeReaction(final String activityId, final String reaction) {
        return reactionsOf(activityId).consume(reactions -> reactions.remove(reaction));
    }

    @Override
    public final synchronized Outcome updateReactions(final String activityId, final Set<String> reactions) {
        return reactionsOf(activityId).consume(mine -> {
            mine.clear();
            mine.addAll(reactions);
        });
    }

    @Override
    public final synchronized Outcome vote(final String activityId, final Set<String> pollOptionIds) {
        return findActivity(activityId).mapOutcome(activity -> {
            if (activity.poll == null || !activity.poll.options.keySet().containsAll(pollOptionIds)) {
                return Outcome.failure(new GetSocialError(204, "No such poll options: " + pollOptionIds));
            }
            if (pollOptionIds.size() > 1 && !activity.poll.multipleVotes) {
                return Outcome.failure(new GetSocialError(204, "The poll takes one vote"));
            }
            activity.poll.votes.put(sessionUser.id, new HashSet<>(pollOptionIds));
            return Outcome.success();
        });
    }

    @Override
    public final synchronized Outcome reportActivity(final String activityId, final ReportingReason reason, final String explanation) {
        return findActivity(activityId).consume(activity -> reports.computeIfAbsent(activityId, id -> new ArrayList<>()).add(reason));
    }

    @Override
    public final synchronized Outcome removeActivities(final RemoveActivitiesQuery query) {
        for (final String activityId : QueryFields.getActivityIdsToRemove(query)) {
            final Result<ActivityRecord> found = findActivity(activityId);
            if (!found.isSuccess()) {
                return Outcome.failure(found.getError());
            }
            final ActivityRecord activity = found.getValue();
            if (!activity.authorId.equals(sessionUser.id)) {
                return Outcome.failure(new GetSocialError(204, "Only the author can remove " + activityId));
            }
            activities.remove(activityId);
            activities.values().removeIf(comment -> comment.isIn(CommunitiesEntityType.ACTIVITY, activityId));
            if (activity.targetType == CommunitiesEntityType.ACTIVITY && activities.containsKey(activity.targetId)) {
                activities.get(activity.targetId).commentsCount--;
            }
        }
        return Outcome.success();
    }

    // ---- groups, topics, tags, followers

    @Override
    public final synchronized Result<Group> createGroup(final GroupContent content, final Map<String, String> sessionData) {
        if (sessionUser(sessionData) == null) {
            return noSession();
        }
        final String id = content.getId() == null ? newId() : content.getId();
        if (groups.containsKey(id) || content.getTitle() == null) {
            return fail(204, "A group needs a new id and a title");
        }
        final GroupRecord group = new GroupRecord(id);
        group.members.put(sessionUser.id, new Membership(Role.OWNER, MemberStatus.MEMBER));
        groups.put(id, group);
        return updateGroup(id, content, sessionData);
    }

    @Override
    public final synchronized Result<Group> updateGroup(final String groupId, final GroupContent content, final Map<String, String> sessionData) {
        if (sessionUser(sessionData) == null) {
            return noSession();
        }
        final GroupRecord group = groups.get(groupId);
        if (group == null) {
            return notFound("Group " + groupId);
        }
        final Membership membership = group.members.get(sessionUser.id);
        if (membership == null || membership.getRole() == Role.MEMBER) {
            return fail(204, "Only owners and admins can change group " + groupId);
        }
        group.title = content.getTitle() == null ? group.title : content.getTitle();
        group.description = content.getDescription() == null ? group.description : content.getDescription();
        group.avatarUrl = content.getAvatar() == null ? group.avatarUrl : content.getAvatar().getImageUrl();
        group.permissions.putAll(content.getPermissions());
        return Result.success(toGroup(group));
    }

    @Override
    public final synchronized Result<Group> fetchGroup(final String groupId) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final GroupRecord group = groups.get(groupId);
        return group == null ? notFound("Group " + groupId) : Result.success(toGroup(group));
    }

    @Override
    public final synchronized Result<PagingResult<Group>> fetchGroupsPage(final PagingQuery<GroupsQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final List<Group> all = new ArrayList<>();
        for (final GroupRecord group : groups.values()) {
            all.add(toGroup(group));
        }
        return page(all, query);
    }

    @Override
    public final Result<PagingResult<Group>> fetchGroups(final GroupsQuery query) {
        return fetchGroupsPage(new PagingQuery<>(query));
    }

    @Override
    public final synchronized Result<PagingResult<GroupMember>> fetchMembersPage(final PagingQuery<MembersQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final GroupRecord group = groups.get(QueryFields.getGroupId(query.getQuery()));
        if (group == null) {
            return notFound("Group " + QueryFields.getGroupId(query.getQuery()));
        }
        final List<GroupMember> members = new ArrayList<>();
        for (final Map.Entry<String, Membership> member : group.members.entrySet()) {
            members.add(new GroupMember(toUser(member.getKey()), member.getValue()));
        }
        return page(members, query);
    }

    @Override
    public final Result<PagingResult<GroupMember>> fetchMembers(final MembersQuery query) {
        return fetchMembersPage(new PagingQuery<>(query));
    }

    @Override
    public final synchronized Result<PagingResult<User>> fetchFollowersPage(final PagingQuery<FollowersQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final List<User> users = new ArrayList<>();
        for (final String follower : followers.getOrDefault(key(QueryFields.getEntitySelector(query.getQuery())), Collections.emptySet())) {
            users.add(toUser(follower));
        }
        return page(users, query);
    }

    @Override
    public final Result<PagingResult<User>> fetchFollowers(final FollowersQuery query) {
        return fetchFollowersPage(new PagingQuery<>(query));
    }

    @Override
    public final synchronized Result<Topic> fetchTopic(final String topicId) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final TopicRecord topic = topics.get(topicId);
        return topic == null ? notFound("Topic " + topicId) : Result.success(toTopic(topic));
    }

    @Override
    public final synchronized Result<PagingResult<Topic>> fetchTopicsPage(final PagingQuery<TopicsQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final List<Topic> all = new ArrayList<>();
        for (final TopicRecord topic : topics.values()) {
            all.add(toTopic(topic));
        }
        return page(all, query);
    }

    @Override
    public final Result<PagingResult<Topic>> fetchTopics(final TopicsQuery query) {
        return fetchTopicsPage(new PagingQuery<>(query));
    }

    /**
     * A tag counts the activities whose text has it; the most used first.
     */
    @Override
    public final synchronized Result<PagingResult<Tag>> fetchTagsPage(final PagingQuery<TagsQuery> query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final Map<String, Integer> tags = new HashMap<>();
        for (final ActivityRecord activity : activities.values()) {
            final Set<String> names = new HashSet<>();
            final Matcher matcher = TAG.matcher(activity.text == null ? "" : activity.text);
            while (matcher.find()) {
                names.add(matcher.group(1).toLowerCase());
            }
            names.forEach(name -> tags.merge(name, 1, Integer::sum));
        }
        final List<Tag> all = new ArrayList<>();
        for (final Map.Entry<String, Integer> tag : tags.entrySet()) {
            all.add(new Tag(tag.getKey(), tag.getValue()));
        }
        all.sort((first, second) -> first.getActivitiesCount() != second.getActivitiesCount()
                ? second.getActivitiesCount() - first.getActivitiesCount() : first.getName().compareTo(second.getName()));
        return page(all, query);
    }

    @Override
    public final Result<PagingResult<Tag>> fetchTags(final TagsQuery query) {
        return fetchTagsPage(new PagingQuery<>(query));
    }

    // ---- users and chats

    @Override
    public final synchronized Result<Map<String, Boolean>> fetchUserStatuses(final UserIdList userIdList) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final Map<String, Boolean> statuses = new HashMap<>();
        for (final String userId : QueryFields.getUserIdStrings(userIdList)) {
            statuses.put(userId, now() - lastSeen.getOrDefault(userId, 0L) < ONLINE_SECONDS);
        }
        return Result.success(statuses);
    }

    @Override
    public final synchronized Result<ChatMessage> sendChatMessage(final ChatMessageContent content, final ChatId chatId) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        String id = chatId.getId();
        if (id == null) {
            final String other = QueryFields.getUserId(chatId.getUserId());
            if (!users.containsKey(other)) {
                return notFound("User " + other);
            }
            id = sessionUser.id.compareTo(other) < 0 ? sessionUser.id + ":" + other : other + ":" + sessionUser.id;
        }
        final ChatMessage message = new ChatMessage(newId(), id, toUser(sessionUser.id), content.getText(),
                new ArrayList<>(content.getAttachments()), now());
        chats.computeIfAbsent(id, chat -> new ArrayList<>()).add(message);
        return Result.success(message);
    }
}
