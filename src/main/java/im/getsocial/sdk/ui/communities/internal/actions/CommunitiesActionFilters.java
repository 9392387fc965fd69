/*
 * Two static predicates over community actions: one accepts every action, the other accepts only
 * COMMENT and REACT.
 */
package im.getsocial.sdk.ui.communities.internal.actions;

import im.getsocial.sdk.communities.CommunitiesAction;

import java.util.Arrays;

public final class CommunitiesActionFilters {
    static boolean allowAll(CommunitiesAction communitiesAction) {
        return true;
    }

    static boolean isCommentOrReact(CommunitiesAction communitiesAction) {
        return Arrays.asList(CommunitiesAction.COMMENT, CommunitiesAction.REACT).contains(communitiesAction);
    }
}
