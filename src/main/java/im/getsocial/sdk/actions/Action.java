package im.getsocial.sdk.actions;

import java.util.Map;

/**
 * Something to do, like opening a URL, with its data keyed by "$" names.
 */
public final class Action {
    private final String type;
    private final Map<String, String> data;

    public Action(final String type, final Map<String, String> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", data=" + data + '}';
    }
}
