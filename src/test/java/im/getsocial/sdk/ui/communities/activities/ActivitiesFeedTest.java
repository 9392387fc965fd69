/*
 * Drives the activity feed screen built by ActivityFeedViewBuilder inside a Robolectric activity,
 * with the in-memory server as backend. Tests create users and content through the SDK and open a
 * feed for a query. They then read the rendered rows by view id and check ordering, empty and
 * error states, posting, likes, reporting and deleting, permissions, tag and mention links, and
 * paging. Every UI action passes through a listener that records it in actions and lets it go
 * through only while proceed is true. me holds the id of whichever user is currently signed in.
 */
package im.getsocial.sdk.ui.communities.activities;

import static im.getsocial.sdk.TestSupport.drain;
import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.actions.CreateGroupRequest;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.communities.ActivityFeedViewBuilder;
import im.getsocial.sdk.ui.communities.internal.data.ObservableKeyedList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesFeedTest {
    /**
     * Filled in order by the listener that open installs, so tests can assert the exact sequence
     * of actions.
     */
    private final List<UiAction> actions = new ArrayList<>();
    /**
     * When false, the listener records an action but never calls proceed, so the feed does not
     * carry it out.
     */
    private boolean proceed = true;
    private InMemoryServer server;
    private Activity activity;
    /**
     * Reassigned whenever a test switches to a new user, so "my" wall always means the current
     * user's wall.
     */
    private String me;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        // The first user is created before the activity exists, so every feed opens as that user
        // unless a test switches.
        me = newUser();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String newUser() {
        // Resetting drops the current session, so the following init signs in as a brand-new user
        // whose id is returned.
        GetSocial.reset();
        assertNull(init(null));
        return GetSocial.getCurrentUser().getId();
    }

    private static GetSocialActivity post(final String text, final PostActivityTarget target) {
        return TestSupport.post(ActivityContent.createWithText(text), target);
    }

    private void open(final ActivitiesQuery query) {
        ActivityFeedViewBuilder.create(query).setUiActionListener((action, pending) -> {
            actions.add(action);
            if (proceed) {
                pending.proceed();
            }
        }).show();
        // Feed loading is asynchronous; drain lets it finish so the rows exist when the test reads
        // them.
        drain();
    }

    private <T extends View> T find(final int id) {
        return activity.findViewById(id);
    }

    private View item(final int index) {
        // Row lookups are index-based into the list container; index 0 is the top of the feed.
        return ((ViewGroup) find(R.id.sdk_items)).getChildAt(index);
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int items() {
        return ((ViewGroup) find(R.id.sdk_items)).getChildCount();
    }

    private static void choose(final int index) {
        // The menus open as a chain of alert dialogs, so each call picks from whichever dialog is
        // newest; the item at that index is clicked and the dialog is then dismissed.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, index, index);
        dialog.dismiss();
    }

    @Test
    public void opensTheFeedsOfATopicAGroupAUserAndTheAppWithAnnouncementsOnTop() {
        assertEquals("", EntitySelector.empty().getFirstId());
        server.createTopic("cats", "Cats", CommunitiesAction.POST);
        final Recorder<Group> group = new Recorder<>();
        new CreateGroupRequest().createGroup(new GroupContent().withId("club").withTitle("Club"), group, group);
        // Group creation completes asynchronously, and posting into "club" needs it to exist
        // first.
        group.await();
        post("In topic", QueryFields.toPostActivityTarget(EntitySelector.ofTopic("cats")));
        post("In group", QueryFields.toPostActivityTarget(EntitySelector.ofGroup("club")));
        post("On my wall", QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.create(me))));
        post("In the app", PostActivityTarget.timeline());
        server.postAnnouncement(EntitySelector.ofTopic("cats"), "News");

        open(ActivitiesQuery.activitiesInTopic("cats"));
        // The announcement is posted last yet appears above the topic's activity, because
        // announcements are placed first.
        assertEquals("News", text(item(0), R.id.sdk_item_text));
        assertEquals("In topic", text(item(1), R.id.sdk_item_text));
        open(ActivitiesQuery.activitiesInGroup("club"));
        assertEquals("In group", text(item(0), R.id.sdk_item_text));
        open(ActivitiesQuery.feedOf(UserId.create(me)));
        assertEquals("On my wall", text(item(0), R.id.sdk_item_text));
        open(ActivitiesQuery.timeline());
        // The app timeline holds only its own post; the topic, group and wall posts do not show up
        // there.
        assertEquals(1, items());
        assertEquals("In the app", text(item(0), R.id.sdk_item_text));
    }

    @Test
    public void showsTheEmptyStateAndLoadErrorsWithAndWithoutItems() {
        // Created without passing CommunitiesAction.POST, unlike the topics in the other tests;
        // this one stays empty.
        server.createTopic("quiet", "Quiet");
        open(ActivitiesQuery.activitiesInTopic("quiet"));
        assertEquals(View.VISIBLE, find(R.id.sdk_empty).getVisibility());

        // "gone" has an announcement but no topic, so the feed shows the announcement, keeps the
        // error view hidden and reports "not found" in a toast.
        server.postAnnouncement(EntitySelector.ofTopic("gone"), "Moved");
        open(ActivitiesQuery.activitiesInTopic("gone"));
        assertEquals("Moved", text(item(0), R.id.sdk_item_text));
        assertEquals(View.GONE, find(R.id.sdk_error).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not found"));

        open(ActivitiesQuery.activitiesInTopic("void"));
        // "void" has neither a topic nor announcements, so the full error view replaces the list.
        assertEquals(View.VISIBLE, find(R.id.sdk_error).getVisibility());
        assertEquals(activity.getString(R.string.sdk_error_title), ((TextView) find(R.id.sdk_error_title)).getText().toString());
    }

    @Test
    public void postsToTheTimelineFromTheAppFeed() {
        open(ActivitiesQuery.timeline());
        // Posted through the API after the feed opened; the UI post below must still land above
        // it.
        post("Earlier", PostActivityTarget.timeline());
        ((EditText) find(R.id.sdk_post_input)).setText("Hello");
        find(R.id.sdk_post_button).performClick();
        drain();
        // Only the post made through the input bar is reported; posts made directly through the
        // SDK produce no UI action.
        assertEquals(List.of(UiAction.POST_ACTIVITY), actions);
        assertEquals("Hello", text(item(0), R.id.sdk_item_text));
        // The input is cleared after a successful post.
        assertEquals("", ((EditText) find(R.id.sdk_post_input)).getText().toString());
        final Recorder<PagingResult<GetSocialActivity>> timeline = new Recorder<>();
        Communities.getActivities(new PagingQuery<>(ActivitiesQuery.timeline()), timeline, timeline);
        assertEquals("Hello", timeline.await().value.getEntries().get(0).getText());
    }

    @Test
    public void likesAndUnlikesThroughTheUiActionListener() {
        final GetSocialActivity posted = post("Like me", PostActivityTarget.timeline());
        open(ActivitiesQuery.timeline());
        proceed = false;
        item(0).findViewById(R.id.sdk_item_like).performClick();
        assertEquals(List.of(UiAction.LIKE_ACTIVITY), actions);
        // With proceed off, the action is reported but the row still offers "Like".
        assertEquals("Like", text(item(0), R.id.sdk_item_like));

        proceed = true;
        item(0).findViewById(R.id.sdk_item_like).performClick();
        assertEquals("Unlike", text(item(0), R.id.sdk_item_like));
        // The label and the count change before drain, so the row updates without waiting for the
        // server.
        assertEquals("1 likes", text(item(0), R.id.sdk_item_likes));
        drain();
        final Recorder<GetSocialActivity> liked = new Recorder<>();
        Communities.getActivity(posted.getId(), liked, liked);
        // After drain the server holds exactly one "like" reaction for the activity.
        assertEquals(1, liked.await().value.getReactionCount("like"));

        item(0).findViewById(R.id.sdk_item_like).performClick();
        drain();
        assertEquals("Like", text(item(0), R.id.sdk_item_like));
        assertEquals("0 likes", text(item(0), R.id.sdk_item_likes));
    }

    @Test
    public void reportsOthersActivitiesAndDeletesOwnAfterConfirmation() {
        // Posted by the first user; the newUser call after it makes the viewer a different person.
        final GetSocialActivity theirs = post("Theirs", PostActivityTarget.timeline());
        newUser();
        final GetSocialActivity mine = post("Mine", PostActivityTarget.timeline());
        open(ActivitiesQuery.timeline());
        // Row 1 is the other user's older activity, and row 0 is the viewer's own "Mine".
        item(1).findViewById(R.id.sdk_item_menu).performClick();
        choose(0);
        // The first choice picks the first entry of that row's menu and the second picks the first
        // reason, which the server records as SPAM.
        choose(0);
        drain();
        assertEquals(List.of(ReportingReason.SPAM), server.getReports(theirs.getId()));

        item(0).findViewById(R.id.sdk_item_menu).performClick();
        choose(0);
        // Deleting one's own activity asks for confirmation, and only the positive button removes
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertEquals(1, items());
        final Recorder<GetSocialActivity> gone = new Recorder<>();
        Communities.getActivity(mine.getId(), gone, gone);
        // Fetching the deleted activity now fails with error code 401.
        assertEquals(401, gone.await().error.getCode());
    }

    @Test
    public void itemsAreRemovedByKeyNotByInstance() {
        final ObservableKeyedList<String, String> list = new ObservableKeyedList<String, String>() {
            // The key is the first character, so "a1" and "a2" count as the same entry.
            @Override
            protected String keyOf(final String item) {
                return item.substring(0, 1);
            }
        };
        list.addAll(List.of("a1", "b1"));
        // remove matches by key, so "a2" removes "a1" even though the two strings differ.
        list.remove("a2");
        assertEquals(List.of("b1"), list.getItems());
    }

    private void assertPermissions(final boolean post, final boolean like, final boolean comment) {
        // Posting is allowed exactly when the post bar is visible; liking and commenting are read
        // from whether the first row's buttons are enabled.
        assertEquals(post, find(R.id.sdk_post_bar).getVisibility() == View.VISIBLE);
        assertEquals(like, item(0).findViewById(R.id.sdk_item_like).isEnabled());
        assertEquals(comment, item(0).findViewById(R.id.sdk_item_comments).isEnabled());
    }

    @Test
    public void permissionsFollowTheFeedItsSettingsAndMembership() {
        final String other = newUser();
        post("Theirs", QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.create(other))));
        // The topic is created with COMMENT as its only action.
        server.createTopic("read", "Read", CommunitiesAction.COMMENT);
        final Recorder<Group> group = new Recorder<>();
        new CreateGroupRequest().createGroup(new GroupContent().withId("club").withTitle("Club")
                .withPermission(CommunitiesAction.POST, Role.OWNER), group, group);
        group.await();
        post("Club post", QueryFields.toPostActivityTarget(EntitySelector.ofGroup("club")));
        // The viewer becomes a third user who is not a member of "club".
        me = newUser();
        post("Mine", QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.create(me))));
        server.postAnnouncement(EntitySelector.ofTopic("read"), "Read only");

        open(ActivitiesQuery.feedOf(UserId.create(me)));
        // On their own wall the viewer may post, like and comment.
        assertPermissions(true, true, true);
        open(ActivitiesQuery.feedOf(UserId.create(other)));
        // On another user's wall the viewer may like and comment but not post.
        assertPermissions(false, true, true);
        open(ActivitiesQuery.activitiesInTopic("read"));
        // In the "read" topic the viewer may comment but may neither post nor like.
        assertPermissions(false, false, true);
        open(ActivitiesQuery.activitiesInGroup("club"));
        // In a group the viewer has not joined, nothing is allowed, not even liking.
        assertPermissions(false, false, false);
    }

    private void tap(final String word) {
        final TextView text = item(0).findViewById(R.id.sdk_item_text);
        final Spanned spans = (Spanned) text.getText();
        // The first occurrence of word is located, and the ClickableSpan covering its first
        // character is clicked; a word with no span there ends in an
        // ArrayIndexOutOfBoundsException.
        final int start = spans.toString().indexOf(word);
        spans.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
        drain();
    }

    @Test
    public void tappedTagsReachTheAppsListenerAndMentionsOpenTheUsersFeed() {
        final String other = newUser();
        post("Theirs", QueryFields.toPostActivityTarget(EntitySelector.ofUser(UserId.create(other))));
        me = newUser();
        // The text carries a mention written as "@" followed by the other user's id, and a tag
        // written as "#cats".
        post("Hi @" + other + " #cats", PostActivityTarget.timeline());
        final List<String> tags = new ArrayList<>();
        // Opened without a UI action listener, so only the tag listener observes clicks.
        ActivityFeedViewBuilder.create(ActivitiesQuery.timeline()).setTagClickListener(tags::add).show();
        drain();
        tap("#cats");
        // The listener receives the tag without its "#".
        assertEquals(List.of("cats"), tags);
        tap("@");
        // Tapping the mention swaps the feed for the mentioned user's wall, whose only post is
        // "Theirs".
        assertEquals("Theirs", text(item(0), R.id.sdk_item_text));
    }

    @Test
    public void loadsMoreAtTheEndOfTheList() {
        for (int i = 0; i < 27; i++) {
            post("Activity " + i, PostActivityTarget.timeline());
        }
        open(ActivitiesQuery.timeline());
        // 27 activities exist but the first page shows 25.
        assertEquals(25, items());
        final ScrollView list = find(R.id.sdk_list);
        // The list is first moved off the top and then far past the end; reaching the end is what
        // requests the next page.
        list.scrollTo(0, 1);
        list.scrollTo(0, 100000);
        drain();
        assertEquals(27, items());
        // Items are newest first, so after loading the rest the oldest, "Activity 0", is the 27th
        // row.
        assertEquals("Activity 0", text(item(26), R.id.sdk_item_text));
        // Loading more pages produces no POST_ACTIVITY action.
        assertFalse(actions.contains(UiAction.POST_ACTIVITY));
    }
}
