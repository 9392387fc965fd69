/*
 * Runs SDK start-up against an InMemoryServer under Robolectric and checks init, reset, signing in
 * again with a user id, and the current-user listeners. TestSupport.init returns null on success
 * and the error otherwise, and server events show when a session has started.
 */
package im.getsocial.sdk;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetSocialTest {
    @Inject
    PreferenceStore preferenceStore;

    private InMemoryServer server;

    @Before
    public void setUp() {
        // Each test gets a freshly started SDK and its own in-memory server.
        server = TestSupport.startSdk(this);
    }

    @Test
    public void initWithIdentityGivesItsOwnerAgainAfterReset() {
        final Identity identity = Identity.createCustomIdentity("game", "alice", "token");
        assertFalse(GetSocial.isInitialized());
        // A null result means init succeeded.
        assertNull(init(identity));
        assertTrue(GetSocial.isInitialized());
        final CurrentUser first = GetSocial.getCurrentUser();
        assertEquals("alice", first.getIdentities().get("game"));

        GetSocial.reset();
        assertFalse(GetSocial.isInitialized());
        assertNull(GetSocial.getCurrentUser());
        assertNull(init(identity));
        // Signing in with the same custom identity after reset gives back the same user id.
        assertEquals(first.getId(), GetSocial.getCurrentUser().getId());
    }

    @Test
    public void initWhileInitializedFailsWith205() {
        assertNull(init(null));
        // A second init without reset is refused with error code 205.
        assertEquals(205, init(null).getCode());
    }

    @Test
    public void initWithUserIdSignsInWithStoredCredentialsElseAfresh() {
        assertNull(init(null));
        final String userId = GetSocial.getCurrentUser().getId();
        GetSocial.init(userId);
        // init(userId) completes asynchronously; the second session-start event marks the sign-in
        // as done.
        TestSupport.await(() -> server.getEvents("app_session_start").size() == 2);
        assertEquals(userId, GetSocial.getCurrentUser().getId());

        // A wrong stored password makes the sign-in with this id fail, so the SDK creates a new
        // user and stores its id.
        preferenceStore.put("user_password", "wrong");
        GetSocial.init(userId);
        TestSupport.await(() -> server.getEvents("app_session_start").size() == 3);
        assertNotEquals(userId, preferenceStore.getString("user_id"));
        assertEquals(preferenceStore.getString("user_id"), GetSocial.getCurrentUser().getId());
    }

    @Test
    public void userChangedListenersGetTheNewUser() {
        final List<CurrentUser> users = new ArrayList<>();
        GetSocial.addOnCurrentUserChangedListener(users::add);
        assertNull(init(null));
        // The listener is called asynchronously, so the test waits until it has received a user.
        TestSupport.await(() -> !users.isEmpty());
        assertSame(GetSocial.getCurrentUser(), users.get(0));
    }
}
