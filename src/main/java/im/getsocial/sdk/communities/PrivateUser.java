/*
 * Extends User with private properties, ban details and two credential fields, token and password.
 * The copy constructor rebuilds a user from another one. Ban status is worked out by comparing the
 * ban's expiry with the current clock.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Collections;
import java.util.Map;

public class PrivateUser extends User {

    @Key("privateProperties")
    private final Map<String, String> privateProperties;

    @Key("banInfo")
    private final BanInfo banInfo;

    /**
     * The main constructor does not set this; it is set through PrivateUserFields or carried over
     * by the copy constructor.
     */
    String token;

    String password;

    public PrivateUser(PrivateUser user) {
        this(user.userId, user.displayName, user.avatarUrl, user.identities, user.publicProperties, user.privateProperties, user.banInfo, user.isVerified());
        // Set after this(...) because the main constructor takes neither credential; the maps are
        // passed on as the same instances, so the copy shares them with the source.
        this.password = user.password;
        this.token = user.token;
    }

    public PrivateUser(String id, String displayName, String avatarUrl, Map<String, String> identities, Map<String, String> publicProperties, Map<String, String> privateProperties,
            BanInfo banInfo, boolean verified) {
        super(id, displayName, avatarUrl, identities, publicProperties, verified);
        this.banInfo = banInfo;
        this.privateProperties = privateProperties;
    }

    public BanInfo getBanInfo() {
        // Expiry is compared with the current time in whole seconds; with expiry 1000 the ban is
        // returned at second 999 and is null from second 1000 on, because the test is strictly
        // greater.
        if (banInfo != null && banInfo.getExpiry() > System.currentTimeMillis() / 1000) {
            return banInfo;
        } else {
            return null;
        }
    }

    public Map<String, String> getPrivateProperties() {
        return Collections.unmodifiableMap(privateProperties);
    }

    /**
     * Get the user ban status. Return true if user is currently banned.
     *
     * @return true if user is banned
     */
    public boolean isBanned() {
        return getBanInfo() != null;
    }

    @Override
    public String toString() {
        // The password is printed as *** and the token is left out.
        return "PrivateUser{" +
                ", _privateProperties=" + privateProperties + "\n" +
                ", _password='***'\n" +
                ", _banInfo=" + banInfo + "\n" +
                ", super=" + super.toString() + "\n" +
                '}';
    }
}
