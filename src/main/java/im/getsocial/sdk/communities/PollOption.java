/*
 * A read-only poll option as received: its id, text, optional media attachment, vote count and
 * whether the current user voted for it. Each field is mapped from the JSON field that its Key
 * names.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

public final class PollOption {
    @Key("optionId")
    private final String optionId;

    @Key("text")
    private final String text;

    @Key("attachment")
    private final MediaAttachment attachment;

    @Key("voteCount")
    private final int voteCount;

    /**
     * The JSON key is isVotedByMe although the field is votedByMe. The Key string, not the field
     * name, decides which JSON field is read.
     */
    @Key("isVotedByMe")
    private final boolean votedByMe;

    public PollOption(final String optionId, final String text, final MediaAttachment attachment, final int voteCount, final boolean votedByMe) {
        this.optionId = optionId;
        this.text = text;
        this.attachment = attachment;
        this.voteCount = voteCount;
        this.votedByMe = votedByMe;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getText() {
        return text;
    }

    public MediaAttachment getAttachment() {
        return attachment;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isVotedByMe() {
        return votedByMe;
    }
}
