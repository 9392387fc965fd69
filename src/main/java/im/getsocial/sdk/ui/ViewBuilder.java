package im.getsocial.sdk.ui;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.internal.UiLifecycleManager;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * Builds one of the SDK's screens and shows it over the app's current Activity.
 */
public abstract class ViewBuilder {
    @Inject
    UiLifecycleManager uiLifecycleManager;

    ViewStateListener viewStateListener;

    protected ViewBuilder() {
        InjectorHolder.inject(this);
    }

    public final ViewBuilder setViewStateListener(final ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
        return this;
    }

    protected abstract ViewSettings.ViewConfig createViewConfig();

    /**
     * False when the SDK's UI settings are not loaded.
     */
    public final boolean show() {
        return uiLifecycleManager.show(this);
    }
}
