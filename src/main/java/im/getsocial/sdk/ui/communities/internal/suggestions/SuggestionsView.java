/*
 * Android view that inflates a height-limited list and shows suggestions in it through an adapter.
 * The adapter is reused while it is of the requested class and replaced otherwise. Item clicks go
 * to the provider passed in the latest showSuggestions call.
 */
package im.getsocial.sdk.ui.communities.internal.suggestions;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.MaxHeightListView;

import java.util.List;

public class SuggestionsView extends FrameLayout {
    /**
     * Runs during construction, so the list exists before any method is called.
     */
    private MaxHeightListView listView = ((MaxHeightListView) inflate(getContext(), R.layout.mentions_view, this).findViewById(R.id.list_view_suggestions));

    public SuggestionsView(Context context) {
        super(context);
    }

    public final void limitHeight(int maxHeight) {
        this.listView.setMaxHeight(maxHeight);
    }

    public final <T> void showSuggestions(Class<? extends SuggestionsAdapter<T>> cls, final SuggestionsAdapterProvider<T> suggestionsAdapterProvider, List<T> list) {
        final SuggestionsAdapter<T> suggestionAdapter;
        // Reusing a matching adapter keeps the list from being rebuilt on every query.
        if (hasAdapter(cls)) {
            suggestionAdapter = cls.cast(this.listView.getAdapter());
        } else {
            suggestionAdapter = suggestionsAdapterProvider.createAdapter();
            this.listView.setAdapter(suggestionAdapter);
        }
        // Set again on each call so clicks reach the current provider and read from the adapter
        // now in use.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                suggestionsAdapterProvider.onItemSelected(suggestionAdapter.getItem(position));
            }
        });
        // Replaces all shown items with the new list in its given order.
        suggestionAdapter.clear();
        suggestionAdapter.addAll(list);
        suggestionAdapter.notifyDataSetChanged();
    }

    public final <T> boolean hasAdapter(Class<T> cls) {
        ListAdapter adapter = this.listView.getAdapter();
        // False when no adapter is set yet.
        return adapter != null && cls.isInstance(adapter);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The condition is constant false, so measuring always goes through FrameLayout's own
        // measurement.
        if (1 == 0) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
