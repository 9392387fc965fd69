/*
 * Runs the activity features end to end against the in-memory server: posting with polls and
 * attachments, reading by id, feeds and comments, reactions, votes, reports and removal, and calls
 * made before init. setUp starts the SDK and initializes an anonymous user, so each test begins
 * with a current user who authors its posts. Most results come through a Recorder that is awaited;
 * where a check reads the error without awaiting, the test relies on the callback running before
 * the call returns, as the input checks here do. Tests that need a second user call reset and init
 * again.
 */
package im.getsocial.sdk.communities.actions;

import static im.getsocial.sdk.TestSupport.init;
import static im.getsocial.sdk.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PollContent;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.media.MediaAttachment;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private InMemoryServer server;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        assertNull(init(null));
    }

    /**
     * Fetches one activity and fails the test on any error; other steps use it to read server
     * state after a change.
     */
    private static GetSocialActivity get(final String activityId) {
        final Recorder<GetSocialActivity> found = new Recorder<>();
        Communities.getActivity(activityId, found, found);
        assertNull(found.await().error);
        return found.value;
    }

    /**
     * A null option gives a poll with no options. The error is read without awaiting, so it is set
     * only when the post fails before postActivity returns.
     */
    private static GetSocialError postError(final PollOptionContent option) {
        final Recorder<GetSocialActivity> posted = new Recorder<>();
        final PollContent poll = option == null ? new PollContent() : new PollContent().addPollOption(option);
        new ActivityPostRequest().postActivity(ActivityContent.createWithText("Q").withPoll(poll), PostActivityTarget.timeline(), posted, posted);
        return posted.error;
    }

    @Test
    public void postWithAPollAndItsChecks() {
        // Each invalid poll fails with 204: no options, an option with neither id nor text, and an
        // option whose id is the empty string.
        assertEquals(204, postError(null).getCode());
        assertEquals(204, postError(new PollOptionContent()).getCode());
        assertEquals(204, postError(new PollOptionContent().withOptionId("").withText("A")).getCode());

        // The second option has no id and the post still succeeds, so an absent id is accepted
        // while an empty one is not.
        final GetSocialActivity posted = post(ActivityContent.createWithText("Which? #Pets").withPoll(new PollContent()
                .addPollOption(new PollOptionContent().withOptionId("cat").withText("Cat"))
                .addPollOption(new PollOptionContent().withText("Dog"))), PostActivityTarget.timeline());
        assertEquals("Which? #Pets", posted.getText());
        assertEquals("cat", posted.getPoll().getPollOptions().get(0).getOptionId());
        assertEquals(GetSocial.getCurrentUser().getId(), posted.getAuthor().getId());
    }

    @Test
    public void postUploadsAttachmentsFirst() {
        // A 4 by 4 bitmap is enough to give the uploaded file some bytes.
        final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        final GetSocialActivity posted = post(ActivityContent.createWithText("Look").addMediaAttachment(MediaAttachment.image(image))
                .withPoll(new PollContent().addPollOption(new PollOptionContent().withAttachment(MediaAttachment.image(image)))),
                PostActivityTarget.timeline());
        // The returned image URL is a file URI whose file has data, so the activity carries the
        // URL of an upload finished before posting; the poll option's attachment gets a URL as
        // well.
        assertTrue(new File(URI.create(posted.getAttachments().get(0).getImageUrl())).length() > 0);
        assertNotNull(posted.getPoll().getPollOptions().get(0).getAttachment().getImageUrl());
    }

    @Test
    public void createActivityOperationPostsToTheUsersFeed() {
        final String userId = GetSocial.getCurrentUser().getId();
        final Recorder<GetSocialActivity> created = new Recorder<>();
        // The activity is created for the given user id, and reading that user's feed returns it
        // as the first entry.
        new CreateActivityOperation().createActivity(ActivityContent.createWithText("Mine"), userId, created, created);
        assertNull(created.await().error);
        final Recorder<PagingResult<GetSocialActivity>> feed = new Recorder<>();
        Communities.getActivities(new PagingQuery<>(ActivitiesQuery.feedOf(UserId.create(userId))), feed, feed);
        assertEquals(created.value.getId(), feed.await().value.getEntries().get(0).getId());
    }

    @Test
    public void commentsCountOnTheParentAndUnknownIdsAreNotFound() {
        final GetSocialActivity parent = post(ActivityContent.createWithText("Parent"), PostActivityTarget.timeline());
        final GetSocialActivity comment = post(ActivityContent.createWithText("Comment"), PostActivityTarget.comment(parent.getId()));
        // Posting one comment raises the parent's count to 1 and lists the commenting user.
        assertEquals(1, get(parent.getId()).getCommentsCount());
        assertEquals(GetSocial.getCurrentUser().getId(), get(parent.getId()).getCommenters().iterator().next().getId());
        final Recorder<PagingResult<GetSocialActivity>> comments = new Recorder<>();
        Communities.getActivities(new PagingQuery<>(ActivitiesQuery.commentsToActivity(parent.getId())), comments, comments);
        assertEquals(comment.getId(), comments.await().value.getEntries().get(0).getId());

        final Recorder<GetSocialActivity> missing = new Recorder<>();
        Communities.getActivity("missing", missing, missing);
        // An unknown id goes through to the server and fails in the callback, so it is awaited.
        assertEquals(ErrorCode.ACTIVITY_NOT_FOUND, missing.await().error.getCode());
        final Recorder<GetSocialActivity> empty = new Recorder<>();
        // An empty id fails with 204 before any request, so the error is read without awaiting.
        new ActivityByIdOperation().getActivity("", empty, empty);
        assertEquals(204, empty.error.getCode());
    }

    @Test
    public void feedsComePageByPageNewestFirstWithAnnouncementsApart() {
        // The topic is created with POST allowed so that the three posts below can target it.
        server.createTopic("cats", "Cats", CommunitiesAction.POST);
        for (int i = 0; i < 3; i++) {
            post(ActivityContent.createWithText("Cat " + i), QueryFields.toPostActivityTarget(EntitySelector.ofTopic("cats")));
        }
        post(ActivityContent.createWithText("Elsewhere"), PostActivityTarget.timeline());
        server.postAnnouncement(EntitySelector.ofTopic("cats"), "News");

        final Recorder<PagingResult<GetSocialActivity>> first = new Recorder<>();
        // With a limit of 2 the three topic posts come as pages of 2 and 1, newest first: Cat 2
        // and Cat 1, then Cat 0 alone on the last page. The timeline post and the announcement are
        // not part of this feed.
        final PagingQuery<ActivitiesQuery> query = new PagingQuery<>(ActivitiesQuery.activitiesInTopic("cats")).withLimit(2);
        Communities.getActivities(query, first, first);
        assertEquals("Cat 2", first.await().value.getEntries().get(0).getText());
        final Recorder<PagingResult<GetSocialActivity>> second = new Recorder<>();
        Communities.getActivities(query.next(first.value.nextCursor()), second, second);
        assertEquals(1, second.await().value.getEntries().size());
        assertEquals("Cat 0", second.value.getEntries().get(0).getText());
        assertTrue(second.value.isLastPage());

        final Recorder<List<GetSocialActivity>> announcements = new Recorder<>();
        // Announcements are fetched by their own call and are authored by the app rather than by a
        // user.
        Communities.getAnnouncements(QueryFields.newAnnouncementsQuery(EntitySelector.ofTopic("cats"), null), announcements, announcements);
        assertEquals("News", announcements.await().value.get(0).getText());
        assertTrue(announcements.value.get(0).getAuthor().isApp());
    }

    /**
     * The activity argument only supplies the id; the recorder is awaited and must hold no error
     * before the activity is read again.
     */
    private GetSocialActivity react(final GetSocialActivity activity, final Recorder<Void> recorder) {
        assertNull(recorder.await().error);
        return get(activity.getId());
    }

    @Test
    public void reactionsThroughEachComponentCountAndRemove() {
        final GetSocialActivity activity = post(ActivityContent.createWithText("React"), PostActivityTarget.timeline());
        final Recorder<Void> acquired = new Recorder<>();
        // Three components each add one reaction, like, then love, then wow, giving a total of 3,
        // so none replaces the earlier ones.
        new AcquireReactionRequest().acquireReaction(activity.getId(), "like", acquired, acquired);
        assertEquals(1, react(activity, acquired).getReactionCount("like"));
        final Recorder<Void> added = new Recorder<>();
        new AddActivityReaction().addReaction(activity.getId(), "love", added, added);
        assertEquals(Set.of("like", "love"), react(activity, added).getMyReactions());
        final Recorder<Void> submitted = new Recorder<>();
        new ReactionSubmitRequest().submitReaction(activity.getId(), "wow", submitted, submitted);
        assertEquals(3, react(activity, submitted).getTotalReactionsCount());

        final Recorder<Void> removed = new Recorder<>();
        Communities.removeReaction("like", activity.getId(), removed, removed);
        // Removing like brings its count to 0, while setReactions in the next step replaces the
        // whole set with haha.
        assertEquals(0, react(activity, removed).getReactionCount("like"));
        final Recorder<Void> replaced = new Recorder<>();
        new ReactionsRequest().setReactions(activity.getId(), Set.of("haha"), replaced, replaced);
        assertEquals(Set.of("haha"), react(activity, replaced).getMyReactions());

        final Recorder<Void> refused = new Recorder<>();
        // An empty reaction name is refused with 204 before any request, so the error is read at
        // once.
        new AddActivityReaction().addReaction(activity.getId(), "", refused, refused);
        assertEquals(204, refused.error.getCode());
    }

    @Test
    public void votesThroughBothComponentsKeepOneVoteUnlessMultipleAreAllowed() {
        final GetSocialActivity activity = post(ActivityContent.createWithText("Vote").withPoll(new PollContent()
                .addPollOption(new PollOptionContent().withOptionId("a").withText("A"))
                .addPollOption(new PollOptionContent().withOptionId("b").withText("B"))), PostActivityTarget.timeline());
        final Recorder<Void> voted = new Recorder<>();
        // Voting for a marks the first option as voted by the current user.
        new PollVoteRequest().vote(activity.getId(), Set.of("a"), voted, voted);
        assertTrue(react(activity, voted).getPoll().getPollOptions().get(0).isVotedByMe());
        final Recorder<Void> changed = new Recorder<>();
        // Voting b through the other component replaces the vote: a drops to 0 and the poll total
        // stays at 1.
        new PollVoteOperation().vote(activity.getId(), Set.of("b"), changed, changed);
        final GetSocialActivity after = react(activity, changed);
        assertEquals(0, after.getPoll().getPollOptions().get(0).getVoteCount());
        assertEquals(1, after.getPoll().getTotalVotes());

        final Recorder<Void> both = new Recorder<>();
        // This poll sets nothing about multiple votes, so a vote naming both options fails with
        // 204.
        new PollVoteRequest().vote(activity.getId(), Set.of("a", "b"), both, both);
        assertEquals(204, both.await().error.getCode());
    }

    @Test
    public void reportAndRemoveByTheAuthorOnly() {
        final GetSocialActivity parent = post(ActivityContent.createWithText("Parent"), PostActivityTarget.timeline());
        final GetSocialActivity comment = post(ActivityContent.createWithText("Comment"), PostActivityTarget.comment(parent.getId()));
        final Recorder<Void> reported = new Recorder<>();
        // The report is sent with an empty comment, and the server keeps the reasons per activity.
        Communities.reportActivity(parent.getId(), ReportingReason.SPAM, "", reported, reported);
        assertNull(reported.await().error);
        assertEquals(List.of(ReportingReason.SPAM), server.getReports(parent.getId()));

        final Recorder<Void> removed = new Recorder<>();
        // Removing the comment lowers the parent's comment count back to 0.
        Communities.removeActivities(RemoveActivitiesQuery.activities(comment.getId()), removed, removed);
        assertNull(removed.await().error);
        assertEquals(0, get(parent.getId()).getCommentsCount());

        // A new anonymous user is not the author, so removing the parent fails with 204.
        GetSocial.reset();
        assertNull(init(null));
        final Recorder<Void> refused = new Recorder<>();
        Communities.removeActivities(RemoveActivitiesQuery.activities(parent.getId()), refused, refused);
        assertEquals(204, refused.await().error.getCode());
    }

    @Test
    public void operationsBeforeInitFailWithSdkNotInitialized() {
        // After reset and without init, each call fails at once with SDK_NOT_INITIALIZED, so the
        // errors are read without awaiting.
        GetSocial.reset();
        final Recorder<PagingResult<GetSocialActivity>> feed = new Recorder<>();
        Communities.getActivities(new PagingQuery<>(ActivitiesQuery.timeline()), feed, feed);
        assertEquals(ErrorCode.SDK_NOT_INITIALIZED, feed.error.getCode());
        final Recorder<Map<String, Boolean>> statuses = new Recorder<>();
        new RetentionRequest().getRetention(UserIdList.create("x"), statuses, statuses);
        assertEquals(ErrorCode.SDK_NOT_INITIALIZED, statuses.error.getCode());
    }
}
