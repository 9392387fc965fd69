/*
 * The kinds of entity that CommunitiesEntity can name.
 */
package im.getsocial.sdk.communities;

public enum CommunitiesEntityType {
    APP, ACTIVITY, TOPIC, GROUP, USER, HASHTAG, LABEL
}
