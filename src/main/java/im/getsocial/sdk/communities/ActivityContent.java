/*
 * A mutable builder where each with or add method returns this for chaining. Each call to withText
 * or withPoll replaces the earlier value, while attachments accumulate in the order they were
 * added.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity or comment to post.
 */
public final class ActivityContent {
    private final List<MediaAttachment> attachments = new ArrayList<>();
    private String text;
    private PollContent poll;

    public static ActivityContent createWithText(final String text) {
        return new ActivityContent().withText(text);
    }

    public ActivityContent withText(final String text) {
        this.text = text;
        return this;
    }

    public ActivityContent addMediaAttachment(final MediaAttachment attachment) {
        attachments.add(attachment);
        return this;
    }

    public ActivityContent withPoll(final PollContent poll) {
        this.poll = poll;
        return this;
    }

    public String getText() {
        return text;
    }

    public List<MediaAttachment> getAttachments() {
        // Returns the internal list itself, so a caller that changes it also changes this content.
        return attachments;
    }

    public PollContent getPoll() {
        return poll;
    }
}
