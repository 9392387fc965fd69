package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A button shown with an activity, which runs an action.
 */
public final class ActivityButton {
    @Key("title")
    private final String title;

    @Key("action")
    private final String action;

    public ActivityButton(final String title, final String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
