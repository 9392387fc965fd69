package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.ui.UiActionListener;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * A builder of an activities screen, with the app's listeners.
 */
public abstract class AbstractActivitiesViewBuilder extends ViewBuilder {
    @Inject
    protected ActivityHolder activityHolder;

    protected UiActionListener uiActionListener = (action, pending) -> pending.proceed();
    protected ViewSettings.ErrorMessageProvider customErrorMessageProvider;

    /**
     * Null lets every action proceed.
     */
    public final AbstractActivitiesViewBuilder setUiActionListener(final UiActionListener uiActionListener) {
        if (uiActionListener != null) {
            this.uiActionListener = uiActionListener;
        }
        return this;
    }

    public final AbstractActivitiesViewBuilder setCustomErrorMessageProvider(final ViewSettings.ErrorMessageProvider provider) {
        this.customErrorMessageProvider = provider;
        return this;
    }
}
