/*
 * Represents a user known by id. Equality and hashing use only the id and ignore case, so ids "Ab"
 * and "aB" count as equal and hash alike. The other fields are stored as given; public properties
 * are handed out as a read-only view, while identities are returned as stored. Whether a user is
 * anonymous or is the application user is worked out from the identities and the id.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class User {
    public static final String APPLICATION_ID = "app";

    /**
     * Protected and not final, so subclasses such as PrivateUser can read these fields directly,
     * as its copy constructor does.
     */
    @Key("userId")
    protected String userId;

    @Key("displayName")
    protected String displayName;

    @Key("avatarUrl")
    protected String avatarUrl;

    @Key("identities")
    protected Map<String, String> identities;

    @Key("publicProperties")
    protected Map<String, String> publicProperties;

    @Key("verified")
    private final boolean verified;

    public User(String id, String displayName, String avatarUrl, Map<String, String> identities, Map<String, String> publicProperties, boolean verified) {
        this.userId = id;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.identities = identities;
        this.publicProperties = publicProperties;
        this.verified = verified;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof User)) {
            return false;
        }
        return ((User)object).getId().equalsIgnoreCase(getId());
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return userId;
    }

    /**
     * Gets identities map.
     *
     * @return identities map
     */
    public Map<String, String> getIdentities() {
        return identities;
    }

    public Map<String, String> getPublicProperties() {
        return Collections.unmodifiableMap(publicProperties);
    }

    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT to match the case-insensitive equals; a null id hashes to
        // 0.
        return getId() == null ? 0 : getId().toLowerCase(Locale.ROOT).hashCode();
    }

    public boolean isAnonymous() {
        // Anonymous means the identities map has no entries; a single identity makes the user
        // non-anonymous.
        return getIdentities().isEmpty();
    }

    /**
     * Get information about the user is application user.
     *
     * @return flag - (true) value - is application user
     */
    public boolean isApp() {
        // Exact, case-sensitive comparison with "app", unlike equals, so an id of "App" is not
        // treated as the application user.
        return APPLICATION_ID.equals(getId());
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public String toString() {
        return "PublicUser{" +
                ", _userId='" + userId + "\'\n" +
                ", _displayName='" + displayName + "\'\n" +
                ", _avatarUrl='" + avatarUrl + "\'\n" +
                ", _identities=" + identities + "\n" +
                ", _publicProperties=" + publicProperties + "\n" +
                ", _verified=" + verified + "\n" +
                '}';
    }
}
