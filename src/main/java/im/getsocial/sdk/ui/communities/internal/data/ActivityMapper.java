package im.getsocial.sdk.ui.communities.internal.data;

import java.util.List;

/**
 * Items kept in order and by key, telling observers of the list and listeners of single items.
 */
public interface ActivityMapper<K, T> {
    List<T> getItems();

    void addObserver(ItemsObserver<T> observer);

    void setListener(T item, ItemListener<T> listener);

    void remove(T item);

    void addAllFirst(List<T> items);

    void addAll(List<T> items);

    void setItems(List<T> items);

    void update(T item);

    T findByKey(K key);

    interface ItemsObserver<T> {
        void onItemsChanged(List<T> items);
    }

    /**
     * The new item is null when the item was removed.
     */
    interface ItemListener<T> {
        void onItemChanged(T oldItem, T newItem);
    }
}
