/*
 * Opens activity list, feed and single-activity screens, each built by its own factory and then
 * run through one shared configuration step before being shown. The configuration step checks
 * which optional provider interfaces the view config implements and copies each listener it finds
 * onto the builder. It then always copies the UI action listener and the custom error message
 * provider. All entry points are static, and the singleton instance holds no state.
 */
package im.getsocial.sdk.ui.internal;

import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.communities.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.communities.internal.data.ActivityMapper;
import im.getsocial.sdk.ui.communities.internal.listeners.ActionListenerProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.AvatarClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.MentionClickProvider;
import im.getsocial.sdk.ui.communities.internal.listeners.TagClickProvider;
import im.getsocial.sdk.ui.communities.internal.query.ActivityQuery;
import im.getsocial.sdk.ui.communities.comments.ActivityViewFactory;
import im.getsocial.sdk.ui.communities.internal.activities.ActivityListViewFactory;
import im.getsocial.sdk.ui.communities.internal.activities.ActivityFeedViewFactory;
import im.getsocial.sdk.ui.internal.presenter2.ViewSettings;

public class ActivityViewLauncher {
  /**
   * Eagerly created singleton; no method in this class reads instance state.
   */
  private static final ActivityViewLauncher INSTANCE = new ActivityViewLauncher();

  public static ActivityViewLauncher getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the list view for the parent activity, with listeners taken from config.
   */
  public static void showActivityList(ViewSettings.ViewConfig config, GetSocialActivity parentActivity, ActivityMapper<String, GetSocialActivity> mapper) {
    configure(config, ActivityListViewFactory.create(parentActivity, mapper)).show();
  }

  /**
   * Same as the list view, but built by the feed factory.
   */
  public static void showActivityFeed(ViewSettings.ViewConfig config, GetSocialActivity parentActivity, ActivityMapper<String, GetSocialActivity> mapper) {
    configure(config, ActivityFeedViewFactory.create(parentActivity, mapper)).show();
  }

  /**
   * The entity type, highlight flag and activity config pass straight to the factory; this method
   * does not check them.
   */
  public static void showActivity(ViewSettings.ViewConfig config, GetSocialActivity targetedActivity, ActivityQuery queryConfig, ActivityConfig activityConfig, CommunitiesEntityType entityType, boolean highlight, ActivityMapper<String, GetSocialActivity> mapper) {
    // Both the query and the comment to select come from queryConfig.
    configure(config, ActivityViewFactory.create(queryConfig.getQuery(), targetedActivity, queryConfig.getCommentId(), activityConfig, entityType, highlight, mapper)).show();
  }

  /**
   * Each of the four provider checks is independent, so a config implementing several interfaces
   * gets every matching listener, and one implementing none gets only the two unconditional
   * setters below. Returns the same builder that was passed in.
   */
  private static ViewBuilder configure(ViewSettings.ViewConfig config, AbstractActivitiesViewBuilder builder) {
    applyIfInstance(config, AvatarClickProvider.class, (avatarClickProvider) -> setAvatarClickListener(builder, avatarClickProvider));
    applyIfInstance(config, ActionListenerProvider.class, (actionListenerProvider) -> setActionListener(builder, actionListenerProvider));
    applyIfInstance(config, MentionClickProvider.class, (mentionClickProvider) -> setMentionClickListener(builder, mentionClickProvider));
    applyIfInstance(config, TagClickProvider.class, (tagClickProvider) -> setTagClickListener(builder, tagClickProvider));

    // Set unconditionally, so whatever the config returns, even null, replaces any earlier value
    // on the builder.
    builder.setUiActionListener(config.getUiActionListener());
    builder.setCustomErrorMessageProvider(config.getCustomErrorMessageProvider());

    return builder;
  }

  private static void setMentionClickListener(AbstractActivitiesViewBuilder builder, MentionClickProvider mentionClickProvider) {
    builder.setMentionClickListener(mentionClickProvider.getMentionClickListener());
  }

  private static void setActionListener(AbstractActivitiesViewBuilder builder, ActionListenerProvider actionListenerProvider) {
    builder.setActionListener(actionListenerProvider.getActionListener());
  }

  private static void setTagClickListener(AbstractActivitiesViewBuilder builder, TagClickProvider tagClickProvider) {
    builder.setTagClickListener(tagClickProvider.getTagClickListener());
  }

  private static void setAvatarClickListener(AbstractActivitiesViewBuilder builder, AvatarClickProvider avatarClickProvider) {
    builder.setAvatarClickListener(avatarClickProvider.getAvatarClickListener());
  }

  // Runs the continuation only when the object is of the given type.
  private static <T> void applyIfInstance(Object object, Class<T> type, Continuation<T> continuation) {
    // Class.isInstance is false for null, so a null object skips the continuation rather than
    // failing in the cast.
    if (type.isInstance(object)) {
      continuation.then(type.cast(object));
    }
  }

  /**
   * Single-method callback, so the lambdas in configure can target it; it receives the object
   * already cast to the checked type.
   */
  interface Continuation<T> {
    void then(T value);
  }
}
