/*
 * Exercises the current user's account operations against the in-memory server: linking
 * identities, switching to the user who owns one, reloading private data, updating info with an
 * avatar, and attribution by a portal token. Each call gets a Recorder as its callbacks and awaits
 * it for a value or an error. newUser resets and reinitialises the SDK so another user becomes
 * current, while the server keeps the earlier users. The shared custom identity is what the link
 * and conflict checks collide on.
 */
package im.getsocial.sdk.users;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.communities.ConflictUser;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUserFields;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private final Identity identity = Identity.createCustomIdentity("game", "alice", "token");
    private InMemoryServer server;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        assertNull(init(null));
    }

    private static Recorder<ConflictUser> link(final CurrentUser user, final Identity identity) {
        final Recorder<ConflictUser> recorder = new Recorder<>();
        // link takes success, failure and conflict callbacks; one Recorder serves all three, and
        // its value is the owning user when the identity already belongs to someone else.
        new IdentityLinker().link(user, identity, recorder, recorder, recorder);
        return recorder.await();
    }

    private static void newUser() {
        GetSocial.reset();
        assertNull(init(null));
    }

    @Test
    public void addIdentityThenItsConflictGivesTheOwnerToSwitchTo() {
        // The current user's toString must not contain its password.
        assertFalse(GetSocial.getCurrentUser().toString().contains(PrivateUserFields.getPassword(GetSocial.getCurrentUser())));
        assertNull(link(GetSocial.getCurrentUser(), identity).error);
        final String owner = GetSocial.getCurrentUser().getId();
        assertEquals("alice", GetSocial.getCurrentUser().getIdentities().get("game"));

        newUser();
        // A second user linking the same identity gets a conflict whose user is the first owner.
        assertEquals(owner, link(GetSocial.getCurrentUser(), identity).value.getId());
        final Recorder<Void> switched = new Recorder<>();
        // resolve makes the identity's owner the current user.
        new IdentityUserResolver().resolve(identity, switched, switched);
        assertNull(switched.await().error);
        assertEquals(owner, GetSocial.getCurrentUser().getId());

        newUser();
        final Recorder<Void> loaded = new Recorder<>();
        // A fresh user that never tried to link still switches to the owner through resolve.
        new IdentityUserResolver().resolve(identity, loaded, loaded);
        assertNull(loaded.await().error);
        assertEquals(owner, GetSocial.getCurrentUser().getId());
    }

    @Test
    public void linkRefusesBadInputOldUserAndAConflictWithAWrongToken() {
        // A null identity and one with an empty provider id both fail with 204.
        assertEquals(204, link(GetSocial.getCurrentUser(), null).error.getCode());
        assertEquals(204, link(GetSocial.getCurrentUser(), Identity.createCustomIdentity("", "x", "t")).error.getCode());
        final CurrentUser old = GetSocial.getCurrentUser();
        assertNull(link(old, identity).error);
        // After a successful link, a further link through that same earlier CurrentUser object
        // fails with 205.
        assertEquals(205, link(old, Identity.createCustomIdentity("other", "bob", "t")).error.getCode());

        newUser();
        final Identity wrongToken = Identity.createCustomIdentity("game", "alice", "stolen");
        // The right provider and user id with a wrong token gives USERID_TOKEN_MISMATCH rather
        // than a conflict user.
        assertEquals(ErrorCode.USERID_TOKEN_MISMATCH, link(GetSocial.getCurrentUser(), wrongToken).error.getCode());
    }

    @Test
    public void refreshLoadsWhatChangedOnTheServer() {
        // Changes only the server's copy; the SDK's current user keeps its old name until it is
        // loaded.
        server.updateUser(new UserUpdateRequest().updateDisplayName("Renamed"));
        assertNotEquals("Renamed", GetSocial.getCurrentUser().getDisplayName());
        final Recorder<Void> loaded = new Recorder<>();
        new PrivateUserLoader().load(loaded, loaded);
        assertNull(loaded.await().error);
        assertEquals("Renamed", GetSocial.getCurrentUser().getDisplayName());
    }

    @Test
    public void updateUploadsTheAvatarFirstAndRefusesBothAvatarForms() throws Exception {
        final Bitmap avatar = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        final Recorder<Void> refused = new Recorder<>();
        // A bitmap avatar and an avatar URL in one request are refused with 204.
        new UserInfoUpdater().update(GetSocial.getCurrentUser(), new UserUpdateRequest().updateAvatar(avatar).updateAvatarUrl("url"), refused, refused);
        assertEquals(204, refused.await().error.getCode());

        final Recorder<Void> updated = new Recorder<>();
        new UserInfoUpdater().update(GetSocial.getCurrentUser(), new UserUpdateRequest().updateDisplayName("Alice").updateAvatar(avatar), updated, updated);
        assertNull(updated.await().error);
        final CurrentUser user = GetSocial.getCurrentUser();
        assertEquals("Alice", user.getDisplayName());
        // The avatar URL is a file URI; decoding the stored image gives back the 8x6 bitmap's
        // height of 6.
        final byte[] png = Files.readAllBytes(Paths.get(URI.create(user.getAvatarUrl())));
        assertEquals(6, BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
    }

    @Test
    public void attributeAddsThePortalTokensDataOnce() {
        // The token carries campaign=spring, which attribution copies into the private properties.
        final String token = server.createPortalToken(Map.of("campaign", "spring"));
        final Recorder<Void> attributed = new Recorder<>();
        new UserAttribution().attribute(GetSocial.getCurrentUser(), token, attributed, attributed);
        assertNull(attributed.await().error);
        assertEquals("spring", GetSocial.getCurrentUser().getPrivateProperties().get("campaign"));

        final CurrentUser user = GetSocial.getCurrentUser();
        final Recorder<Void> again = new Recorder<>();
        new UserAttribution().attribute(user, token, again, again);
        // A second use of the same token fails with 204, and the current user object stays the
        // same.
        assertEquals(204, again.await().error.getCode());
        assertSame(user, GetSocial.getCurrentUser());
    }
}
