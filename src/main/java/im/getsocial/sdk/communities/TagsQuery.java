/*
 * all() returns a fresh tag query with enabled true and tagId null.
 */
package im.getsocial.sdk.communities;

/**
 * All tags.
 */
public final class TagsQuery {
    boolean enabled = true;
    private UserId tagId;

    private TagsQuery() {
    }

    public static TagsQuery all() {
        return new TagsQuery();
    }

    UserId tagId() {
        return tagId;
    }
}
