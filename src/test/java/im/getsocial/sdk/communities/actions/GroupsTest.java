/*
 * Exercises groups, topics, tags, followers, chat and user statuses against the in-memory server,
 * with setUp starting the SDK and initializing an anonymous user before each test. page reads a
 * pager either through its first-page call or as a limit-1 page after a cursor, which lets one
 * test check each pager's first entry and the entry after cursor 1. Topics and follows the tests
 * need are made directly on the server. A reset and second init switch to a new user where a test
 * needs a stranger or a chat partner.
 */
package im.getsocial.sdk.communities.actions;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.reference.EntitySelector;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private InMemoryServer server;

    @Before
    public void setUp() {
        server = TestSupport.startSdk(this);
        assertNull(init(null));
    }

    /**
     * A null cursor calls get with the bare query for the first page; otherwise the query is
     * wrapped with a limit of 1 and moved past the cursor, so a single entry comes back. Any error
     * fails the test.
     */
    private static <T> PagingResult<T> page(final PagedRequest pager, final Object query, final String cursor) {
        final Recorder<PagingResult<T>> recorder = new Recorder<>();
        if (cursor == null) {
            pager.get(query, recorder, recorder);
        } else {
            pager.getPage(new PagingQuery<>(query).withLimit(1).next(cursor), recorder, recorder);
        }
        assertNull(recorder.await().error);
        return recorder.value;
    }

    @Test
    public void createUpdateAndGetAGroupWithItsAvatarUploaded() {
        final Recorder<Group> created = new Recorder<>();
        // The 2 by 2 avatar is uploaded during creation, so the returned group already has a file:
        // URL.
        new CreateGroupRequest().createGroup(new GroupContent().withId("club").withTitle("Club")
                .withAvatar(MediaAttachment.image(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)))
                .withPermission(CommunitiesAction.POST, Role.ADMIN), created, created);
        assertNull(created.await().error);
        assertTrue(created.value.getAvatarUrl().startsWith("file:"));
        // The creator's membership comes back with Role.OWNER.
        assertEquals(Role.OWNER, created.value.getMembership().getRole());

        final Recorder<Group> updated = new Recorder<>();
        // The update sends only a description; the title set at creation is still Club when read
        // back.
        new GroupUpdateRequest().updateGroup("club", new GroupContent().withDescription("Members only"), updated, updated);
        assertEquals("Members only", updated.await().value.getDescription());

        final Recorder<Group> found = new Recorder<>();
        Communities.getGroup("club", found, found);
        assertEquals("Club", found.await().value.getTitle());
        // POST was granted to ADMIN at creation, and the owner is reported as allowed it.
        assertTrue(found.value.getSettings().isActionAllowed(CommunitiesAction.POST));

        // A new user has no membership, is not allowed to post and cannot update the group, which
        // fails with 204.
        GetSocial.reset();
        assertNull(init(null));
        final Recorder<Group> stranger = new Recorder<>();
        Communities.getGroup("club", stranger, stranger);
        assertNull(stranger.await().value.getMembership());
        assertFalse(stranger.value.getSettings().isActionAllowed(CommunitiesAction.POST));
        final Recorder<Group> refused = new Recorder<>();
        new GroupUpdateRequest().updateGroup("club", new GroupContent().withTitle("Mine"), refused, refused);
        assertEquals(204, refused.await().error.getCode());
    }

    @Test
    public void eachPagerGivesPagesAndTheFirstPageOfAQuery() {
        // Each pager gets data: groups A and B, topics t1 and t2, a follow of t1 by the current
        // user and two posts whose text carries tags.
        for (final String id : new String[] {"A", "B"}) {
            final Recorder<Group> created = new Recorder<>();
            new CreateGroupRequest().createGroup(new GroupContent().withId(id).withTitle(id), created, created);
            assertNull(created.await().error);
        }
        server.createTopic("t1", "One");
        server.createTopic("t2", "Two");
        server.follow(EntitySelector.ofTopic("t1"));
        TestSupport.post(ActivityContent.createWithText("#cats and #dogs"), PostActivityTarget.timeline());
        TestSupport.post(ActivityContent.createWithText("#cats"), PostActivityTarget.timeline());

        // With a limit of 1, cursor 1 yields the second entry: group B here, dogs for tags and
        // topic Two for topics.
        assertEquals("B", ((Group) page(new GroupsPager(), GroupsQuery.all(), "1").getEntries().get(0)).getTitle());
        final PagingResult<GroupMember> members = page(new MembersPager(), MembersQuery.ofGroup("A"), null);
        assertEquals(GetSocial.getCurrentUser().getId(), members.getEntries().get(0).getUser().getId());
        final PagingResult<User> followers = page(new FollowersPager(), FollowersQuery.ofTopic("t1"), null);
        assertEquals(1, followers.getEntries().size());
        // cats is in both posts and dogs in one; cats comes first on the first page.
        final PagingResult<Tag> tags = page(new TagsPager(), TagsQuery.all(), null);
        assertEquals("cats", tags.getEntries().get(0).getName());
        assertEquals("dogs", ((Tag) page(new TagsPager(), TagsQuery.all(), "1").getEntries().get(0)).getName());
        final PagingResult<Topic> topics = page(new TopicsPager(), TopicsQuery.all(), null);
        // The follow made on the server shows as a followers count of 1 on the first topic.
        assertEquals(1, topics.getEntries().get(0).getFollowersCount());
        assertEquals("Two", ((Topic) page(new TopicsPager(), TopicsQuery.all(), "1").getEntries().get(0)).getTitle());
    }

    @Test
    public void getATopicButNotAnEmptyId() {
        // The topic allows only COMMENT, so POST is reported as not allowed.
        server.createTopic("cats", "Cats", CommunitiesAction.COMMENT);
        final Recorder<Topic> found = new Recorder<>();
        Communities.getTopic("cats", found, found);
        assertEquals("Cats", found.await().value.getTitle());
        assertFalse(found.value.getSettings().isActionAllowed(CommunitiesAction.POST));

        final Recorder<Topic> empty = new Recorder<>();
        // An empty id fails with 204 before any request, so no await is needed.
        new TopicRequest().getTopic("", empty, empty);
        assertEquals(204, empty.error.getCode());
    }

    @Test
    public void sendAChatMessageWithAnAttachment() {
        // The first user's id is kept, then a second user sends the message to a chat with that
        // user.
        final String other = GetSocial.getCurrentUser().getId();
        GetSocial.reset();
        assertNull(init(null));
        final Recorder<ChatMessage> sent = new Recorder<>();
        new ChatMessageRequest().sendMessage(new ChatMessageContent().withText("Hi")
                .addMediaAttachment(MediaAttachment.image(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))),
                ChatId.create(UserId.create(other)), sent, sent);
        assertNull(sent.await().error);
        assertEquals("Hi", sent.value.getText());
        // The chat id of the sent message contains the other user's id, and the attachment was
        // uploaded to a file: URL.
        assertTrue(sent.value.getChatId().contains(other));
        assertTrue(sent.value.getAttachments().get(0).getImageUrl().startsWith("file:"));
    }

    @Test
    public void userStatusesAndNoCallForNoUsers() {
        final String me = GetSocial.getCurrentUser().getId();
        final Recorder<Map<String, Boolean>> statuses = new Recorder<>();
        // The current user is reported true and an unknown id false.
        new RetentionRequest().getRetention(UserIdList.create(me, "nobody"), statuses, statuses);
        assertEquals(Map.of(me, true, "nobody", false), statuses.await().value);

        final Recorder<Map<String, Boolean>> none = new Recorder<>();
        new RetentionRequest().getRetention(UserIdList.create(), none, none);
        // An empty list yields the very Collections.emptyMap instance, checked by assertSame, as
        // the no-users case of the test name expects.
        assertSame(Collections.emptyMap(), none.await().value);
    }
}
