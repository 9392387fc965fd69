/*
 * Fluent builder for invite content. Each with method sets one field and returns this, so calls
 * chain. A later call overwrites an earlier one, and null clears the field.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.media.MediaAttachment;

/**
 * What an app puts in an invite, over the channel's own text and media.
 */
public final class InviteContent {
    private String text;
    private String subject;
    private MediaAttachment mediaAttachment;
    private LinkParams linkParams;

    /**
     * No validation, so empty or null text is accepted.
     */
    public InviteContent withText(final String text) {
        this.text = text;
        return this;
    }

    public InviteContent withSubject(final String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Stores the attachment reference itself, and nothing is uploaded or checked here.
     */
    public InviteContent withMediaAttachment(final MediaAttachment mediaAttachment) {
        this.mediaAttachment = mediaAttachment;
        return this;
    }

    public InviteContent withLinkParams(final LinkParams linkParams) {
        this.linkParams = linkParams;
        return this;
    }

    public String getText() {
        return text;
    }

    public String getSubject() {
        return subject;
    }

    public MediaAttachment getMediaAttachment() {
        return mediaAttachment;
    }

    public LinkParams getLinkParams() {
        return linkParams;
    }
}
