/*
 * Subclasses supply fetchPage and fetchByQuery. The final methods getPage and get each pass the
 * matching fetch as a deferred lambda to BaseComponent.execute, together with the success and
 * failure callbacks.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;

/**
 * Gets entities page by page, or the first page of a plain query.
 */
public abstract class PagedRequest extends BaseComponent {

    protected abstract Result fetchPage(PagingQuery pagingQuery);

    protected abstract Result fetchByQuery(Object query);

    public final <T> void getPage(final PagingQuery<?> pagingQuery, final Callback<PagingResult<T>> success, final FailureCallback failure) {
        // The cast from the raw Result is unchecked, so the compiler does not check that the
        // caller's T matches what the subclass returns.
        execute(() -> (Result<PagingResult<T>>) fetchPage(pagingQuery), success, failure);
    }

    public final <T> void get(final Object query, final Callback<PagingResult<T>> success, final FailureCallback failure) {
        execute(() -> (Result<PagingResult<T>>) fetchByQuery(query), success, failure);
    }
}
