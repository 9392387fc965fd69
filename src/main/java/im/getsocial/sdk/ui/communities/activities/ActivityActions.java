/*
 * Declares the listener that the expanded-media dialog reports its four controls to;
 * ActivitiesLayout.showActivity forwards each one to the matching feed item callback.
 */
package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.communities.GetSocialActivity;

/**
 * What the controls around an activity's media do.
 */
public final class ActivityActions {
    private ActivityActions() {
    }

    public static final class Callbacks {
        private Callbacks() {
        }

        public interface Listener {
            void onLike(GetSocialActivity engagement);

            void onComment(GetSocialActivity engagement);

            void onLikes(GetSocialActivity engagement);

            void onMore(GetSocialActivity engagement);
        }
    }
}
