/*
 * Wraps an activity for the media screen. It exposes the first attachment's URLs, plus the author,
 * time, like count and like state, all read from the activity on each call.
 */
package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.media.MediaAttachment;

/**
 * An activity's first attachment, with what the media screen shows around it.
 */
public final class MediaItem {
    private final GetSocialActivity activity;
    private final MediaAttachment attachment;

    public MediaItem(final GetSocialActivity activity) {
        this.activity = activity;
        // Requires at least one attachment, since get(0) fails on an empty list; later attachments
        // are ignored.
        this.attachment = activity.getAttachments().get(0);
    }

    public GetSocialActivity getEngagement() {
        return activity;
    }

    public boolean isVideo() {
        return attachment.getVideoUrl() != null;
    }

    public boolean isImage() {
        // Video takes priority: an attachment with both URLs counts only as a video.
        return !isVideo() && attachment.getImageUrl() != null;
    }

    public String getUrl() {
        return attachment.getImageUrl();
    }

    public String getVideoUrl() {
        return attachment.getVideoUrl();
    }

    public User getAuthor() {
        return activity.getAuthor();
    }

    /**
     * Epoch seconds.
     */
    public long getPostedTime() {
        return activity.getCreatedAt();
    }

    public int getLikesCount() {
        // Counts only the "like" reaction, the same way the feed items do.
        return activity.getReactionCount("like");
    }

    public boolean isLiked() {
        return activity.getMyReactions().contains("like");
    }

    public int getCommentsCount() {
        return activity.getCommentsCount();
    }
}
