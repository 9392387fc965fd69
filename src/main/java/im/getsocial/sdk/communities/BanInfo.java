/*
 * A ban with its reason and an end time in epoch seconds. The @Key annotations give the JSON
 * names.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class BanInfo {
    @Key("expiry")
    private final long expiry;

    @Key("reason")
    private final String reason;

    public BanInfo(final long expiry, final String reason) {
        this.expiry = expiry;
        this.reason = reason;
    }

    /**
     * Epoch seconds.
     */
    public long getExpiry() {
        return expiry;
    }
}
