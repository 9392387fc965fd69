package im.getsocial.sdk.ui.invites;

import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

public final class InvitesViewBuilder extends ViewBuilder {
    @Override
    protected ViewSettings.ViewConfig createViewConfig() {
        throw new UnsupportedOperationException("Invites screen");
    }
}
