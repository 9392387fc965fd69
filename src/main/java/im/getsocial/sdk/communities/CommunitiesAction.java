package im.getsocial.sdk.communities;

/**
 * What a user may do in a feed.
 */
public enum CommunitiesAction {
    POST, COMMENT, REACT
}
