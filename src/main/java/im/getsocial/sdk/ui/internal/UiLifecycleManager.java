/*
 * Keeps one GetSocial view controller in step with the host app's Activities through application
 * lifecycle callbacks. When an Activity is created or resumed, it becomes the current Activity,
 * and UI settings are loaded on first need. On pause, the content controller is parked in a
 * fragment of the Activity. On resume, it is taken back from there and resumed. Showing a view
 * needs loaded settings. It lazily creates the controller and its state as a pair, and waits for
 * the window's decor view to attach if needed. Deep-link actions are turned into feed, details or
 * invites screens.
 */
package im.getsocial.sdk.ui.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.purchase.MetaDataKey;
import im.getsocial.sdk.internal.purchase.SdkConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.core.util.StringUtils;
import im.getsocial.sdk.internal.lifecycle.ActivityLifecycleAdapter;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.ViewBuilderHelper;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.communities.ActivityDetailsViewBuilder;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.fragment.FragmentHelper;
import im.getsocial.sdk.ui.internal.presenter2.ActiveView;
import im.getsocial.sdk.ui.internal.presenter2.ContentViewController;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;
import im.getsocial.sdk.ui.internal.presenter2.ViewState;
import im.getsocial.sdk.ui.invites.InvitesViewBuilder;

import java.util.Map;

/**
 * Enables lifecycle management of Ui Screens to be in sync with Activity.
 */
public class UiLifecycleManager {
   private static final Logger logger = LoggerFactory.getLogger(UiLifecycleManager.class);

   @Inject
   UiSettings uiSettings;
   @Inject
   ActivityHolder activityHolder;
   @Inject
   SdkConfig sdkConfig;

   /**
    * Created together with viewHandle in ensureViewHandle, or restored together with it from a
    * retained fragment on resume; the two are expected to refer to the same state.
    */
   ActiveView.ViewController viewController;
   ActiveView.ViewHandle viewHandle;

   public UiLifecycleManager() {
      InjectorHolder.inject(this);
   }

   /**
    * Does nothing until a view has been shown; otherwise it rebuilds the handle first if an
    * Activity switch cleared it.
    */
   public final void refreshView() {
      if (viewController != null) {
         ensureViewHandle();
         viewController.refresh();
      }
   }

   /**
    * As long as Activity is getting started and killed all the time, this method will handle
    * actual screen show/hide dynamically
    */
   public final void registerLifecycle(final Application application) {
      logger.debug("Register activity lifecycle callbacks");
      application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
         @Override
         public void onActivityCreated(final Activity activity, final Bundle bundle) {
            // A different Activity drops the handle, so the next ensureViewHandle builds a fresh
            // state and controller for the new Activity.
            if (activityHolder.getActivity() != activity) {
               viewHandle = null;
               activityHolder.setActivity(activity);
            }
            if (!uiSettings.isLoaded()) {
               // A config named in the SDK metadata is tried first; if the name is null or empty,
               // or loading it fails, the default settings are loaded instead.
               String uiConfig = sdkConfig.getValue(MetaDataKey.uiConfig);
               if (StringUtils.isNullOrEmpty(uiConfig) || !loadSettings(uiConfig)) {
                  loadSettings();
               }
            }
         }

         @Override
         public void onActivityPaused(final Activity activity) {
            // Only a ContentViewController is parked in the Activity's fragment before pausing, so
            // onActivityResumed can find it again.
            if (viewController instanceof ContentViewController) {
               FragmentHelper.attach(activity, (ContentViewController) viewController);
               viewController.pause();
            }
         }

         /**
          * Restores the view controller retained for the resumed Activity.
          */
         @Override
         public void onActivityResumed(final Activity activity) {
            if (activityHolder.getActivity() != activity) {
               viewHandle = null;
               activityHolder.setActivity(activity);
            }
            // The controller is read and then the fragment is removed, so a later resume without a
            // new pause finds nothing and keeps the current controller.
            final ActiveView.ViewController retained = FragmentHelper.findController(activity);
            FragmentHelper.remove(activity);
            if (retained != null) {
               viewController = retained;
               // The handle is taken from the restored controller so that the two stay paired.
               viewHandle = viewController.getHandle();
               viewController.resume();
            }
         }
      });
   }

   public final void handleAction(Action action) {
      // Action types other than the two below are ignored silently.
      switch (action.getType()) {
         case "open_activity":
            final Map<String, String> data = action.getData();
            final String topicId = data.get("$topic_id");
            final String groupId = data.get("$group_id");
            final String activityId = data.get("$activity_id");
            final String commentId = data.get("$comment_id");
            final String userId = data.get("$user_id");
            // $activity_id wins over everything else and may carry $comment_id. Without it, the
            // order is group, then topic, then user, then comment. For example, data with
            // $group_id "g1" and $topic_id "t1" opens the group feed for "g1".
            if (activityId == null) {
               if (topicId == null && commentId == null && userId == null && groupId == null) {
                  logger.warn("Action open_activity should contain $topic_id or $activity_id or $user_id or $group_id");
                  return;
               }
               if (groupId != null) {
                  ActivityFeedViewBuilder.create(ActivitiesQuery.activitiesInGroup(groupId)).show();
               } else if (topicId != null) {
                  ActivityFeedViewBuilder.create(ActivitiesQuery.activitiesInTopic(topicId)).show();
               } else if (userId != null) {
                  ActivityFeedViewBuilder.create(ActivitiesQuery.feedOf(UserId.create(userId))).show();
               } else {
                  // only $comment_id is set
                  ActivityDetailsViewBuilder.create(commentId).show();
               }
            } else {
               ActivityDetailsViewBuilder.create(activityId).setCommentId(commentId).show();
            }
            break;
         case "open_invites":
            new InvitesViewBuilder().show();
            break;
      }
   }

   /**
    * A no-op until a controller exists.
    */
   public final void setFocused(final boolean focused) {
      if (viewController != null) {
         viewController.setFocused(focused);
      }
   }

   /**
    * Triggers loading UI settings.
    */
   public final boolean loadSettings() {
      return uiSettings.loadDefault(activityHolder.getActivity());
   }

   /**
    * Returns false only when settings are not loaded. When the decor view is not yet attached, it
    * returns true even though showing is deferred.
    */
   public final boolean show(final ViewBuilder builder) {
      if (!uiSettings.isLoaded()) {
         logger.warn("Can not show GetSocial view if UI config was not loaded");
         return false;
      }

      // The view is shown once the decor view is attached to the window.
      uiSettings.updateActivity(activityHolder.getActivity());
      // Makes sure a controller exists before it is used here or later in the attach listener.
      ensureViewHandle();
      final Window window = activityHolder.getActivity().getWindow();
      final View topDecorView = window.getDecorView();
      // A null window token means the decor view is not attached yet. The listener removes itself
      // on the first attach, so the view is shown once.
      if (topDecorView.getWindowToken() == null) { // decorView is not attached yet
         topDecorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
               topDecorView.removeOnAttachStateChangeListener(this);
               final ViewStateListener viewStateListener = ViewBuilderHelper.getViewStateListener(builder);
               final ViewSettings.ViewConfig viewConfig = ViewBuilderHelper.getViewConfig(builder);
               // Reads the controller field when the attach happens, so a controller restored in
               // between is the one that shows the view.
               UiLifecycleManager.this.viewController.show(viewConfig, viewStateListener);
            }

            @Override
            public void onViewDetachedFromWindow(final View v) {
            }
         });
      } else { // decorView is already attached
         final ViewStateListener viewStateListener = ViewBuilderHelper.getViewStateListener(builder);
         final ViewSettings.ViewConfig viewConfig = ViewBuilderHelper.getViewConfig(builder);
         UiLifecycleManager.this.viewController.show(viewConfig, viewStateListener);
      }
      return true;
   }

   /**
    * Loads the named UI settings for the current Activity and reports whether that succeeded.
    */
   public final boolean loadSettings(final String name) {
      return uiSettings.load(activityHolder.getActivity(), name);
   }

   /**
    * Replaces viewController only when the handle is missing, so a controller restored together
    * with its handle is kept.
    */
   private void ensureViewHandle() {
      if (viewHandle == null) {
         viewHandle = new ViewState();
         viewController = new ContentViewController((ViewState)viewHandle);
      }
   }
}
