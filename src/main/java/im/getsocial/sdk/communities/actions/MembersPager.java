/*
 * Supplies the member fetches for PagedRequest. fetchPage loads a page by paging query, and
 * fetchByQuery casts its argument to MembersQuery, so any other type throws ClassCastException.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.internal.Result;

public class MembersPager extends PagedRequest {

    @Override
    protected final Result fetchPage(final PagingQuery pagingQuery) {
        return api().fetchMembersPage(pagingQuery);
    }

    @Override
    protected final Result fetchByQuery(final Object query) {
        return api().fetchMembers((MembersQuery) query);
    }
}
