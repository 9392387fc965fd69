/*
 * Keeps a ContentViewController alive with its Activity by wrapping it in a headless
 * ControllerFragment stored under one fixed tag. attach adds the fragment, findController reads
 * the controller back and remove drops it, each through the Activity's FragmentManager and
 * matching only by that tag.
 */
package im.getsocial.sdk.ui.internal.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.ui.internal.presenter2.ContentViewController;

public final class FragmentHelper {

    private static final String FRAGMENT_TAG = ControllerFragment.class.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentHelper.class);


    private FragmentHelper() {
    }

    public static ContentViewController findController(Activity activity) {
        ControllerFragment fragment = null;

        try {
            // Any RuntimeException from the lookup or the cast is logged and treated as no
            // fragment, so the caller gets null.
            fragment = (ControllerFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        catch (RuntimeException e) {
            LOGGER.warn("Exception while getting fragment state, just ignore it.");
        }

        return fragment == null ? null : fragment.getController();
    }

    public static void remove(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            // Allowing state loss lets this commit after the Activity has saved its state, at the
            // cost that the change may not survive a restore.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void attach(Activity activity, ContentViewController controller) {
        ControllerFragment fragment = ControllerFragment.newInstance(controller);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }
}
