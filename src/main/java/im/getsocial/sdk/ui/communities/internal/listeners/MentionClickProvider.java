/*
 * Exposes the app's mention click listener; null lets views open the user's feed.
 */
package im.getsocial.sdk.ui.communities.internal.listeners;

import im.getsocial.sdk.ui.MentionClickListener;

public interface MentionClickProvider {
    MentionClickListener getMentionClickListener();
}
