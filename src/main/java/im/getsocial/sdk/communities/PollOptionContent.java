/*
 * A builder for one option of a poll to post. Each with-method sets one field and returns the same
 * object for chaining, and any field left unset stays null.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.media.MediaAttachment;

/**
 * An option of a poll to post: text, an attachment, or both.
 */
public final class PollOptionContent {
    private String optionId;
    private String text;
    private MediaAttachment attachment;

    /**
     * Calling a setter again replaces the earlier value.
     */
    public PollOptionContent withOptionId(final String optionId) {
        this.optionId = optionId;
        return this;
    }

    public PollOptionContent withText(final String text) {
        this.text = text;
        return this;
    }

    public PollOptionContent withAttachment(final MediaAttachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getText() {
        return text;
    }

    public MediaAttachment getAttachment() {
        return attachment;
    }
}
