/*
 * Keeps invite state in memory under the object's lock: channel settings per app, links by token,
 * every referral resolved, and invites per recipient. createInviteLink stores a link whose token
 * is the part of its URL after LINK_PREFIX, and resolve looks that token up and records a referral
 * on each success, so resolving one link twice gives two referrals. startSession resolves a link
 * set by openLink once, only when the request's invite params hold check_referral as true, and
 * then forgets it.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;
import im.getsocial.sdk.invites.LinkParams;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.InviteLinkResult;
import im.getsocial.sdk.invites.internal.model.PendingInvite;
import im.getsocial.sdk.invites.internal.model.ReferralParams;
import im.getsocial.sdk.invites.internal.model.ReferralSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the SDK's remote server (see InMemoryServer): invite channels of each
 * app, invite links and the referral data they resolve to, and invites sent to users.
 */
abstract class InvitesServer extends CommunitiesServer {
    static final String LINK_PREFIX = "https://invites.stand-in.local/";

    /**
     * An invite link as created: who made it, through which channel, with what params.
     */
    static final class LinkRecord {
        final String token = newId();
        final String referrerId;
        final String channelId;
        final Map<String, String> params;

        LinkRecord(final String referrerId, final String channelId, final Map<String, String> params) {
            this.referrerId = referrerId;
            this.channelId = channelId;
            this.params = params;
        }
    }

    /**
     * A referral: the user who used a link, and what came with the request.
     */
    public static final class Referral {
        public final String token;
        public final String userId;
        public final Map<String, String> params;

        Referral(final String token, final String userId, final Map<String, String> params) {
            this.token = token;
            this.userId = userId;
            this.params = params;
        }
    }

    final Map<String, Map<String, Map<String, String>>> channels = new HashMap<>();
    final Map<String, LinkRecord> links = new HashMap<>();
    final List<Referral> referrals = new ArrayList<>();
    final Map<String, List<Map<String, String>>> userInvites = new HashMap<>();
    String openedLink;

    // ---- the stand-in's own calls, made as a dashboard, or a browser, would

    /**
     * Settings keys are those InviteChannels reads: "text", "subject", "image_url" and so on.
     */
    public final synchronized void setInviteChannel(final String appId, final String channelId, final Map<String, String> settings) {
        channels.computeIfAbsent(appId, id -> new HashMap<>()).put(channelId, new HashMap<>(settings));
    }

    public final synchronized void setServerSetting(final String appId, final String key, final String value) {
        apps.get(appId).settings.put(key, value);
    }

    /**
     * A link opened on the device before the app was installed; the first session finds it.
     */
    public final synchronized void openLink(final String url) {
        openedLink = url;
    }

    public final synchronized List<Referral> getReferrals() {
        return new ArrayList<>(referrals);
    }

    public final synchronized List<Map<String, String>> getInvitesTo(final String userId) {
        return userInvites.getOrDefault(userId, new ArrayList<>());
    }

    // ---- calls of the SDK

    private Result<ReferralData> resolve(final String token, final Map<String, String> params) {
        final LinkRecord link = links.get(token);
        if (link == null) {
            return fail(204, "No invite link " + token);
        }
        referrals.add(new Referral(token, sessionUser.id, params));
        return Result.success(new ReferralData(token, link.referrerId, link.channelId, new HashMap<>(link.params)));
    }

    @Override
    public final synchronized Result<AuthSessionResponse> startSession(final AuthSessionRequest request) {
        return super.startSession(request).map(response -> {
            response.pendingInvite = new PendingInvite(appId, new HashMap<>(channels.getOrDefault(appId, new HashMap<>())));
            if (openedLink != null && request.invite != null && Boolean.parseBoolean(request.invite.get("check_referral"))) {
                response.referralData = resolve(openedLink.substring(LINK_PREFIX.length()), request.invite).getValue();
                openedLink = null;
            }
            return response;
        });
    }

    @Override
    public final synchronized Result<ReferralData> getReferralData(final ReferralSource source, final Map<String, String> params) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final String link = params.get(ReferralParams.DEEP_LINK);
        if (source == ReferralSource.DEEP_LINK && (link == null || !link.startsWith(LINK_PREFIX))) {
            return fail(204, "Not an invite link: " + link);
        }
        return resolve(source == ReferralSource.KEY ? params.get(ReferralParams.KEY) : link.substring(LINK_PREFIX.length()), params);
    }

    @Override
    public final synchronized Result<InviteLinkResult> createInviteLink(final String channelId, final Map<String, Object> linkParams) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        // The manual channel needs no setup; any other channel must have been set for the
        // session's app.
        if (!"manual".equals(channelId) && !channels.getOrDefault(appId, new HashMap<>()).containsKey(channelId)) {
            return fail(204, "Channel " + channelId + " is not set up");
        }
        final LinkRecord link = new LinkRecord(sessionUser.id, channelId, LinkParams.getStringValues(linkParams));
        links.put(link.token, link);
        return Result.success(new InviteLinkResult(LINK_PREFIX + link.token, link.token));
    }

    @Override
    public final synchronized Outcome sendToUser(final UserId userId, final String channelId, final Map<String, String> data) {
        if (sessionUser(null) == null) {
            return Outcome.failure(this.<Void>noSession().getError());
        }
        final String recipient = QueryFields.getUserId(userId);
        if (!users.containsKey(recipient)) {
            return Outcome.failure(new GetSocialError(204, "No user " + recipient));
        }
        final Map<String, String> invite = new HashMap<>(data);
        invite.put("from", sessionUser.id);
        invite.put("channel", channelId);
        userInvites.computeIfAbsent(recipient, id -> new ArrayList<>()).add(invite);
        return Outcome.success();
    }
}
