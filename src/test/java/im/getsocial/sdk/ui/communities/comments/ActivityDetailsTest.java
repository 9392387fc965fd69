/*
 * Drives the activity details screen under Robolectric against an in-memory server. setUp starts
 * and initialises the SDK, hosts a resumed activity and posts a timeline parent; each test then
 * opens details by id, from the feed's comment control or through an open_activity action. It
 * clicks the screen's controls and reads texts back through view ids. After each step that reaches
 * the server a test calls drain before asserting, and the likes test shows why: the button changes
 * at once but the server's answer only lands after drain.
 */
package im.getsocial.sdk.ui.communities.comments;

import static im.getsocial.sdk.TestSupport.drain;
import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.communities.ActivityDetailsViewBuilder;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.internal.UiLifecycleManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest {
    private InMemoryServer server;
    private Activity activity;
    private GetSocialActivity parent;

    /**
     * Lets tests hand actions straight to the UI, opening details by activity or comment id
     * without going through a feed.
     */
    @Inject
    UiLifecycleManager uiLifecycleManager;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        // The test expects init to give null, so any non-null result fails setup before a screen
        // is built.
        assertNull(init(null));
        // setup() takes the activity through create, start and resume, so the SDK's screens have a
        // visible host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test opens this timeline post or comments on it.
        parent = post("Parent", PostActivityTarget.timeline());
    }

    private static GetSocialActivity post(final String text, final PostActivityTarget target) {
        return TestSupport.post(ActivityContent.createWithText(text), target);
    }

    private void open(final String activityId) {
        // The builder takes only the id; draining afterwards lets the screen load the activity and
        // its comments before the caller reads views.
        ActivityDetailsViewBuilder.create(activityId).show();
        drain();
    }

    private View parentItem() {
        // The shown activity is child 0 of the details container, which stays empty when loading
        // fails.
        return ((ViewGroup) activity.findViewById(R.id.sdk_details_activity)).getChildAt(0);
    }

    private ViewGroup comments() {
        return activity.findViewById(R.id.sdk_details_comments);
    }

    private static String text(final View view, final int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view has no such child.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.sdk_details_message)).getText().toString();
    }

    @Test
    public void opensFromTheFeedsCommentControlAndFromActionsSelectingAComment() {
        // Both comments exist before the feed loads, so the details screen opened from the feed
        // lists two rows.
        post("First", PostActivityTarget.comment(parent.getId()));
        final GetSocialActivity second = post("Second", PostActivityTarget.comment(parent.getId()));
        ActivityFeedViewBuilder.create(ActivitiesQuery.timeline()).show();
        drain();
        ((ViewGroup) activity.findViewById(R.id.sdk_items)).getChildAt(0).findViewById(R.id.sdk_item_comments).performClick();
        drain();
        assertEquals("Parent", text(parentItem(), R.id.sdk_item_text));
        assertEquals(2, comments().getChildCount());

        // With both ids the parent is opened and the chosen comment, the second at index 1, is
        // marked with a ColorDrawable background.
        uiLifecycleManager.handleAction(new Action("open_activity", Map.of("$activity_id", parent.getId(), "$comment_id", second.getId())));
        drain();
        assertTrue(comments().getChildAt(1).getBackground() instanceof ColorDrawable);
        assertEquals("Second", text(comments().getChildAt(1), R.id.sdk_item_text));

        // With only a comment id, the comment itself becomes the activity at the top of the
        // screen.
        uiLifecycleManager.handleAction(new Action("open_activity", Map.of("$comment_id", second.getId())));
        drain();
        assertEquals("Second", text(parentItem(), R.id.sdk_item_text));
    }

    /**
     * Types into the input, sends, and drains twice; the tests rely on both drains to see the new
     * comment and the parent's refreshed count.
     */
    private void comment(final String text) {
        ((EditText) activity.findViewById(R.id.sdk_comment_input)).setText(text);
        activity.findViewById(R.id.sdk_comment_button).performClick();
        drain();
        drain();
    }

    @Test
    public void postsACommentThatShowsLastAndMovesTheParentsCount() {
        post("First", PostActivityTarget.comment(parent.getId()));
        post("Second", PostActivityTarget.comment(parent.getId()));
        open(parent.getId());
        assertEquals("First", text(comments().getChildAt(0), R.id.sdk_item_text));
        // One new comment after two existing ones gives three rows with it last, a count of 3 on
        // the parent and an emptied input.
        comment("New comment");
        assertEquals("Second", text(comments().getChildAt(1), R.id.sdk_item_text));
        assertEquals("New comment", text(comments().getChildAt(2), R.id.sdk_item_text));
        assertEquals("3 comments", text(parentItem(), R.id.sdk_item_comments_count));
        assertEquals("", ((EditText) activity.findViewById(R.id.sdk_comment_input)).getText().toString());
    }

    @Test
    public void theFeedShowsWhatWasDoneInTheDetailsOpenedFromIt() {
        ActivityFeedViewBuilder.create(ActivitiesQuery.timeline()).show();
        drain();
        final ViewGroup items = activity.findViewById(R.id.sdk_items);
        items.getChildAt(0).findViewById(R.id.sdk_item_comments).performClick();
        drain();
        // No drain follows the like; the drains inside comment also carry the like through to the
        // server.
        parentItem().findViewById(R.id.sdk_item_like).performClick();
        comment("From the details");
        // Back returns to the feed view, whose first item must now show the like and the comment
        // made in details without the test reloading it.
        activity.findViewById(R.id.sdk_window_back).performClick();
        drain();
        assertEquals("Unlike", text(items.getChildAt(0), R.id.sdk_item_like));
        assertEquals("1 likes", text(items.getChildAt(0), R.id.sdk_item_likes));
        assertEquals("1 comments", text(items.getChildAt(0), R.id.sdk_item_comments_count));
    }

    @Test
    public void sourceLineNamesTheTopicTheUserTheAppAndForACommentItsActivitysPlace() {
        open(parent.getId());
        // With no topic or user as target, the source line names the app.
        assertEquals("Posted in: Example App", source());
        server.createTopic("pottery", "Pottery", CommunitiesAction.POST, CommunitiesAction.COMMENT);
        final GetSocialActivity inTopic = post("Bowls", QueryFields.toPostActivityTarget(EntitySelector.ofTopic("pottery")));
        open(inTopic.getId());
        assertEquals("Posted in: Pottery", source());
        // A comment's source comes from the activity it comments on, so it shows that activity's
        // topic.
        open(post("Nice", PostActivityTarget.comment(inTopic.getId())).getId());
        assertEquals("Posted in: Pottery", source());
        final GetSocialActivity onWall = post("Mine", QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.currentUser())));
        open(onWall.getId());
        // A post on the current user's own wall is named after its author.
        assertEquals("Posted in: " + onWall.getAuthor().getDisplayName(), source());
    }

    private String source() {
        return ((TextView) activity.findViewById(R.id.sdk_details_source)).getText().toString();
    }

    @Test
    public void moreReportsAnotherUsersActivityAndCommentsFocusesTheInput() {
        // A reset and a new init give a different current user, so the parent now belongs to
        // someone else and its menu leads to reporting.
        GetSocial.reset();
        assertNull(init(null));
        open(parent.getId());
        parentItem().findViewById(R.id.sdk_item_menu).performClick();
        // Item 0 of the first list opens a second list; its item 1 is the reason the server
        // records as INAPPROPRIATE_CONTENT.
        choose(0);
        choose(1);
        drain();
        assertEquals(List.of(ReportingReason.INAPPROPRIATE_CONTENT), server.getReports(parent.getId()));

        // On the details screen the parent's comments control opens nothing; it only focuses the
        // input.
        parentItem().findViewById(R.id.sdk_item_comments).performClick();
        assertTrue(activity.findViewById(R.id.sdk_comment_input).isFocused());
    }

    private static void choose(final int index) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null view with the index as both position and id calls the dialog's item listener
        // directly.
        dialog.getListView().performItemClick(null, index, index);
        dialog.dismiss();
    }

    @Test
    public void likesAndUnlikesAndRollsBackWhatTheServerRefuses() {
        open(parent.getId());
        parentItem().findViewById(R.id.sdk_item_like).performClick();
        drain();
        assertEquals("Unlike", text(parentItem(), R.id.sdk_item_like));
        assertEquals("1 likes", text(parentItem(), R.id.sdk_item_likes));
        parentItem().findViewById(R.id.sdk_item_like).performClick();
        drain();
        assertEquals("Like", text(parentItem(), R.id.sdk_item_like));

        // The topic allows only POST, so the server refuses any like on its activity.
        server.createTopic("quiet", "Quiet", CommunitiesAction.POST);
        final GetSocialActivity quiet = post("No reactions", QueryFields.toPostActivityTarget(EntitySelector.ofTopic("quiet")));
        open(quiet.getId());
        parentItem().findViewById(R.id.sdk_item_like).performClick();
        // Checked before drain: the like shows at once, before the server has answered.
        assertEquals("Unlike", text(parentItem(), R.id.sdk_item_like));
        drain();
        // Once the refusal arrives the button rolls back and the error appears in the message
        // view.
        assertEquals("Like", text(parentItem(), R.id.sdk_item_like));
        assertTrue(message().contains("not allowed"));
    }

    @Test
    public void deletingTheActivitySaysItWasDeleted() {
        open(parent.getId());
        parentItem().findViewById(R.id.sdk_item_menu).performClick();
        // For the author's own activity the menu shows a confirmation whose positive button
        // deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertEquals(activity.getString(R.string.sdk_activity_deleted), message());
        final Recorder<GetSocialActivity> gone = new Recorder<>();
        Communities.getActivity(parent.getId(), gone, gone);
        // The deleted activity can't be fetched any more; the in-memory server answers with code
        // 401.
        assertEquals(401, gone.await().error.getCode());
    }

    @Test
    public void aMissingActivityIsDroppedAndItsErrorShown() {
        // For an unknown id the message is shown and names the id, and no activity row is added.
        open("missing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sdk_details_message).getVisibility());
        assertTrue(message().contains("missing not found"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.sdk_details_activity)).getChildCount());
    }
}
