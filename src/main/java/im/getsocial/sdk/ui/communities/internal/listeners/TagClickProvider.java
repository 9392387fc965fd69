/*
 * Exposes the app's tag click listener; null lets views open the topic feed.
 */
package im.getsocial.sdk.ui.communities.internal.listeners;

import im.getsocial.sdk.ui.TagClickListener;

public interface TagClickProvider {
    TagClickListener getTagClickListener();
}
