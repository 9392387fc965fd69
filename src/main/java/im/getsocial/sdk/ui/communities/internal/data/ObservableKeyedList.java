/*
 * Keeps an ordered list of items, each identified by the key that subclasses derive in keyOf.
 * Mutators change the list under one lock and then push a fresh copy to every registered observer.
 * update and remove also tell the one listener registered for that item's key, passing the old
 * item with the new one or with null. The lock guards only the item list; the listener map and the
 * observer set are used without it.
 */
package im.getsocial.sdk.ui.communities.internal.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ObservableKeyedList<K, T> implements ActivityMapper<K, T> {
    private final List<T> items = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * One listener per key; registering again for the same key replaces the earlier listener.
     */
    private final Map<K, ItemListener<T>> listeners = new HashMap<>();
    /**
     * Insertion order of the set fixes the order in which observers are told.
     */
    private final Set<ItemsObserver<T>> observers = new LinkedHashSet<>();

    protected abstract K keyOf(T item);

    /**
     * Each observer gets its own snapshot from getItems, so no observer can change another's list
     * or the stored one.
     */
    private void notifyObservers() {
        for (ItemsObserver<T> itemsObserver : this.observers) {
            itemsObserver.onItemsChanged(getItems());
        }
    }

    private void notifyItemChanged(T oldItem, T newItem) {
        ItemListener<T> itemListener = this.listeners.get(keyOf(oldItem));
        if (itemListener != null) {
            itemListener.onItemChanged(oldItem, newItem);
        }
    }

    @Override
    public final List<T> getItems() {
        synchronized (this.lock) {
            return new ArrayList<>(this.items);
        }
    }

    @Override
    public final void addObserver(ItemsObserver<T> itemsObserver) {
        this.observers.add(itemsObserver);
    }

    @Override
    public final void setListener(T item, ItemListener<T> itemListener) {
        // Lookups use keyOf, so it must give a non-null key that is equal for old and new versions
        // of the same item.
        this.listeners.put(keyOf(item), itemListener);
    }

    @Override
    public final void remove(T item) {
        synchronized (this.lock) {
            // The stored entry is found by key, so the argument may be a different instance; if no
            // key matches, findByKey gives null and the list keeps its items, but observers and
            // the listener are still told.
            this.items.remove(findByKey(keyOf(item)));
            notifyObservers();
            // A null new item is how listeners learn the item was removed.
            notifyItemChanged(item, null);
        }
    }

    @Override
    public final void addAllFirst(List<T> list) {
        synchronized (this.lock) {
            // The given list keeps its own order in front of the current items.
            this.items.addAll(0, list);
            notifyObservers();
        }
    }

    @Override
    public final void addAll(List<T> list) {
        synchronized (this.lock) {
            this.items.addAll(list);
            notifyObservers();
        }
    }

    @Override
    public final void setItems(List<T> list) {
        synchronized (this.lock) {
            // Replaces the contents without telling any observer.
            this.items.clear();
            this.items.addAll(list);
        }
    }

    @Override
    public void update(T item) {
        synchronized (this.lock) {
            K key = keyOf(item);
            int size = this.items.size();
            // Only the first item with a matching key is replaced; with no match, nothing changes
            // and nobody is told.
            for (int i = 0; i < size; i++) {
                T oldItem = this.items.get(i);
                if (keyOf(oldItem).equals(key)) {
                    this.items.set(i, item);
                    notifyItemChanged(oldItem, item);
                    notifyObservers();
                    break;
                }
            }
        }
    }

    @Override
    public final T findByKey(K key) {
        synchronized (this.lock) {
            int size = this.items.size();
            // Linear scan; returns null when no item has the key.
            for (int i = 0; i < size; i++) {
                T item = this.items.get(i);
                if (keyOf(item).equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }
}
