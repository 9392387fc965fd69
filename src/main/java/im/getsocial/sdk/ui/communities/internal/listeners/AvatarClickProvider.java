/*
 * Exposes the app's avatar click listener; views cast their config to it.
 */
package im.getsocial.sdk.ui.communities.internal.listeners;

import im.getsocial.sdk.ui.AvatarClickListener;

public interface AvatarClickProvider {
    AvatarClickListener getAvatarClickListener();
}
