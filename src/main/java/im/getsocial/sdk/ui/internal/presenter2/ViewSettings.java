package im.getsocial.sdk.ui.internal.presenter2;

import im.getsocial.sdk.ui.UiActionListener;

/**
 * What a builder gives the controller: how to make its screen and the app's listeners.
 */
public final class ViewSettings {
    private ViewSettings() {
    }

    /**
     * The app's listeners may also come through the listener provider interfaces the config
     * implements.
     */
    public abstract static class ViewConfig {
        private final UiActionListener uiActionListener;
        private final ErrorMessageProvider customErrorMessageProvider;

        protected ViewConfig(final UiActionListener uiActionListener, final ErrorMessageProvider customErrorMessageProvider) {
            this.uiActionListener = uiActionListener;
            this.customErrorMessageProvider = customErrorMessageProvider;
        }

        public abstract Screen.ScreenView createView();

        public final UiActionListener getUiActionListener() {
            return uiActionListener;
        }

        public final ErrorMessageProvider getCustomErrorMessageProvider() {
            return customErrorMessageProvider;
        }
    }

    /**
     * The app's own text for an error the screens show; null keeps the SDK's.
     */
    public interface ErrorMessageProvider {
        String getMessage(int errorCode, String message);
    }
}
