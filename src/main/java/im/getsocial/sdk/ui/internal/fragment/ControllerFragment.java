/*
 * Holds a screen controller in a fragment kept across Activity re-creation, so the controller
 * outlives configuration changes.
 */
package im.getsocial.sdk.ui.internal.fragment;

import android.app.Fragment;
import android.os.Bundle;

import im.getsocial.sdk.ui.internal.presenter2.ContentViewController;

/**
 * Keeps the controller of the SDK's screens while its Activity is created again.
 */
public final class ControllerFragment extends Fragment {
    private ContentViewController controller;

    public static ControllerFragment newInstance(final ContentViewController controller) {
        final ControllerFragment fragment = new ControllerFragment();
        // Set on the field rather than in arguments, so only the retained instance carries it.
        fragment.controller = controller;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance, and so the controller field, when the Activity is
        // recreated.
        setRetainInstance(true);
    }

    public ContentViewController getController() {
        return controller;
    }
}
