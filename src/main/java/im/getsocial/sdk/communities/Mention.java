/*
 * An immutable record of a mentioned user's id and the start and end indexes of the mention, each
 * filled from the JSON field of the same name.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A user named in an activity's text, from startIndex up to endIndex.
 */
public final class Mention {
    @Key("userId")
    private final String userId;

    @Key("startIndex")
    private final int startIndex;

    @Key("endIndex")
    private final int endIndex;

    /**
     * Takes the indexes as given; the constructor does not check that start is at most end.
     */
    public Mention(final String userId, final int startIndex, final int endIndex) {
        this.userId = userId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public String getUserId() {
        return userId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
