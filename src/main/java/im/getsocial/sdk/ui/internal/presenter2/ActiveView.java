package im.getsocial.sdk.ui.internal.presenter2;

import im.getsocial.sdk.ui.ViewStateListener;

/**
 * A controller of the SDK's screens and the handle that shows them in a window.
 */
public final class ActiveView {
    private ActiveView() {
    }

    /**
     * Where screens show: a window with a title, back and close.
     */
    public interface ViewHandle {
        void setController(ViewController controller);

        void show(Screen.ScreenView view, Transition transition);

        void setBackVisible(boolean visible);

        void setTitle(String title);

        void setFocused(boolean focused);

        /**
         * Shows the window again in the current Activity.
         */
        void attach();

        void close();

        enum Transition {
            INCOMING, OUTGOING, NO_ANIMATION
        }
    }

    public abstract static class ViewController {
        private final ViewHandle handle;

        protected ViewController(final ViewHandle handle) {
            this.handle = handle;
            handle.setController(this);
        }

        public final ViewHandle getHandle() {
            return handle;
        }

        /**
         * Creates the screen the config builds and puts it on top.
         */
        public final void show(final ViewSettings.ViewConfig config, final ViewStateListener listener) {
            present(new Screen.ViewConfig(config.createView()), listener);
        }

        public final void pause() {
            onPause();
        }

        /**
         * In the current Activity, which may be a new one.
         */
        public final void resume() {
            handle.attach();
            onResume();
        }

        public final void refresh() {
            handle.attach();
        }

        public final void setFocused(final boolean focused) {
            handle.setFocused(focused);
        }

        public abstract void present(Screen.ViewConfig config, ViewStateListener viewStateListener);

        /**
         * Suspended screens come back with restore.
         */
        public abstract void close(boolean suspend);

        public abstract boolean onBackPressed();

        public abstract void restore();

        public abstract void onPause();

        public abstract void onResume();
    }
}
