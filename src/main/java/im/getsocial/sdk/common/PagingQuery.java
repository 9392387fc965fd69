package im.getsocial.sdk.common;

/**
 * A query and the page of its results to get: the first, or the one after a cursor.
 */
public final class PagingQuery<Q> {
    private final Q query;
    private int limit = 20;
    private String nextCursor;

    public PagingQuery(final Q query) {
        this.query = query;
    }

    public PagingQuery<Q> withLimit(final int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The same query from the cursor a result gave.
     */
    public PagingQuery<Q> next(final String cursor) {
        final PagingQuery<Q> next = new PagingQuery<>(query).withLimit(limit);
        next.nextCursor = cursor;
        return next;
    }

    public Q getQuery() {
        return query;
    }

    public int getLimit() {
        return limit;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
