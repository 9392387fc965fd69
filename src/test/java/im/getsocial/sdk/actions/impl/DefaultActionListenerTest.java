/*
 * Drives DefaultActionListener with actions made of a type string and a parameter map, then checks
 * the effect on started intents, on the in-memory server or on a fresh group query. setUp starts
 * the SDK before each test and keeps the server for direct checks. newUser resets the SDK and
 * initializes it with no identity, so the user it returns becomes the current user that later
 * actions run as. Listener actions finish in the background, so results are polled with
 * TestSupport.await rather than read at once.
 */
package im.getsocial.sdk.actions.impl;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.actions.CreateGroupRequest;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.impl.usecase.ClaimPromoCodeUseCase;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultActionListenerTest {
    /**
     * One listener instance serves every action in a test; as a field initializer it is created
     * before setUp runs.
     */
    private final DefaultActionListener listener = new DefaultActionListener();
    private InMemoryServer server;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
    }

    /**
     * Blocks until init reports back, and the assert fails the test if init gave an error.
     */
    private static String newUser() {
        GetSocial.reset();
        assertNull(init(null));
        return GetSocial.getCurrentUser().getId();
    }

    /**
     * Membership is read as the current user, so in the invitation case it is the third user's
     * role and status.
     */
    private static Membership membership(final String groupId) {
        final Recorder<Group> group = new Recorder<>();
        Communities.getGroup(groupId, group, group);
        return group.await().value.getMembership();
    }

    @Test
    public void openUrlOpensItAndWithoutAUrlOnlyLogs() {
        // Without a $url parameter no activity is started, so the next started activity is null.
        new DefaultActionListener().handleAction(new Action("open_url", Map.of()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A URL makes the listener start an ACTION_VIEW intent whose data is the parsed URI.
        new DefaultActionListener().handleAction(new Action("open_url", Map.of("$url", "https://example.com/page")));
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/page"), opened.getData());
    }

    @Test
    public void addFriendAndClaimPromoCode() {
        final String friend = newUser();
        final String me = newUser();
        // The request is sent as me, the second user, so it shows up as me in the friend's list on
        // the server.
        listener.handleAction(new Action("add_friend", Map.of("$user_id", friend)));
        TestSupport.await(() -> server.getFriends(friend).contains(me));

        // The code carries the data map shown; the claim below is made by the same current user.
        server.createPromoCode("SPRING", Map.of("gems", "10"), 5);
        listener.handleAction(new Action("claim_promo_code", Map.of("$promo_code", "SPRING")));
        final Recorder<PromoCode> again = new Recorder<>();
        // Claiming again after the listener did is expected to fail with error 204, which is how
        // the listener's claim is observed.
        new ClaimPromoCodeUseCase().execute("SPRING", again, again);
        assertEquals(204, again.await().error.getCode());
    }

    @Test
    public void addGroupMemberByUserIdAndByInvitationToken() {
        final String member = newUser();
        // The second new user creates the group and so counts as its first member; the count of 2
        // below adds the member added by user id.
        newUser();
        final Recorder<Group> created = new Recorder<>();
        new CreateGroupRequest().createGroup(new GroupContent().withId("club").withTitle("Club"), created, created);
        assertNull(created.await().error);
        listener.handleAction(new Action("add_group_member", Map.of("$group_id", "club", "$user_id", member)));
        TestSupport.await(() -> membersOf("club") == 2);

        // The token is made on the server directly; a third user then joins with it, raising the
        // count to 3.
        final String token = server.createGroupInvitation("club");
        newUser();
        // Role and status are passed as strings; the asserts below expect them to arrive as
        // Role.ADMIN and MemberStatus.MEMBER.
        listener.handleAction(new Action("add_group_member", Map.of("$group_id", "club", "$invitation_token", token,
                "$role", "1", "$status", "2")));
        TestSupport.await(() -> membersOf("club") == 3);
        assertEquals(Role.ADMIN, membership("club").getRole());
        assertEquals(MemberStatus.MEMBER, membership("club").getStatus());
    }

    /**
     * Each call fetches the group again, so polling it inside await sees the count change.
     */
    private static int membersOf(final String groupId) {
        final Recorder<Group> group = new Recorder<>();
        Communities.getGroup(groupId, group, group);
        return group.await().value.getMembersCount();
    }
}
