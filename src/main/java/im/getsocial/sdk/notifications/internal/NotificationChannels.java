/*
 * Builds and registers Android notification channels whose importance, name and description come
 * from SDK metadata. Each static entry point makes a fresh instance, which gets config and
 * platform injected in its constructor before use. initialize, on Android O and later, renames
 * existing sound channels and registers the default channel. createChannel builds a channel for a
 * keyword and optional sound and registers it only if its id is new. buildChannel derives the id
 * and name from the priority setting, and getString resolves metadata values as string resources.
 */
package im.getsocial.sdk.notifications.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import im.getsocial.sdk.internal.attribution.source.AppInfoSource;
import im.getsocial.sdk.internal.purchase.MetaDataKey;
import im.getsocial.sdk.internal.purchase.SdkConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.platform.AndroidPlatform;
import im.getsocial.sdk.internal.tracking.AttributionTracker;

import java.util.ArrayList;
import java.util.List;

public final class NotificationChannels {
    private static final Logger logger = LoggerFactory.getLogger(NotificationChannels.class);

    @Inject
    SdkConfig config;
    @Inject
    AndroidPlatform platform;

    private NotificationChannels() {
        InjectorHolder.inject(this);
    }

    private String getAppName() {
        // Uses the channelName metadata resource if it resolves, otherwise the app name reported
        // by AttributionTracker.
        return getString(MetaDataKey.Android.Notification.channelName, AttributionTracker.getAppInfo(AppInfoSource.getInstance()).appName);
    }

    private String registerChannel(String keyword, Uri sound) {
        NotificationChannel notificationChannel = buildChannel(keyword);
        if (sound != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().build();
            notificationChannel.setSound(sound, audioAttributes);
        }

        NotificationManager manager = platform.getNotificationManager();
        if (manager != null) {
            try {
                // Android fixes a channel's sound and importance once it exists, so an existing id
                // is left as is and that id is still returned.
                if (manager.getNotificationChannel(notificationChannel.getId()) == null) {
                    manager.createNotificationChannel(notificationChannel);
                }
            } catch (Exception e) {
                logger.error("Failed to create notification channel: " + e.getMessage());
            }
        }

        return notificationChannel.getId();
    }

    private void updateChannels() {
        //Update existing channels (name and description)
        NotificationManager manager = platform.getNotificationManager();
        if (manager != null) {
            List<NotificationChannel> notificationChannels = new ArrayList<>();

            // Only a NullPointerException is caught; if one occurs the list stays empty and no
            // channel is updated.
            try {
                notificationChannels = manager.getNotificationChannels();
            } catch (NullPointerException e) {
                logger.error("Failed to get notification channels: " + e.getMessage());
            }

            for (NotificationChannel notificationChannel : notificationChannels) {
                // Only sound channels are renamed, and they get the plain app name without the
                // priority suffix that buildChannel adds.
                if (notificationChannel.getId().startsWith("getsocial_sound_channel_id")) {
                    notificationChannel.setName(getAppName());

                    String description = getDescription();
                    if (description != null) {
                        notificationChannel.setDescription(description);
                    }
                    // The manager keeps its own copy, so the change is saved by creating it again.
                    manager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    private NotificationChannel buildChannel(String keyword) {
        // A null keyword gives the default channel prefix; any keyword gives the sound prefix,
        // which updateChannels looks for.
        String channelIdPrefix = keyword == null ? "getsocial_channel_id" : "getsocial_sound_channel_id";

        //default
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Metadata low, medium, high and urgent map case-insensitively to MIN, LOW, DEFAULT and
        // HIGH; a missing or other value keeps DEFAULT.
        if (config.getValue(MetaDataKey.Android.Notification.priority) != null) {
            String ranking = config.getValue(MetaDataKey.Android.Notification.priority);
            if ("low".equalsIgnoreCase(ranking)) {
                importance = NotificationManager.IMPORTANCE_MIN;
            } else if ("medium".equalsIgnoreCase(ranking)) {
                importance = NotificationManager.IMPORTANCE_LOW;
            } else if ("high".equalsIgnoreCase(ranking)) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            } else if ("urgent".equalsIgnoreCase(ranking)) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        String priority;
        // The label follows importance, so an unknown priority setting is still named High
        // Priority.
        switch (importance) {
            case NotificationManager.IMPORTANCE_MIN:
                priority = "Low Priority";
                break;
            case NotificationManager.IMPORTANCE_LOW:
                priority = "Medium Priority";
                break;
            case NotificationManager.IMPORTANCE_DEFAULT:
                priority = "High Priority";
                break;
            case NotificationManager.IMPORTANCE_HIGH:
                priority = "Urgent Priority";
                break;
            default:
                priority = "";
        }

        String channelName = getAppName() + " - " + priority;

        // Importance is part of the id, so changing the priority setting yields a new channel
        // instead of editing the old one. For example, keyword chime with priority urgent gives
        // getsocial_sound_channel_id_4_chime, since IMPORTANCE_HIGH is 4.
        StringBuilder channelId = new StringBuilder()
                .append(channelIdPrefix)
                .append('_').append(importance);

        if (keyword != null) {
            channelId.append('_').append(keyword);
        }

        NotificationChannel notificationChannel = new NotificationChannel(channelId.toString(), channelName, importance);
        notificationChannel.enableVibration(true);

        String description = getDescription();
        if (description != null) {
            notificationChannel.setDescription(description);
        }

        return notificationChannel;
    }

    private String getString(MetaDataKey key, String defaultValue) {
        String value = config.getValue(key);
        if (value == null) {
            return defaultValue;
        }

        // The metadata value is a string resource name looked up in the app package; getIdentifier
        // returns 0 when it is absent, which falls back to the default.
        int stringId = platform.getResources().getIdentifier(value, "string", platform.getApplicationInfo().packageName);
        if (stringId == 0) {
            return defaultValue;
        }

        return platform.getResources().getString(stringId);
    }

    public static String createChannel(String keyword, Uri sound) {
        return new NotificationChannels().registerChannel(keyword, sound);
    }

    public static void initialize() {
        NotificationChannels channels = new NotificationChannels();
        // Channels exist only from Android O on, so older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = channels.platform.getNotificationManager();
            if (manager != null) {
                channels.updateChannels();

                //Create default channel
                NotificationChannel defaultChannel = channels.buildChannel(null);
                // Creating the default channel each time also updates its name and description if
                // it already exists.
                manager.createNotificationChannel(defaultChannel);
            }
        }
    }

    private String getDescription() {
        return getString(MetaDataKey.Android.Notification.channelDescription, null);
    }
}
