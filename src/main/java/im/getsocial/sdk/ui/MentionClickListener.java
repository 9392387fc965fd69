package im.getsocial.sdk.ui;

/**
 * Told of a click on a mentioned user instead of opening the user's feed.
 */
public interface MentionClickListener {
    void onMentionClicked(String userId);
}
