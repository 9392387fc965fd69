/*
 * Holds one communities activity as a set of values that do not change: the constructor stores
 * each argument in a final field, and the getters return those fields as stored. Each field
 * carries a @Key annotation naming its key; most keys match the field name, but bookmarked uses
 * isBookmarked. Comments are further GetSocialActivity objects, so a thread can nest into a tree.
 * Two methods compute values from the reactionsCount map instead of returning a field: the count
 * for one reaction and the sum over all reactions.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetSocialActivity {

    @Key("id")
    private final String id;

    @Key("text")
    private final String text;

    @Key("author")
    private final User author;

    @Key("attachments")
    private final List<MediaAttachment> attachments;

    @Key("type")
    private final String type;

    @Key("announcement")
    private final boolean announcement;

    /**
     * Membership checks on this set, such as contains, rely on User.equals and User.hashCode,
     * which compare ids ignoring case.
     */
    @Key("commenters")
    private final Set<User> commenters;

    /**
     * Each comment is a full activity with its own comments field, so replies can nest to any
     * depth.
     */
    @Key("comments")
    private final List<GetSocialActivity> comments;

    /**
     * Stored on its own and not computed from comments, so it can differ from the size of that
     * list.
     */
    @Key("commentsCount")
    private final int commentsCount;

    @Key("reactions")
    private final List<UserReactions> reactions;

    /**
     * Maps a reaction name to its count; getReactionCount and getTotalReactionsCount read only
     * this map.
     */
    @Key("reactionsCount")
    private final Map<String, Integer> reactionsCount;

    @Key("myReactions")
    private final Set<String> myReactions;

    @Key("properties")
    private final Map<String, String> properties;

    @Key("createdAt")
    private final long createdAt;

    @Key("mentions")
    private final List<Mention> mentions;

    @Key("button")
    private final ActivityButton button;

    @Key("source")
    private final CommunitiesEntity source;

    @Key("status")
    private final String status;

    @Key("poll")
    private final Poll poll;

    @Key("popularity")
    private final double popularity;

    @Key("labels")
    private final List<String> labels;

    /**
     * The key is isBookmarked while the field and getter say bookmarked, so renaming the field
     * does not change the key.
     */
    @Key("isBookmarked")
    private final boolean bookmarked;

    @Key("bookmarksCount")
    private final int bookmarksCount;

    /**
     * Stores each argument as given, with no checks and no copies; a collection passed in is the
     * same instance the getter later returns, so the caller's later changes to it show through.
     */
    public GetSocialActivity(String id, String text, User author, List<MediaAttachment> attachments, String type,
                             boolean announcement, Set<User> commenters, List<GetSocialActivity> comments, int commentsCount,
                             List<UserReactions> reactions, Map<String, Integer> reactionsCount, Set<String> myReactions,
                             Map<String, String> properties, long createdAt, List<Mention> mentions, ActivityButton button,
                             CommunitiesEntity source, String status, Poll poll, double popularity,
                             List<String> labels, boolean bookmarked, int bookmarksCount) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.attachments = attachments;
        this.type = type;
        this.announcement = announcement;
        this.commenters = commenters;
        this.comments = comments;
        this.commentsCount = commentsCount;
        this.reactions = reactions;
        this.reactionsCount = reactionsCount;
        this.myReactions = myReactions;
        this.properties = properties;
        this.createdAt = createdAt;
        this.mentions = mentions;
        this.button = button;
        this.source = source;
        this.status = status;
        this.poll = poll;
        this.popularity = popularity;
        this.labels = labels;
        this.bookmarked = bookmarked;
        this.bookmarksCount = bookmarksCount;
    }

    public List<MediaAttachment> getAttachments() {
        return attachments;
    }

    public User getAuthor() {
        return author;
    }

    public int getBookmarksCount() {
        return bookmarksCount;
    }

    public ActivityButton getButton() {
        return button;
    }

    public Set<User> getCommenters() {
        return commenters;
    }

    public List<GetSocialActivity> getComments() {
        return comments;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * Get activity creation date.
     *
     * @return the creation date
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public Set<String> getMyReactions() {
        return myReactions;
    }

    public Poll getPoll() {
        return poll;
    }

    /**
     * Get popularity of activity.
     *
     * @return activity popularity.
     */
    public Double getPopularity() {
        // The primitive double is autoboxed to Double here, so the result is never null.
        return popularity;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Returns the count of that reactions on that activity
     * 
     * @param reaction the id of the reaction
     * @return the count of the reaction, if there is not any a zero is returned
     */
    public int getReactionCount(String reaction) {
        // A missing reaction yields 0 rather than null; with reactionsCount {like=3},
        // getReactionCount("like") returns 3 and getReactionCount("love") falls through and
        // returns 0.
        if (reactionsCount.containsKey(reaction)) {
            return reactionsCount.get(reaction);
        }
        return 0;
    }

    /**
     * Returns the list containing the reaction by users on the given activity.
     * 
     * @return the list of reactions done by all the users on that activity
     */
    public List<UserReactions> getReactions() {
        return reactions;
    }

    public Map<String, Integer> getReactionsCount() {
        return reactionsCount;
    }

    public CommunitiesEntity getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public int getTotalReactionsCount() {
        // Adds every value in reactionsCount whatever its key; with {like=3, love=2} the loop
        // gives 0+3+2 = 5, and an empty map leaves the total at 0.
        int total = 0;
        for (Integer count : reactionsCount.values()) {
            total += count;
        }
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    /**
     * Get bookmark status.
     *
     * @return true if activity is bookmarked
     */
    public boolean isBookmarked() {
        return bookmarked;
    }

    @Override
    public String toString() {
        // Prints one field per line; commenters, properties and createdAt are left out, and
        // reactions appears under the label _reactors.
        return "GetSocialActivity{" +
                ", _id='" + id + "\'\n" +
                ", _text='" + text + "\'\n" +
                ", _author='" + author + "\'\n" +
                ", _attachments='" + attachments + "\'\n" +
                ", _type='" + type + "\'\n" +
                ", _announcement=" + announcement + "\n" +
                ", _comments=" + comments + "\n" +
                ", _commentsCount=" + commentsCount + "\n" +
                ", _reactors=" + reactions + "\n" +
                ", _reactionsCount=" + reactionsCount + "\n" +
                ", _myReactions=" + myReactions + "\n" +
                ", _isBookmarked=" + bookmarked + "\n" +
                ", _bookmarkCount=" + bookmarksCount + "\n" +
                ", _mentions=" + mentions + "\n" +
                ", _button=" + button + "\n" +
                ", _source=" + source + "\n" +
                ", _status=" + status + "\n" +
                ", _poll=" + poll + "\n" +
                ", _popularity=" + popularity + "\n" +
                ", _labels=" + labels + "\n" +
                '}';
    }
}
