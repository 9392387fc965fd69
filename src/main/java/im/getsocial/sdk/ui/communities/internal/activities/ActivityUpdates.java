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
     * Returns a new activity with the current user's "like" flipped. The counts map and reactions
     * set are copies, so the given activity is left untouched. For example, {like=3} without
     * "like" in my reactions becomes {like=4} with "like" added.
     */
    public static GetSocialActivity toggleLike(GetSocialActivity getSocialActivity) {
        boolean addLike = !getSocialActivity.getMyReactions().contains("like");
        HashMap hashMap = new HashMap(getSocialActivity.getReactionsCount());
        HashSet hashSet = new HashSet(getSocialActivity.getMyReactions());
        // A missing "like" count is treated as 0 before adding or subtracting one.
        hashMap.put("like", Integer.valueOf((hashMap.containsKey("like") ? ((Integer) hashMap.get("like")).intValue() : 0) + (addLike ? 1 : -1)));
        if (addLike) {
            hashSet.add("like");
        } else {
            hashSet.remove("like");
        }
        // Arguments must follow the constructor's order. Only the reactions count and my reactions
        // differ from the input.
        return new GetSocialActivity(getSocialActivity.getId(), getSocialActivity.getText(), getSocialActivity.getAuthor(), getSocialActivity.getAttachments(), getSocialActivity.getType(), getSocialActivity.isAnnouncement(), getSocialActivity.getCommenters(), getSocialActivity.getComments(), getSocialActivity.getCommentsCount(), getSocialActivity.getReactions(), hashMap, hashSet, getSocialActivity.getProperties(), getSocialActivity.getCreatedAt(), getSocialActivity.getMentions(), getSocialActivity.getButton(), getSocialActivity.getSource(), getSocialActivity.getStatus(), getSocialActivity.getPoll(), getSocialActivity.getPopularity(), getSocialActivity.getLabels(), getSocialActivity.isBookmarked(), getSocialActivity.getBookmarksCount());
    }

    /**
     * Returns a copy with the comments count lowered by one. Every other field is passed through
     * unchanged.
     */
    public static GetSocialActivity decrementCommentsCount(GetSocialActivity getSocialActivity) {
        return new GetSocialActivity(getSocialActivity.getId(), getSocialActivity.getText(), getSocialActivity.getAuthor(), getSocialActivity.getAttachments(), getSocialActivity.getType(), getSocialActivity.isAnnouncement(), getSocialActivity.getCommenters(), getSocialActivity.getComments(), getSocialActivity.getCommentsCount() - 1, getSocialActivity.getReactions(), getSocialActivity.getReactionsCount(), getSocialActivity.getMyReactions(), getSocialActivity.getProperties(), getSocialActivity.getCreatedAt(), getSocialActivity.getMentions(), getSocialActivity.getButton(), getSocialActivity.getSource(), getSocialActivity.getStatus(), getSocialActivity.getPoll(), getSocialActivity.getPopularity(), getSocialActivity.getLabels(), getSocialActivity.isBookmarked(), getSocialActivity.getBookmarksCount());
    }
}
