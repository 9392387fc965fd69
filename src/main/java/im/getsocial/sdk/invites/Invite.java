/*
 * Mutable holder for a prepared invite. Each field starts null and is set through its setter with
 * no checks or copies, so a getter returns the very object last set.
 */
package im.getsocial.sdk.invites;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * An invite ready to share: its text and subject hold the referral URL.
 */
public final class Invite {
    private String userName;
    private String referralUrl;
    private String inviteToken;
    /**
     * String-only parameters, unlike LinkParams, which holds Objects.
     */
    private Map<String, String> linkParams;
    /**
     * The three media URLs are independent of one another, and any mix of them may be null.
     */
    private String imageUrl;
    private String gifUrl;
    private String videoUrl;
    private String subject;
    private String text;
    /**
     * The image as a Bitmap, kept apart from imageUrl. Setting one leaves the other as it was, so
     * both, either or neither may be present.
     */
    private Bitmap image;

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public void setReferralUrl(final String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(final String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public Map<String, String> getLinkParams() {
        return linkParams;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes show up here.
     */
    public void setLinkParams(final Map<String, String> linkParams) {
        this.linkParams = linkParams;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGifUrl(final String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(final Bitmap image) {
        this.image = image;
    }
}
