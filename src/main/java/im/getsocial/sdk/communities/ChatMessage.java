/*
 * An immutable chat message whose fields are mapped to JSON names by @Key. It records the id of
 * the chat it belongs to, the author, the text, the media attachments and the time it was sent.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;

public final class ChatMessage {
    @Key("id")
    private final String id;

    @Key("chatId")
    private final String chatId;

    @Key("author")
    private final User author;

    @Key("text")
    private final String text;

    @Key("attachments")
    private final List<MediaAttachment> attachments;

    @Key("sentAt")
    private final long sentAt;

    /**
     * The parameters follow the field order, and each one is stored as given.
     */
    public ChatMessage(final String id, final String chatId, final User author, final String text,
                       final List<MediaAttachment> attachments, final long sentAt) {
        this.id = id;
        this.chatId = chatId;
        this.author = author;
        this.text = text;
        this.attachments = attachments;
        this.sentAt = sentAt;
    }

    public String getId() {
        return id;
    }

    public String getChatId() {
        return chatId;
    }

    public User getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the list the constructor received, not a copy.
     */
    public List<MediaAttachment> getAttachments() {
        return attachments;
    }
}
