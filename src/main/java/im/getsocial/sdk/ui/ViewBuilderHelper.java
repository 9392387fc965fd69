/*
 * Static bridge that lets code outside this package read a builder's state listener and call its
 * protected createViewConfig.
 */
package im.getsocial.sdk.ui;

import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

public final class ViewBuilderHelper {
    private ViewBuilderHelper() {
    }

    public static ViewStateListener getViewStateListener(final ViewBuilder builder) {
        return builder.viewStateListener;
    }

    public static ViewSettings.ViewConfig getViewConfig(final ViewBuilder builder) {
        return builder.createViewConfig();
    }
}
