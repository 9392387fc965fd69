/*
 * Runs one chain of SDK calls in which each step starts from the previous step's success callback:
 * init, link a custom identity, set a name and avatar, post to the timeline, comment on that post,
 * read the timeline, send an invite, then open the feed screen. Any failure goes to onFailure,
 * which ends the chain. The done flag is the only signal that the chain has stopped, and a poller
 * reads it through isDone. The posted field keeps the first activity so that showDetails can open
 * it later.
 */
package im.getsocial.sdk.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.invites.Invite;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.send.InviteSender;
import im.getsocial.sdk.ui.communities.ActivityDetailsViewBuilder;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.invites.InvitesViewBuilder;
import im.getsocial.sdk.users.IdentityLinker;
import im.getsocial.sdk.users.UserInfoUpdater;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

import java.util.Collections;

/**
 * An app that embeds the SDK: it signs in, adds an identity, changes the user's name and avatar,
 * posts an activity, reads the feed back, creates an invite, prints what came back, and opens the
 * app's feed screen.
 */
public class ExampleActivity extends Activity {
    /**
     * Filled by InjectorHolder.inject in onCreate and null before that call.
     */
    @Inject
    ServerApi server;

    /**
     * Volatile so that a loop polling isDone sees the write made by the last callback or by
     * onFailure.
     */
    private volatile boolean done;
    /**
     * Null until onPosted runs, so showDetails needs the chain to have reached that step.
     */
    private GetSocialActivity posted;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the cast below, because server is still null until injection fills it.
        InjectorHolder.inject(this);
        // What a dashboard would have made on the stand-in server.
        final InMemoryServer dashboard = (InMemoryServer) server;
        // The app and its invite channel are created before GetSocial.init, so they exist when the
        // chain starts.
        dashboard.createApp("example-app", "Example App");
        // The channel id "whatsapp" must match the one that onFeed passes to InviteSender.send, or
        // the invite step has no channel to use.
        dashboard.setInviteChannel("example-app", "whatsapp", Collections.singletonMap("text", "[USER_NAME] invites you to [APP_TITLE]: [INVITE_URL]"));

        // With a null identity, init signs in as the user of the last session or as a new user,
        // then calls onInitialized.
        GetSocial.init(null, this::onInitialized, this::onFailure);
    }

    private void onInitialized() {
        print("Initialized as", GetSocial.getCurrentUser());
        // On a conflict, the lambda prints the user who already owns the identity, and no later
        // step runs.
        new IdentityLinker().link(GetSocial.getCurrentUser(), Identity.createCustomIdentity("example", "alice", "token"),
                this::onIdentityAdded, conflict -> print("Identity belongs to", conflict), this::onFailure);
    }

    private void onIdentityAdded() {
        print("Identity added", GetSocial.getCurrentUser());
        // An 8 by 8 ARGB bitmap filled with one colour is enough to exercise the avatar upload.
        final Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.BLUE);
        // The display name and the avatar go in one request, so onUpdated runs once after both are
        // applied.
        new UserInfoUpdater().update(GetSocial.getCurrentUser(), new UserUpdateRequest().updateDisplayName("Alice").updateAvatar(avatar),
                this::onUpdated, this::onFailure);
    }

    private void onUpdated() {
        print("Updated", GetSocial.getCurrentUser());
        // Posts to the app's timeline, which is the same feed that onFeed reads back and that the
        // feed screen shows.
        Communities.postActivity(ActivityContent.createWithText("Hello from the example #welcome"), PostActivityTarget.timeline(),
                this::onPosted, this::onFailure);
    }

    private void onPosted(final GetSocialActivity activity) {
        // Kept for showDetails before the comment is posted.
        posted = activity;
        // The comment targets the id of the activity just posted, and its success loads the first
        // timeline page, at most 20 entries by PagingQuery's default limit.
        Communities.postActivity(ActivityContent.createWithText("A first comment"), PostActivityTarget.comment(activity.getId()),
                comment -> Communities.getActivities(new PagingQuery<>(ActivitiesQuery.timeline()), this::onFeed, this::onFailure),
                this::onFailure);
    }

    private void onFeed(final PagingResult<GetSocialActivity> feed) {
        // Only the entries of this one page are printed, and any further page is not requested.
        for (final GetSocialActivity activity : feed.getEntries()) {
            System.out.println("Feed: " + activity.getAuthor().getDisplayName() + ": " + activity.getText());
        }
        // Only the subject is set, so the text comes from the channel template that onCreate
        // registered.
        new InviteSender().send(new InviteContent().withSubject("Come play"), "whatsapp", this::onInvite, this::onFailure);
    }

    private void onInvite(final Invite invite) {
        System.out.println("Invite: " + invite.getReferralUrl() + " \"" + invite.getText() + "\"");
        // Opens the feed screen for the same timeline query and prints what show returns.
        System.out.println("Feed screen shown: " + ActivityFeedViewBuilder.create(ActivitiesQuery.timeline()).show());
        // Set after the feed screen is requested, so a poller waiting on isDone can then look for
        // its views.
        done = true;
    }

    private void onFailure(final GetSocialError error) {
        System.out.println("Failed: " + error);
        // A failure at any step also sets done, so a poller stops waiting instead of running out
        // its time.
        done = true;
    }

    /**
     * Shared by the first three steps to print the user state after each change.
     */
    private static void print(final String what, final PrivateUser user) {
        System.out.println(what + ": id=" + user.getId() + ", name=" + user.getDisplayName() + ", avatar="
                + user.getAvatarUrl() + ", identities=" + user.getIdentities());
    }

    /**
     * As a user opening the posted activity.
     */
    public void showDetails() {
        // Throws a NullPointerException if called before onPosted has stored the activity.
        ActivityDetailsViewBuilder.create(posted.getId()).show();
    }

    /**
     * As a user opening the invites.
     */
    public void showInvites() {
        new InvitesViewBuilder().show();
    }

    /**
     * Read by ExampleRun.runUntil to know when the callback chain has finished.
     */
    public boolean isDone() {
        return done;
    }
}
