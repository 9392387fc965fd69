/*
 * A mutable builder for a chat message to send, where both methods return this. Each call to
 * withText replaces the text, while attachments accumulate in the order added.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageContent {
    private final List<MediaAttachment> attachments = new ArrayList<>();
    private String text;

    public ChatMessageContent withText(final String text) {
        this.text = text;
        return this;
    }

    public ChatMessageContent addMediaAttachment(final MediaAttachment attachment) {
        attachments.add(attachment);
        return this;
    }

    public String getText() {
        return text;
    }

    public List<MediaAttachment> getAttachments() {
        // Returns the internal list, so changes made by the caller show up in this content.
        return attachments;
    }
}
