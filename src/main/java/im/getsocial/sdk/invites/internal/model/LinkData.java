/*
 * Mutable holder of an invite's text, subject and media URLs or bytes, whose public fields its
 * users fill one by one.
 */
package im.getsocial.sdk.invites.internal.model;

import im.getsocial.sdk.invites.LocalizableText;

/**
 * An invite's text, subject and media.
 */
public final class LinkData {
    public LocalizableText text;
    public LocalizableText subject;
    public String imageUrl;
    public String gifUrl;
    public String videoUrl;
    public byte[] imageBytes;
    public byte[] videoBytes;

    /**
     * True only when all seven fields are null; a zero-length byte array still counts as set.
     */
    public boolean isEmpty() {
        return text == null && subject == null && imageUrl == null && gifUrl == null && videoUrl == null
                && imageBytes == null && videoBytes == null;
    }
}
