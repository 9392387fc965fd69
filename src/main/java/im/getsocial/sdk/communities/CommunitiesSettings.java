package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/**
 * What the current user may do in a topic or group.
 */
public final class CommunitiesSettings {
    @Key("allowedActions")
    private final Map<CommunitiesAction, Boolean> allowedActions;

    public CommunitiesSettings(final Map<CommunitiesAction, Boolean> allowedActions) {
        this.allowedActions = allowedActions;
    }

    public boolean isActionAllowed(final CommunitiesAction action) {
        return Boolean.TRUE.equals(allowedActions.get(action));
    }
}
