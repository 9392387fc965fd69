/*
 * A ScrollView that forwards each change of its scroll position to one optional listener, passing
 * only the new and old vertical offsets.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener of each scroll, on every API level.
 */
public final class ScrollListView extends ScrollView {
    private ScrollListener listener;

    public ScrollListView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public void setScrollListener(final ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        // super runs first so ScrollView's own scroll handling is unchanged.
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            // Without a listener set, scrolls are not reported.
            listener.onScrolled(y, oldY);
        }
    }

    public interface ScrollListener {
        void onScrolled(int y, int oldY);
    }
}
