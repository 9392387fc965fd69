package im.getsocial.sdk.ui.internal.presenter2;

import android.view.View;

/**
 * A screen of the SDK, and its place on the controller's stack.
 */
public final class Screen {
    private Screen() {
    }

    public abstract static class ScreenView {
        public abstract String title();

        /**
         * Names the screen in tracked events.
         */
        public abstract String screenName();

        public abstract View getContentView();

        /**
         * Shown for the first time.
         */
        public void onCreated() {
        }

        /**
         * Shown again after the screen above it went.
         */
        public void onRevealed() {
        }

        public void onCovered() {
        }

        public void onRemoved() {
        }

        public void onPause() {
        }

        public void onResume() {
        }
    }

    public static final class ViewConfig {
        private final ScreenView view;
        private boolean deferred;
        private boolean replacesCurrent;
        private long shownAt;

        public ViewConfig(final ScreenView view) {
            this.view = view;
        }

        public ScreenView getView() {
            return view;
        }

        public String getTitle() {
            return view.title();
        }

        public String getSource() {
            return view.screenName();
        }

        /**
         * A deferred screen is only queued; it is created when it reaches the top.
         */
        public boolean isDeferred() {
            return deferred;
        }

        public void setDeferred(final boolean deferred) {
            this.deferred = deferred;
        }

        public boolean replacesCurrent() {
            return replacesCurrent;
        }

        public long getShownAt() {
            return shownAt;
        }

        public void setShownAt(final long shownAt) {
            this.shownAt = shownAt;
        }

        public void onPause() {
            view.onPause();
        }

        public void onResume() {
            view.onResume();
        }
    }
}
