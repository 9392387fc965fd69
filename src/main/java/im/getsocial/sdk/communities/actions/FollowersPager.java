/*
 * Supplies the follower fetches for PagedRequest. fetchPage loads a page by paging query, and
 * fetchByQuery casts its argument to FollowersQuery, so any other type throws ClassCastException.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.internal.Result;

public class FollowersPager extends PagedRequest {

    @Override
    protected final Result fetchPage(final PagingQuery pagingQuery) {
        return api().fetchFollowersPage(pagingQuery);
    }

    @Override
    protected final Result fetchByQuery(final Object query) {
        return api().fetchFollowers((FollowersQuery) query);
    }
}
