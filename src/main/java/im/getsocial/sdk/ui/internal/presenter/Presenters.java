/*
 * Base types for a presenter and view pair. A presenter gets its tracker and activity holder by
 * injection, and a Binder acts as the view by wiring itself to the presenter it is built with.
 */
package im.getsocial.sdk.ui.internal.presenter;

import android.app.Activity;
import android.content.Context;

import im.getsocial.sdk.internal.tracking.AttributionTracker;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.internal.ActivityHolder;

public class Presenters {

    public static class BasePresenter<P> {

        @Inject
        protected AttributionTracker attributionTracker;

        @Inject
        ActivityHolder activityHolder;

        private P view;


        protected BasePresenter() {
            // Injection runs in the base constructor, so injected fields are set before any
            // subclass constructor body runs.
            InjectorHolder.inject(this);
        }

        protected final ActivityHolder getActivityHolder() {
            return activityHolder;
        }

        public void setView(P view) {
            this.view = view;
        }

        public P getView() {
            return view;
        }

        public final void runOnUiThread(Runnable action) {
            Activity act = activityHolder.getActivity();
            // The action is dropped silently when there is no Activity or it is finishing.
            if (act != null && !act.isFinishing()) {
                act.runOnUiThread(action);
            }
        }

        protected final Context getContext() {
            // Null whenever the holder has no Activity, the case runOnUiThread checks for.
            return activityHolder.getActivity();
        }
    }

    public static class Binder<V extends BasePresenter> {

        private final V presenter;


        protected Binder(V presenter) {
            this.presenter = presenter;
            // The presenter's view becomes this Binder, so getView on that presenter returns the
            // binder.
            presenter.setView(this);
        }

        public final V getPresenter() {
            return presenter;
        }
    }
}
