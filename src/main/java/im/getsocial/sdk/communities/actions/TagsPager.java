/*
 * Supplies the tag fetches for PagedRequest. fetchPage loads a page by paging query, and
 * fetchByQuery casts its argument to TagsQuery, so any other type throws ClassCastException.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.internal.Result;

public class TagsPager extends PagedRequest {

    @Override
    protected final Result fetchPage(final PagingQuery pagingQuery) {
        return api().fetchTagsPage(pagingQuery);
    }

    @Override
    protected final Result fetchByQuery(final Object query) {
        return api().fetchTags((TagsQuery) query);
    }
}
