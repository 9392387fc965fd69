/*
 * Opens the invites screen through an open_invites action and checks its channel buttons against
 * channels given to the in-memory server with setInviteChannel before init. A Robolectric activity
 * hosts the screen. Clicking a channel the SDK can send through starts an ACTION_SEND intent with
 * the invite text; clicking one it can't shows a toast naming that channel.
 */
package im.getsocial.sdk.ui.invites;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.UiLifecycleManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitesScreenTest {
    @Inject
    UiLifecycleManager uiLifecycleManager;

    @Test
    public void listsTheChannelsAndSharesTheInviteOfTheOneChosen() {
        final InMemoryServer server = TestSupport.startSdk(this);
        // The [INVITE_URL] placeholder is replaced by an invite link in the shared text, as the
        // last assertion shows.
        server.setInviteChannel("example-app", "sms", Map.of("text", "Join me: [INVITE_URL]"));
        server.setInviteChannel("example-app", "email", Map.of("text", "Mail: [INVITE_URL]", "subject", "Hi"));
        assertNull(init(null));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        uiLifecycleManager.handleAction(new Action("open_invites", Map.of()));
        final ViewGroup channels = activity.findViewById(R.id.sdk_invite_channels);
        // email is child 0 though sms was set first.
        assertEquals("email", ((Button) channels.getChildAt(0)).getText().toString());
        assertEquals("sms", ((Button) channels.getChildAt(1)).getText().toString());

        channels.getChildAt(1).performClick();
        final Intent[] shared = new Intent[1];
        // The intent is not there right after the click, so the test waits until the application
        // records a started activity; the one-slot array lets the lambda hand it out.
        TestSupport.await(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, shared[0].getAction());
        final String text = shared[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Join me: https://invites.stand-in.local/"));
    }

    @Test
    public void aChannelTheSenderDoesNotKnowSaysSo() {
        final InMemoryServer server = TestSupport.startSdk(this);
        // The only channel, so its button is child 0.
        server.setInviteChannel("example-app", "pigeon", Map.of("text", "Coo: [INVITE_URL]"));
        assertNull(init(null));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        uiLifecycleManager.handleAction(new Action("open_invites", Map.of()));
        ((ViewGroup) activity.findViewById(R.id.sdk_invite_channels)).getChildAt(0).performClick();
        // The toast names the channel id as it was configured.
        assertEquals("Invites can't be sent through pigeon", ShadowToast.getTextOfLatestToast());
    }
}
