/*
 * Base builder for activity screens that collects the app's listeners through chained setters.
 * createViewConfig makes a new inner Config each time; it passes the UI action listener and error
 * message provider to its base when created, and reads the click and action listeners from the
 * builder whenever asked. The config's createView calls the subclass's createView with the config
 * itself, so the screen reaches the listeners through the provider interfaces the config
 * implements.
 */
package im.getsocial.sdk.ui.communities;

import im.getsocial.sdk.actions.ActionListener;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.ui.AvatarClickListener;
import im.getsocial.sdk.ui.MentionClickListener;
import im.getsocial.sdk.ui.TagClickListener;
import im.getsocial.sdk.ui.UiActionListener;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.communities.internal.listeners.ActionListenerProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.AvatarClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.MentionClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.TagClickProvider;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * A builder of an activities screen, with the app's listeners; screens it opens get them too.
 */
public abstract class AbstractActivitiesViewBuilder extends ViewBuilder {
    @Inject
    protected ActivityHolder activityHolder;

    /**
     * The default proceeds with every action at once, so a config never receives a null UI action
     * listener.
     */
    private UiActionListener uiActionListener = (action, pending) -> pending.proceed();
    private ViewSettings.ErrorMessageProvider customErrorMessageProvider;
    private AvatarClickListener avatarClickListener;
    private MentionClickListener mentionClickListener;
    private TagClickListener tagClickListener;
    private ActionListener actionListener;

    /**
     * Null lets every action proceed.
     */
    public final AbstractActivitiesViewBuilder setUiActionListener(final UiActionListener uiActionListener) {
        // A null argument leaves the current listener in place, which is the proceed-all default
        // unless another listener was set earlier.
        if (uiActionListener != null) {
            this.uiActionListener = uiActionListener;
        }
        return this;
    }

    public final AbstractActivitiesViewBuilder setCustomErrorMessageProvider(final ViewSettings.ErrorMessageProvider provider) {
        // Null is stored as is and then passed to the config as a null provider.
        this.customErrorMessageProvider = provider;
        return this;
    }

    public final AbstractActivitiesViewBuilder setAvatarClickListener(final AvatarClickListener listener) {
        this.avatarClickListener = listener;
        return this;
    }

    public final AbstractActivitiesViewBuilder setMentionClickListener(final MentionClickListener listener) {
        this.mentionClickListener = listener;
        return this;
    }

    public final AbstractActivitiesViewBuilder setTagClickListener(final TagClickListener listener) {
        this.tagClickListener = listener;
        return this;
    }

    public final AbstractActivitiesViewBuilder setActionListener(final ActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    /**
     * Makes the screen; its view config hands the app's listeners on.
     */
    protected abstract Screen.ScreenView createView(ViewSettings.ViewConfig config);

    @Override
    protected final ViewSettings.ViewConfig createViewConfig() {
        return new Config();
    }

    /**
     * A non-static inner class, so its getters read the enclosing builder's current fields.
     */
    private final class Config extends ViewSettings.ViewConfig
            implements AvatarClickProvider, MentionClickProvider, TagClickProvider, ActionListenerProvider {
        Config() {
            // These two values are passed at creation, while the getters below read the builder's
            // fields each time they are called.
            super(uiActionListener, customErrorMessageProvider);
        }

        @Override
        public Screen.ScreenView createView() {
            // The qualified call reaches the outer builder's abstract createView rather than this
            // method, and passes this config so the screen sees the app's listeners.
            return AbstractActivitiesViewBuilder.this.createView(this);
        }

        @Override
        public AvatarClickListener getAvatarClickListener() {
            // Null here means the app set no avatar listener.
            return avatarClickListener;
        }

        @Override
        public MentionClickListener getMentionClickListener() {
            return mentionClickListener;
        }

        @Override
        public TagClickListener getTagClickListener() {
            return tagClickListener;
        }

        @Override
        public ActionListener getActionListener() {
            return actionListener;
        }
    }
}
