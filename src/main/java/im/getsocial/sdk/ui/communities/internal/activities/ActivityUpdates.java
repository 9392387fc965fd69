/*
 * Builds changed copies of an activity for local updates: toggling the current user's "like" and
 * lowering the comment count by one. Each method returns a new GetSocialActivity that passes every
 * other field through from the input unchanged.
 */
package im.getsocial.sdk.ui.communities.internal.activities;

import im.getsocial.sdk.communities.GetSocialActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActivityUpdates {
    private ActivityUpdates() {
    }

    /**
     * Flips "like" in the user's own reactions and moves the like count the same way; e.g. own
     * reactions {"love"} with counts {like=3} gives {"love","like"} and like=4, and a second call
     * gives back like=3.
     */
    public static GetSocialActivity toggleLike(GetSocialActivity activity) {
        boolean addLike = !activity.getMyReactions().contains("like");
        // Copies are edited so the input activity's map and set stay as they were; a missing
        // "like" count is read as 0.
        Map<String, Integer> reactionsCount = new HashMap<>(activity.getReactionsCount());
        Set<String> myReactions = new HashSet<>(activity.getMyReactions());
        reactionsCount.put("like", (reactionsCount.containsKey("like") ? reactionsCount.get("like") : 0) + (addLike ? 1 : -1));
        if (addLike) {
            myReactions.add("like");
        } else {
            myReactions.remove("like");
        }
        // Only the count map and the user's own reactions are replaced; the reactions argument is
        // passed through as it was.
        return new GetSocialActivity(activity.getId(), activity.getText(), activity.getAuthor(), activity.getAttachments(), activity.getType(), activity.isAnnouncement(), activity.getCommenters(), activity.getComments(), activity.getCommentsCount(), activity.getReactions(), reactionsCount, myReactions, activity.getProperties(), activity.getCreatedAt(), activity.getMentions(), activity.getButton(), activity.getSource(), activity.getStatus(), activity.getPoll(), activity.getPopularity(), activity.getLabels(), activity.isBookmarked(), activity.getBookmarksCount());
    }

    public static GetSocialActivity decrementCommentsCount(GetSocialActivity activity) {
        // Only the count goes down; the comments list is passed through unchanged, and nothing
        // stops the count from going below zero.
        return new GetSocialActivity(activity.getId(), activity.getText(), activity.getAuthor(), activity.getAttachments(), activity.getType(), activity.isAnnouncement(), activity.getCommenters(), activity.getComments(), activity.getCommentsCount() - 1, activity.getReactions(), activity.getReactionsCount(), activity.getMyReactions(), activity.getProperties(), activity.getCreatedAt(), activity.getMentions(), activity.getButton(), activity.getSource(), activity.getStatus(), activity.getPoll(), activity.getPopularity(), activity.getLabels(), activity.isBookmarked(), activity.getBookmarksCount());
    }
}
