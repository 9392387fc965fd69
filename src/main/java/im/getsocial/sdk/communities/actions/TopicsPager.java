/*
 * Supplies the topic fetches for PagedRequest. fetchPage loads a page by paging query, and
 * fetchByQuery casts its argument to TopicsQuery, so any other type throws ClassCastException.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.internal.Result;

public class TopicsPager extends PagedRequest {

    @Override
    protected final Result fetchPage(final PagingQuery pagingQuery) {
        return api().fetchTopicsPage(pagingQuery);
    }

    @Override
    protected final Result fetchByQuery(final Object query) {
        return api().fetchTopics((TopicsQuery) query);
    }
}
