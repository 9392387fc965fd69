package im.getsocial.sdk.ui.communities.internal.actions;

import im.getsocial.sdk.communities.CommunitiesAction;

/**
 * What the user may do in a feed.
 */
public interface ActivityConfig {
    ActivityConfig ALLOW_ALL = CommunitiesActionFilters::allowAll;
    ActivityConfig ALLOW_INTERACT = CommunitiesActionFilters::isCommentOrReact;

    boolean hasPermission(CommunitiesAction action);
}
