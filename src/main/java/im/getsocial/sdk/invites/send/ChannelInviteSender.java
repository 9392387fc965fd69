/*
 * Validates a channel id and, only when it passes, hands it with the callback to the injected
 * pending invite store. The checks are that the id is present and that it matches one of a fixed
 * list of ids, ignoring case. send returns whether validation passed, not whether the invite was
 * delivered.
 */
package im.getsocial.sdk.invites.send;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.invites.internal.SendCallback;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;

public final class ChannelInviteSender extends BaseComponent {

    @Inject
    PendingInviteStore pendingInviteStore;

    // Channel ids accepted by send, compared ignoring case
    private static final String[] CHANNEL_IDS = {"generic", "email", "facebook", "hangouts", "instagram", "kakao", "kik", "line", "facebookmessenger",
            "nativeshare", "snapchat", "sms", "twitter", "telegram", "viber", "vk", "whatsapp", "instagramstories", "facebookstories"};

    public ChannelInviteSender() {
        super();
        // Fills the @Inject fields, so pendingInviteStore is set before send can reach
        // sendToChannel.
        InjectorHolder.inject(this);
    }

    /**
     * Scans CHANNEL_IDS in a loop. For example, "WhatsApp" matches "whatsapp" and succeeds, while
     * "mail" fails with error code 204. A null id matches nothing, because equalsIgnoreCase
     * returns false for null.
     */
    private static Outcome findChannel(final String channelId) {
        for (final String channel : CHANNEL_IDS) {
            if (channel.equalsIgnoreCase(channelId)) {
                return Outcome.success();
            }
        }

        return Outcome.failure(new GetSocialError(204, "Channel ID " + channelId + " is not valid. Check all valid " +
                "Channel IDs."));
    }

    private void sendToChannel(String channelId, SendCallback callback) {
        pendingInviteStore.sendToChannel(channelId, callback);
    }

    public final boolean send(final String channelId, final SendCallback callback) {
        return Validations.validate(Validations.isNotNullOrEmpty(() -> channelId, "ChannelID"), () -> findChannel(channelId))
                .ifSuccess(() -> sendToChannel(channelId, callback))
                .isSuccess();
    }
}
