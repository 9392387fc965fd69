/*
 * Builds the invites screen. The view config lets every UI action proceed and passes no error
 * message provider, so the SDK's messages are shown. Its view reads the pending invite at creation
 * and adds one button per channel id. A tap sends the invite through that channel, with this view
 * as the callback: an unknown channel gets a toast at once, a failed send gets a toast with the
 * error, and a finished share leaves the screen as it is.
 */
package im.getsocial.sdk.ui.invites;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.invites.internal.SendCallback;
import im.getsocial.sdk.invites.internal.model.PendingInvite;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.invites.send.ChannelInviteSender;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.presenter2.Screen;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

/**
 * The app's invite channels; choosing one makes the invite and shares it through that channel.
 */
public final class InvitesViewBuilder extends ViewBuilder {
    @Inject
    ActivityHolder activityHolder;
    @Inject
    PendingInviteStore pendingInviteStore;

    @Override
    protected ViewSettings.ViewConfig createViewConfig() {
        // The action listener calls proceed on every pending action, so no app-side check stops
        // one.
        return new ViewSettings.ViewConfig((action, pending) -> pending.proceed(), null) {
            @Override
            public Screen.ScreenView createView() {
                // The Activity and the pending invite are read each time a view is made, not when
                // the config is built.
                return new InvitesView(activityHolder.getActivity(), pendingInviteStore.getPendingInvite());
            }
        };
    }

    private static final class InvitesView extends Screen.ScreenView implements SendCallback {
        private final View root;

        InvitesView(final Activity activity, final PendingInvite invite) {
            // Inflated with no parent, so the root's layout params apply only once ViewState adds
            // it to its content container.
            root = LayoutInflater.from(activity).inflate(R.layout.sdk_invites, null);
            final ViewGroup channels = root.findViewById(R.id.sdk_invite_channels);
            // Without a pending invite the channel list stays empty.
            if (invite != null) {
                for (final String channelId : invite.getChannelIds()) {
                    final Button channel = new Button(activity);
                    channel.setText(channelId);
                    channel.setTag(channelId);
                    channel.setOnClickListener(v -> {
                        // A new sender is used for each tap; when send returns false a toast names
                        // the channel id, otherwise the result comes later through onSuccess or
                        // onFailure.
                        if (!new ChannelInviteSender().send(channelId, this)) {
                            Toast.makeText(activity, activity.getString(R.string.sdk_invite_channel_unknown, channelId), Toast.LENGTH_LONG).show();
                        }
                    });
                    channels.addView(channel);
                }
            }
        }

        @Override
        public String title() {
            // The title is looked up through the Activity the view was inflated with.
            return root.getContext().getString(R.string.sdk_invites_title);
        }

        @Override
        public String screenName() {
            return "invites";
        }

        @Override
        public View getContentView() {
            return root;
        }

        /**
         * The user came back from sharing; the channels stay for another invite.
         */
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(final GetSocialError error) {
            // Shows the error's message for a failed send; the screen stays open.
            Toast.makeText(root.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
