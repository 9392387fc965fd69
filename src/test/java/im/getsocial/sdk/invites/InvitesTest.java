/*
 * Tests the invite flows against an InMemoryServer: channel invites whose text comes from a server
 * template, manual invite links, invites sent to a user, and referral data reaching a
 * ReferralDataHandler listener by key or by deep link. setUp gives one channel a placeholder text
 * and subject and turns referral by key on. Senders report through a Recorder that the helpers
 * wait on. Calls made before init fail with code 101.
 */
package im.getsocial.sdk.invites;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.util.BitmapUtils;
import im.getsocial.sdk.invites.internal.SendCallback;
import im.getsocial.sdk.invites.referral.ReferralDataHandler;
import im.getsocial.sdk.invites.send.ChannelInviteSender;
import im.getsocial.sdk.invites.send.InviteSender;
import im.getsocial.sdk.invites.send.ManualInviteSender;
import im.getsocial.sdk.invites.send.ReferralInviteSender;
import im.getsocial.sdk.invites.send.UserInviteSender;
import im.getsocial.sdk.media.MediaAttachment;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InvitesTest {
    /**
     * 3x2, so that its height can be checked after it is attached to an invite.
     */
    private final Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
    private final List<ReferralData> received = new ArrayList<>();
    private InMemoryServer server;

    @Inject
    ReferralDataHandler referralDataHandler;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        // Bracketed placeholders: user name, app title, invite URL, and the custom link param
        // "level".
        server.setInviteChannel("example-app", "whatsapp", Map.of("text", "[USER_NAME] invites you to [APP_TITLE]: [INVITE_URL] level [level]",
                "subject", "Play [APP_TITLE]"));
        server.setServerSetting("example-app", "referral_by_key", "true");
    }

    /**
     * Blocks until the sender calls back, then returns the recorder holding either the value or
     * the error.
     */
    private static Recorder<Invite> send(final InviteContent content, final String channelId) {
        final Recorder<Invite> sent = new Recorder<>();
        new InviteSender().send(content, channelId, sent, sent);
        return sent.await();
    }

    private static String manualLink(final LinkParams params) {
        final Recorder<String> link = new Recorder<>();
        new ManualInviteSender().send(params, link, link);
        assertNull(link.await().error);
        return link.value;
    }

    private static byte[] read(final String url) throws Exception {
        // Image params come back as file URLs, so the test reads the file to compare its bytes.
        return Files.readAllBytes(Paths.get(URI.create(url)));
    }

    @Test
    public void channelInviteIsLocalizedAndCarriesParamsAndImages() throws Exception {
        assertEquals(101, send(null, "whatsapp").error.getCode());
        assertNull(init(null));
        final LinkParams params = new LinkParams();
        params.put("level", "5");
        // Given as a Bitmap here and as bytes in the manual-link test; both end as a file holding
        // the bytes BitmapUtils.toBytes produces.
        params.put("$image", image);
        final Invite invite = send(new InviteContent().withLinkParams(params).withMediaAttachment(MediaAttachment.image(image)), "whatsapp").value;

        final String name = GetSocial.getCurrentUser().getDisplayName();
        // The template with every placeholder filled: display name, app title "Example App",
        // referral URL and level 5.
        assertEquals(name + " invites you to Example App: " + invite.getReferralUrl() + " level 5", invite.getText());
        assertEquals("Play Example App", invite.getSubject());
        assertEquals("5", invite.getLinkParams().get("level"));
        assertArrayEquals(BitmapUtils.toBytes(image), read(invite.getLinkParams().get("$image")));
        assertEquals(2, invite.getImage().getHeight());
        // The referral URL is the invite base address followed by the invite token.
        assertEquals(invite.getReferralUrl(), "https://invites.stand-in.local/" + invite.getInviteToken());
    }

    @Test
    public void unknownOrEmptyChannelsFail() {
        assertNull(init(null));
        // A channel id the server has no setting for fails with 204.
        assertEquals(204, send(null, "telegram").error.getCode());
        // ChannelInviteSender returns false for an empty or unknown channel instead of starting
        // anything.
        assertFalse(new ChannelInviteSender().send("", null));
        assertFalse(new ChannelInviteSender().send("pigeon", null));
    }

    @Test
    public void manualLinkKeepsItsParamsAndImageBytes() throws Exception {
        assertNull(init(null));
        final LinkParams params = new LinkParams();
        params.put("$image", BitmapUtils.toBytes(image));
        final String url = manualLink(params);
        assertTrue(url.startsWith("https://invites.stand-in.local/"));
        // The params passed in are changed: $image now holds a URL to the written bytes.
        assertArrayEquals(BitmapUtils.toBytes(image), read((String) params.get("$image")));
    }

    @Test
    public void inviteToAUser() {
        assertNull(init(null));
        final String friend = GetSocial.getCurrentUser().getId();
        // After reset, init starts a new session, whose user sends the invite to the id kept from
        // the first one.
        GetSocial.reset();
        assertNull(init(null));
        final Recorder<Void> sent = new Recorder<>();
        new UserInviteSender().send(UserId.create(friend), "whatsapp", null, sent, sent);
        assertNull(sent.await().error);
        assertEquals(GetSocial.getCurrentUser().getId(), server.getInvitesTo(friend).get(0).get("from"));
    }

    @Test
    public void referralByKeyReachesTheListener() {
        assertNull(init(null));
        final String referrer = GetSocial.getCurrentUser().getId();
        final String url = manualLink(new LinkParams());
        GetSocial.reset();
        assertNull(init(null));
        Robolectric.buildActivity(Activity.class).setup();
        referralDataHandler.setListener(received::add);

        final Recorder<Void> referred = new Recorder<>();
        // The key is the last path segment of the link.
        new ReferralInviteSender().send(url.substring(url.lastIndexOf('/') + 1), referred, referred);
        assertNull(referred.await().error);
        TestSupport.await(() -> !received.isEmpty());
        assertEquals(referrer, received.get(0).getReferrerUserId());
        // A link made by ManualInviteSender reports the channel id "manual".
        assertEquals("manual", received.get(0).getReferrerChannelId());
    }

    @Test
    public void deepLinkReferralReachesALaterListenerOnce() {
        assertNull(init(null));
        final LinkParams params = new LinkParams();
        params.put("level", "7");
        final String url = manualLink(params);
        GetSocial.reset();

        // The activity starts with the link as a VIEW intent before init runs.
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        assertNull(init(null));
        TestSupport.await(() -> !server.getReferrals().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is set only after the referral was fetched and the looper idled, yet it
        // still receives the referral.
        referralDataHandler.setListener(received::add);
        TestSupport.await(() -> !received.isEmpty());
        // Another resume does not deliver the same referral again.
        activity.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("7", received.get(0).getLinkParams().get("level"));
    }

    @Test
    public void pendingInviteCallbackRunsOnceOnTheNextResume() {
        assertNull(init(null));
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        final List<String> calls = new ArrayList<>();
        // Returns true once the share activity is started; the callback is held until the app
        // comes back.
        assertTrue(new ChannelInviteSender().send("whatsapp", new SendCallback() {
            @Override
            public void onSuccess() {
                calls.add("back");
            }

            @Override
            public void onFailure(final GetSocialError error) {
                calls.add(error.getMessage());
            }
        }));
        final Intent[] shared = new Intent[1];
        // Polls for the started activity; the one-element array lets the lambda keep the intent it
        // found.
        TestSupport.await(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(shared[0].getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(calls.isEmpty());
        // Two resumes, yet the success callback runs only once.
        activity.pause().resume();
        activity.pause().resume();
        assertEquals(List.of("back"), calls);
    }
}
