/*
 * Draws the feed screen on Android and turns taps into calls on the list view and the item
 * callbacks given to attach. The activities are kept in a field. Every change (a new list, an
 * updated item or new permissions) rebuilds all item views through bindItem, which reads canReact
 * and canComment at bind time. attach must run before items are bound, because each item captures
 * the callbacks held at that moment. The static bindItem and dialog helpers also serve the details
 * screen, which passes its own Activity and callbacks.
 */
package im.getsocial.sdk.ui.communities.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.communities.activities.media.ExpandedMediaDialog;
import im.getsocial.sdk.ui.communities.feed.ActivityListContract;
import im.getsocial.sdk.ui.communities.internal.actions.ActivityConfig;
import im.getsocial.sdk.ui.internal.ActivityHolder;
import im.getsocial.sdk.ui.internal.views.ScrollListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The feed's Android view: the post bar, the list of activities, and the loading, empty and error
 * states. Likes and comments are enabled as the permissions allow.
 */
public final class ActivitiesLayout implements ActivitiesContract.Layout {
    private static final Logger logger = LoggerFactory.getLogger(ActivitiesLayout.class);
    /**
     * Matches a hash sign followed by word characters; group 1 is the tag without the hash, e.g.
     * "#news" in "Hi #news!" gives "news".
     */
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    /**
     * Filled by InjectorHolder.inject in the constructor; the dialogs and the media screen use its
     * current Activity.
     */
    @Inject
    ActivityHolder activityHolder;

    private final Context context;
    private final View root;
    private final ScrollListView list;
    /**
     * Container that receives the item views; list is the scrolling view used for paging and
     * scrollToTop.
     */
    private final LinearLayout items;
    private final EditText postInput;
    /**
     * Starts empty so refreshItems works before any data arrives; setActivities and updateActivity
     * replace it.
     */
    private List<GetSocialActivity> activities = new ArrayList<>();
    private ItemCallbacks callbacks;
    private boolean canReact;
    private boolean canComment;
    /**
     * The last expanded-media dialog opened, or null; updateActivity pushes changes to it while it
     * is showing.
     */
    private ExpandedMediaDialog media;

    public ActivitiesLayout(final Context context) {
        // Injection runs first so activityHolder is set before any other method can use it.
        InjectorHolder.inject(this);
        this.context = context;
        // Inflated without a parent view.
        root = LayoutInflater.from(context).inflate(R.layout.sdk_activities, null);
        list = root.findViewById(R.id.sdk_list);
        items = root.findViewById(R.id.sdk_items);
        postInput = root.findViewById(R.id.sdk_post_input);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void attach(final ActivityListContract.View view, final ItemCallbacks itemCallbacks) {
        callbacks = itemCallbacks;
        // The text is read at click time, so whatever is typed at that moment is posted.
        root.findViewById(R.id.sdk_post_button).setOnClickListener(v -> view.onPostClicked(postInput.getText().toString()));
        list.setScrollListener((y, oldY) -> {
            // y > oldY means the user is scrolling down, and canScrollVertically(1) being false
            // means the bottom is reached. For example, moving from 900 to 950 at the end requests
            // the next page, while scrolling up at the end does not.
            if (y > oldY && !list.canScrollVertically(1)) {
                view.onLoadMore();
            }
        });
    }

    @Override
    public void setPermissions(final ActivityConfig config, final CommunitiesEntityType type, final boolean canInteract) {
        // Both flags need canInteract as well as the matching permission. They only affect items
        // bound after this, which is why refreshItems is called.
        canReact = canInteract && config.hasPermission(CommunitiesAction.REACT);
        canComment = canInteract && config.hasPermission(CommunitiesAction.COMMENT);
        // The post bar is only ever hidden here; showPostButton is what makes it visible again.
        if (!canInteract || !config.hasPermission(CommunitiesAction.POST)) {
            show(R.id.sdk_post_bar, false);
        }
        refreshItems();
    }

    @Override
    public boolean isCommentsEnabled() {
        return canComment;
    }

    private void show(final int id, final boolean visible) {
        // The id is looked up in root on every call; GONE also frees the view's space in the
        // layout.
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPostButton() {
        show(R.id.sdk_post_bar, true);
    }

    @Override
    public void showLoading() {
        show(R.id.sdk_loading, true);
    }

    @Override
    public void hideLoading() {
        show(R.id.sdk_loading, false);
    }

    @Override
    public void showProgress() {
        // Progress uses the same loading indicator; nothing here tells the two apart.
        showLoading();
    }

    @Override
    public void showList() {
        // Showing the list also hides the error panel, undoing showError.
        show(R.id.sdk_list, true);
        show(R.id.sdk_error, false);
    }

    @Override
    public void showEmptyState() {
        show(R.id.sdk_empty, true);
    }

    @Override
    public void hideEmptyState() {
        show(R.id.sdk_empty, false);
    }

    @Override
    public void showError(final String title, final String message, final String imagePath) {
        // The error panel replaces both the list and the empty state.
        show(R.id.sdk_list, false);
        show(R.id.sdk_empty, false);
        show(R.id.sdk_error, true);
        ((TextView) root.findViewById(R.id.sdk_error_title)).setText(title);
        ((TextView) root.findViewById(R.id.sdk_error_message)).setText(message);
        // imagePath names a file in the app's assets; try-with-resources closes the stream after
        // decoding.
        try (InputStream image = context.getAssets().open(imagePath)) {
            ((ImageView) root.findViewById(R.id.sdk_error_image)).setImageBitmap(BitmapFactory.decodeStream(image));
        } catch (IOException e) {
            // A missing image is only logged; the new title and message stay shown, and the image
            // view keeps whatever it had.
            logger.warn("No error image at " + imagePath);
        }
    }

    @Override
    public void showMessage(final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setActivities(final List<GetSocialActivity> activities) {
        // The list is kept by reference, so later changes the caller makes to it appear after the
        // next refreshItems.
        this.activities = activities;
        refreshItems();
    }

    @Override
    public void refreshItems() {
        // Every item view is discarded and rebound, so each change costs work in proportion to the
        // number of activities.
        items.removeAllViews();
        for (final GetSocialActivity activity : activities) {
            items.addView(bind(activity));
        }
    }

    private View bind(final GetSocialActivity activity) {
        return bindItem(items, activity, callbacks, canReact, canComment);
    }

    /**
     * An activity's view in a list, its clicks going to the callbacks.
     */
    public static View bindItem(final ViewGroup parent, final GetSocialActivity activity, final ItemCallbacks callbacks,
                                final boolean canReact, final boolean canComment) {
        final Context context = parent.getContext();
        final View item = LayoutInflater.from(context).inflate(R.layout.sdk_activity_item, parent, false);
        item.setTag(activity.getId());
        // Each listener captures the callbacks value passed now; a later attach does not reach
        // items that are already bound.
        item.setOnClickListener(v -> callbacks.onActivityClicked(activity));
        final TextView author = item.findViewById(R.id.sdk_item_author);
        author.setText(activity.getAuthor().getDisplayName());
        author.setOnClickListener(v -> callbacks.onUserClicked(activity.getAuthor()));
        final TextView text = item.findViewById(R.id.sdk_item_text);
        text.setText(linked(activity, callbacks));
        // LinkMovementMethod is what lets the ClickableSpans from linked receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // A tap on a #tag or @mention leaves its text selected and is not a tap on the content.
        text.setOnClickListener(v -> {
            if (text.getSelectionStart() < 0) {
                callbacks.onContentClicked(activity);
            }
        });
        final TextView likes = item.findViewById(R.id.sdk_item_likes);
        // Only the "like" reaction is counted; other reaction types are not shown here.
        likes.setText(context.getString(R.string.sdk_likes_count, activity.getReactionCount("like")));
        likes.setOnClickListener(v -> callbacks.onReactionsClicked(activity));
        final TextView comments = item.findViewById(R.id.sdk_item_comments_count);
        comments.setText(context.getString(R.string.sdk_comments_count, activity.getCommentsCount()));
        comments.setOnClickListener(v -> callbacks.onCommentsCountClicked(activity));
        final TextView like = item.findViewById(R.id.sdk_item_like);
        // The label depends on whether the current user's reactions include "like"; the click
        // itself goes to the callbacks, which decide what to do.
        like.setText(activity.getMyReactions().contains("like") ? R.string.sdk_unlike : R.string.sdk_like);
        // A disabled view keeps its listener but does not respond to taps, so canReact gates
        // liking (and canComment gates commenting below).
        like.setEnabled(canReact);
        like.setOnClickListener(v -> callbacks.onLikeClicked(activity));
        final View comment = item.findViewById(R.id.sdk_item_comments);
        comment.setEnabled(canComment);
        comment.setOnClickListener(v -> callbacks.onCommentsClicked(activity));
        item.findViewById(R.id.sdk_item_menu).setOnClickListener(v -> callbacks.onMenuClicked(activity));
        return item;
    }

    /**
     * The text with its #tags and @mentions tappable.
     */
    private static CharSequence linked(final GetSocialActivity activity, final ItemCallbacks callbacks) {
        // Null text is treated as empty.
        final SpannableString text = new SpannableString(activity.getText() == null ? "" : activity.getText());
        final Matcher tags = TAG.matcher(text);
        while (tags.find()) {
            final String tag = tags.group(1);
            // The span covers the hash too; e.g. in "Hi #news!" it spans 3 to 8 and reports
            // "news".
            text.setSpan(link(() -> callbacks.onTopicClicked(tag)), tags.start(), tags.end(), 0);
        }
        for (final Mention mention : activity.getMentions()) {
            // Mention spans use the indices stored in each Mention rather than a text search, and
            // they can overlap tag spans.
            text.setSpan(link(() -> callbacks.onMentionClicked(mention)), mention.getStartIndex(), mention.getEndIndex(), 0);
        }
        return text;
    }

    /**
     * Wraps a Runnable so each span runs its own callback when tapped.
     */
    private static ClickableSpan link(final Runnable onClick) {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                onClick.run();
            }
        };
    }

    @Override
    public void updateActivity(final GetSocialActivity activity) {
        // The expanded media follows the activity it shows.
        if (media != null && media.isDialogShowing() && media.getActivityId().equals(activity.getId())) {
            media.setActivity(activity);
            media.bindActions();
        }
        // Builds a new list so the previous one is not modified. Order is kept, and an id that is
        // not in the list changes nothing except causing a redraw.
        final List<GetSocialActivity> updated = new ArrayList<>();
        for (final GetSocialActivity shown : activities) {
            updated.add(shown.getId().equals(activity.getId()) ? activity : shown);
        }
        setActivities(updated);
    }

    @Override
    public void scrollToTop() {
        list.scrollTo(0, 0);
    }

    @Override
    public void clearPostInput() {
        postInput.setText("");
    }

    @Override
    public void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(postInput.getWindowToken(), 0);
    }

    /**
     * An activity with media opens it full screen; the media's controls act as the item's.
     */
    @Override
    public void showActivity(final GetSocialActivity activity) {
        // With no attachments there is nothing to expand, so the tap is handled as a tap on the
        // item.
        if (activity.getAttachments().isEmpty()) {
            callbacks.onActivityClicked(activity);
            return;
        }
        // Kept in media so updateActivity can reach the open dialog.
        final ExpandedMediaDialog dialog = media = new ExpandedMediaDialog();
        dialog.setActivity(activity);
        // Each dialog control maps to the matching item callback: like to like, comment to
        // comments, likes to the reactions list, and more to the menu.
        dialog.setListener(new ActivityActions.Callbacks.Listener() {
            @Override
            public void onLike(final GetSocialActivity engagement) {
                callbacks.onLikeClicked(engagement);
            }

            @Override
            public void onComment(final GetSocialActivity engagement) {
                callbacks.onCommentsClicked(engagement);
            }

            @Override
            public void onLikes(final GetSocialActivity engagement) {
                callbacks.onReactionsClicked(engagement);
            }

            @Override
            public void onMore(final GetSocialActivity engagement) {
                callbacks.onMenuClicked(engagement);
            }
        });
        // The framework FragmentManager of the held Activity hosts the dialog under the tag
        // "expanded_media".
        dialog.show(activityHolder.getActivity().getFragmentManager(), "expanded_media");
    }

    @Override
    public void showMenu(final String[] options, final MenuListener listener) {
        showMenu(activityHolder.getActivity(), options, listener);
    }

    /**
     * The dialogs show in the given Activity; the details screen has them too.
     */
    public static void showMenu(final Activity activity, final String[] options, final MenuListener listener) {
        // The listener receives the index of the chosen option in options.
        new AlertDialog.Builder(activity).setItems(options, (dialog, which) -> listener.onSelected(which)).show();
    }

    @Override
    public void showList(final List<String> lines) {
        // The dialog only lists the lines; with no click listener, tapping a line just closes it.
        new AlertDialog.Builder(activityHolder.getActivity()).setItems(lines.toArray(new String[0]), null).show();
    }

    @Override
    public void showReportDialog(final ReportListener listener) {
        showReportDialog(activityHolder.getActivity(), listener);
    }

    public static void showReportDialog(final Activity activity, final ReportListener listener) {
        // Order matters here: the chosen index is used as a ReportingReason ordinal, so these two
        // strings must stay in the same order as the enum's first two constants.
        final String[] reasons = {activity.getString(R.string.sdk_report_spam), activity.getString(R.string.sdk_report_inappropriate)};
        new AlertDialog.Builder(activity).setTitle(R.string.sdk_report)
                .setItems(reasons, (dialog, which) -> listener.onReasonSelected(ReportingReason.values()[which])).show();
    }

    @Override
    public void showConfirmation(final String message, final ConfirmationListener listener) {
        showConfirmation(activityHolder.getActivity(), message, listener);
    }

    public static void showConfirmation(final Activity activity, final String message, final ConfirmationListener listener) {
        // Only OK runs the listener; Cancel passes null and just closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirmed())
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
