/*
 * Base for suggestion providers that answer a query from a local set of items and, when none
 * match, schedule a subclass task after a 500 ms delay. Subclasses supply matching, display and
 * the task. Each new search cancels the pending task, so only the latest query can reach a remote
 * lookup.
 */
package im.getsocial.sdk.ui.communities.internal.suggestions;

import im.getsocial.sdk.ui.internal.view.DebouncedRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SuggestionsProvider<T> {
    private DebouncedRunnable currentTask;
    /**
     * Longest query known to return nothing from the server; set through setLastQuery.
     */
    private String lastQuery;
    /**
     * Hash set, so duplicates follow the item type's equals and the order of results is not fixed.
     */
    private final Set<T> items = new HashSet();

    protected SuggestionsProvider() {
    }

    protected abstract DebouncedRunnable createTask(String query);

    protected abstract boolean matches(T item, String query);

    protected abstract void showItems(List<T> list);

    public final void search(String query) {
        DebouncedRunnable task = this.currentTask;
        if (task != null) {
            task.cancel();
            this.currentTask = null;
        }
        List<T> filter = filter(query);
        // A remote lookup is skipped when a shorter prefix already came back empty.
        if (filter.isEmpty() && (this.lastQuery == null || !query.startsWith(this.lastQuery))) {
            this.currentTask = createTask(query);
            this.currentTask.schedule(500L);
            return;
        }
        showItems(filter);
    }

    protected final void setLastQuery(String query) {
        this.lastQuery = query;
    }

    protected final void addItem(T item) {
        // Swap the stored entry for the newer equal one.
        if (!this.items.add(item)) {
            this.items.remove(item);
            this.items.add(item);
        }
    }

    protected final void addItems(Collection<T> collection) {
        // Unlike addItem, an equal item already stored is kept rather than replaced.
        this.items.addAll(collection);
    }

    protected final List<T> filter(String query) {
        // The empty query returns every item without calling matches.
        if ("".equals(query)) {
            return new ArrayList(this.items);
        }
        ArrayList arrayList = new ArrayList();
        for (T item : this.items) {
            if (matches(item, query)) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }
}
