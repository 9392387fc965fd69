/*
 * One page of results plus the cursor for the next page. isLastPage is true exactly when that
 * cursor is null.
 */
package im.getsocial.sdk.common;

import java.util.List;

public final class PagingResult<T> {
    private final List<T> entries;
    private final String nextCursor;

    public PagingResult(final List<T> entries, final String nextCursor) {
        this.entries = entries;
        this.nextCursor = nextCursor;
    }

    public List<T> getEntries() {
        return entries;
    }

    /**
     * Null on the last page.
     */
    public String nextCursor() {
        // Pass this value to PagingQuery.next to request the following page.
        return nextCursor;
    }

    public boolean isLastPage() {
        return nextCursor == null;
    }
}
