/*
 * Answers each permission check by asking the topic's or group's settings whether that action is
 * allowed, so the feed's actions follow those settings.
 */
package im.getsocial.sdk.ui.communities.feed.permissions;

import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesSettings;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;

/**
 * What a topic's or group's settings let the user do.
 */
public final class SettingsActivityConfig implements ActivityConfig {
    private final CommunitiesSettings settings;

    public SettingsActivityConfig(final CommunitiesSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean hasPermission(final CommunitiesAction action) {
        return settings.isActionAllowed(action);
    }
}
