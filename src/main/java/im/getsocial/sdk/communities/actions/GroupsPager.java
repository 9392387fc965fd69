/*
 * Supplies the group fetches for PagedRequest. fetchPage loads a page by paging query, and
 * fetchByQuery casts its argument to GroupsQuery, so any other type throws ClassCastException.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.internal.Result;

public class GroupsPager extends PagedRequest {

    @Override
    protected final Result fetchPage(final PagingQuery pagingQuery) {
        return api().fetchGroupsPage(pagingQuery);
    }

    @Override
    protected final Result fetchByQuery(final Object query) {
        return api().fetchGroups((GroupsQuery) query);
    }
}
