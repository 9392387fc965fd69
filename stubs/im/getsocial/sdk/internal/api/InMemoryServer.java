package im.getsocial.sdk.internal.api;

/**
 * Stands in for the SDK's remote server, which can't be had here. It keeps in memory what the
 * server would store, and computes every answer from it; its parts are SessionServer (apps, users,
 * sessions, identities, media, events), CommunitiesServer (activities, comments, reactions, polls,
 * groups, topics, tags, follows, chats), InvitesServer (invite channels, links, referrals, invites
 * to users), PurchasesServer (receipts and the purchases in them) and ActionsServer (friends,
 * promo codes, group members). What a dashboard would create (an app, its settings, topics,
 * announcements, invite channels, portal tokens, promo codes, group invitations) is made through its
 * own public calls.
 */
public final class InMemoryServer extends ActionsServer {
}
