/*
 * Keeps friends, promo codes with the users who claimed them, and group invitation tokens in plain
 * maps inside this process, and each public method holds the object's lock while it reads or
 * changes them. The SDK's remote server keeps such records on its own side of the network instead,
 * so here every record lasts only as long as this object.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.promocodes.PromoCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the SDK's remote server (see InMemoryServer): friends, promo codes, and
 * changes of group members, also by invitation token.
 */
abstract class ActionsServer extends PurchasesServer {

    static final class PromoCodeRecord {
        final Map<String, String> data;
        final int maxClaims;
        final Set<String> claimedBy = new HashSet<>();

        PromoCodeRecord(final Map<String, String> data, final int maxClaims) {
            this.data = data;
            this.maxClaims = maxClaims;
        }
    }

    final Map<String, Set<String>> friends = new HashMap<>();
    final Map<String, PromoCodeRecord> promoCodes = new HashMap<>();
    final Map<String, String> groupInvitations = new HashMap<>();

    // ---- the stand-in's own calls, made as a dashboard, or a group's owner, would

    public final synchronized void createPromoCode(final String code, final Map<String, String> data, final int maxClaims) {
        promoCodes.put(code, new PromoCodeRecord(new HashMap<>(data), maxClaims));
    }

    /**
     * Gives a token that lets a user join the group.
     */
    public final synchronized String createGroupInvitation(final String groupId) {
        final String token = newId();
        groupInvitations.put(token, groupId);
        return token;
    }

    public final synchronized Set<String> getFriends(final String userId) {
        return new HashSet<>(friends.getOrDefault(userId, new HashSet<>()));
    }

    // ---- calls of the SDK

    @Override
    public final synchronized Result<Integer> addFriends(final UserIdList userIds) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        for (final String friend : QueryFields.getUserIdStrings(userIds)) {
            if (!users.containsKey(friend) || friend.equals(sessionUser.id)) {
                return fail(204, "Can not befriend " + friend);
            }
            friends.computeIfAbsent(sessionUser.id, id -> new HashSet<>()).add(friend);
            friends.computeIfAbsent(friend, id -> new HashSet<>()).add(sessionUser.id);
        }
        return Result.success(friends.get(sessionUser.id).size());
    }

    @Override
    public final synchronized Result<PromoCode> claimPromoCode(final String code) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final PromoCodeRecord promoCode = promoCodes.get(code);
        if (promoCode == null || promoCode.claimedBy.contains(sessionUser.id) || promoCode.claimedBy.size() >= promoCode.maxClaims) {
            return fail(204, "Promo code " + code + " can not be claimed");
        }
        promoCode.claimedBy.add(sessionUser.id);
        return Result.success(new PromoCode(code, new HashMap<>(promoCode.data), promoCode.claimedBy.size()));
    }

    @Override
    public final synchronized Result<List<GroupMember>> updateGroupMembers(final UpdateGroupMembersQuery query) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final GroupRecord group = groups.get(QueryFields.getGroupId(query));
        if (group == null) {
            return notFound("Group " + QueryFields.getGroupId(query));
        }
        final String token = QueryFields.getInvitationToken(query);
        final Membership own = group.members.get(sessionUser.id);
        if (token == null ? own == null || own.getRole() == Role.MEMBER : !group.id.equals(groupInvitations.get(token))) {
            return fail(204, "Not allowed to change the members of group " + group.id);
        }
        final List<GroupMember> changed = new ArrayList<>();
        for (final String member : QueryFields.getUserIdStrings(QueryFields.getUserIdList(query))) {
            final String userId = member == null || token != null ? sessionUser.id : member;
            if (!users.containsKey(userId)) {
                return notFound("User " + userId);
            }
            final Membership membership = new Membership(QueryFields.getRole(query), QueryFields.getMemberStatus(query));
            group.members.put(userId, membership);
            changed.add(new GroupMember(toUser(userId), membership));
        }
        return Result.success(changed);
    }
}
