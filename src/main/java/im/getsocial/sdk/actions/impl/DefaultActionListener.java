/*
 * Turns incoming actions into SDK calls, choosing the branch by the action's type string and
 * reading its parameters from the action's data map. The supported types are opening a URL, adding
 * a friend, claiming a promo code and adding a group member. The group-member type has two paths:
 * approving a given user, or joining the current user with an invitation token. Every network call
 * takes a pair of static callbacks that only log the outcome. Missing parameters produce a warning
 * and no call, and any other action type is ignored without logging.
 */
package im.getsocial.sdk.actions.impl;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.actions.ActionListener;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.impl.usecase.AddFriendsUseCase;
import im.getsocial.sdk.communities.impl.usecase.UpdateGroupMembersUseCase;
import im.getsocial.sdk.internal.core.UrlOpener;
import im.getsocial.sdk.internal.core.exception.OpenUrlException;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.impl.usecase.ClaimPromoCodeUseCase;

import java.util.List;

public final class DefaultActionListener implements ActionListener {

    /**
     * The logger is keyed to the ActionListener interface, not to this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActionListener.class);

    /**
     * The injector fills this field in the constructor, so it is set before handleAction can reach
     * the open_url branch.
     */
    @Inject
    UrlOpener urlOpener;

    public DefaultActionListener() {
        InjectorHolder.inject(this);
    }

    @Override
    public final void handleAction(Action action) {
        // Each branch takes its values from the action's data map. A type that matches no branch
        // falls through with nothing done.
        if ("open_url".equals(action.getType())) {
            String url = action.getData().get("$url");
            if (url != null) {
                try {
                    // Only OpenUrlException is caught here. The failure is logged as a warning,
                    // with the exception itself logged at debug level.
                    urlOpener.open(url);
                } catch (OpenUrlException exception) {
                    logger.warn("Failed to open URL");
                    logger.debug(exception);
                }
            } else {
                logger.warn("open_url action should contain $url");
            }
        } else if ("add_friend".equals(action.getType())) {
            String userId = action.getData().get("$user_id");
            if (userId != null) {
                // Wraps the single id in a one-element list. Success and failure are reported only
                // through the logging callbacks below.
                new AddFriendsUseCase().execute(UserIdList.create(userId), DefaultActionListener::logFriendAdded, DefaultActionListener::logAddFriendFailure );
            } else {
                logger.warn("add_friend action should contain $user_id");
            }
        } else if ("claim_promo_code".equals(action.getType())) {
            String promoCode = action.getData().get("$promo_code");
            if (promoCode != null) {
                new ClaimPromoCodeUseCase().execute(promoCode, DefaultActionListener::logPromoCodeClaimed, DefaultActionListener::logClaimPromoCodeFailure);
            } else {
                logger.warn("claim_promo_code action should contain $promo_code");
            }
        } else if ("add_group_member".equals(action.getType())) {
            String groupId = action.getData().get("$group_id");
            if (groupId != null) {
                String userId = action.getData().get("$user_id");
                String invitationToken = action.getData().get("$invitation_token");
                // When both $user_id and $invitation_token are present, $user_id wins and the
                // token is ignored.
                if (userId != null) {
                    // Puts the given user straight into MEMBER status and sets no role.
                    final UpdateGroupMembersQuery query = UpdateGroupMembersQuery.create(groupId, UserIdList.create(userId))
                            .withMemberStatus(MemberStatus.MEMBER);
                    new UpdateGroupMembersUseCase().execute(query,
                            DefaultActionListener::logGroupMemberApproved,
                            DefaultActionListener::logUpdateGroupMemberFailure
                    );
                } else if (invitationToken != null) {
                    // Both $role and $status must be present to use the invitation path. If either
                    // is missing, only a warning is logged.
                    final String roleParam = action.getData().get("$role");
                    final String statusParam = action.getData().get("$status");
                    if (roleParam != null && statusParam != null) {
                        // Both values are parsed as decimal integers. Text such as "admin" makes
                        // Integer.parseInt throw NumberFormatException, and nothing here catches
                        // it.
                        final Role role = Role.findByValue(Integer.parseInt(roleParam));
                        final MemberStatus memberStatus = MemberStatus.findByValue(Integer.parseInt(statusParam));
                        // Targets the current user rather than an id from the action data, and
                        // applies the requested status and role.
                        final UpdateGroupMembersQuery query = UpdateGroupMembersQuery.create(groupId,
                                QueryFields.getUserIdList(UserId.currentUser()))
                                .withMemberStatus(memberStatus)
                                .withRole(role);
                        // The token is attached through QueryFields after the query is built,
                        // because the builder chain has no step for it.
                        QueryFields.setInvitationToken(query, invitationToken);
                        new UpdateGroupMembersUseCase().execute(query, DefaultActionListener::logGroupMemberJoined,
                                DefaultActionListener::logAddGroupMemberFailure);
                    } else {
                        logger.warn("add_group_member action should contain $role and $status parameters");
                    }
                } else {
                    logger.warn("add_group_member action should contain $user_id or $invitation_token parameters");
                }
            } else {
                logger.warn("add_group_member action should contain $group_id");
            }
        }
    }

    /**
     * Logs the Integer passed by the add-friends use case on success.
     */
    private static void logFriendAdded(Integer number) {
        logger.debug(String.format("Friend added: %s", number.toString()));
    }

    private static void logAddFriendFailure(GetSocialError error) {
        logger.debug(String.format("Failed to add friend: %s", error.getMessage()));
    }

    private static void logPromoCodeClaimed(PromoCode code) {
        logger.debug(String.format("PromoCode claimed: %s", code.toString()));
    }

    private static void logClaimPromoCodeFailure(GetSocialError error) {
        logger.debug(String.format("Failed to claim promo code: %s", error.getMessage()));
    }

    private static void logGroupMemberApproved(List usersResult) {
        logger.debug(String.format("GroupMember approved: %s", usersResult.toString()));
    }

    private static void logGroupMemberJoined(List usersResult) {
        logger.debug(String.format("GroupMember joined: %s", usersResult.toString()));
    }

    /**
     * Group-member failures are logged at error level, while the friend and promo-code failures
     * above use debug.
     */
    private static void logUpdateGroupMemberFailure(GetSocialError error) {
        logger.error(String.format("Failed to update group member, error: %s", error.getMessage()));
    }

    private static void logAddGroupMemberFailure(GetSocialError error) {
        logger.error(String.format("Failed to add group member, error: %s", error.getMessage()));
    }
}
