package im.getsocial.sdk.invites.internal.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app's invite settings a session hands the SDK: each channel's settings by channel id.
 */
public final class PendingInvite {
    private final String appId;
    private final Map<String, Map<String, String>> channels;

    public PendingInvite(final String appId, final Map<String, Map<String, String>> channels) {
        this.appId = appId;
        this.channels = channels;
    }

    public String getAppId() {
        return appId;
    }

    public Set<String> getChannelIds() {
        return new TreeSet<>(channels.keySet());
    }

    /**
     * Null for a channel the app has not set up.
     */
    public Map<String, String> getChannelSettings(final String channelId) {
        return channels.get(channelId);
    }
}
