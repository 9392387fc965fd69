/*
 * A builder for a poll to post. Each addPollOption appends in call order, and
 * withAllowMultipleVotes sets the flag, which starts false.
 */
package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll to post.
 */
public final class PollContent {
    private final List<PollOptionContent> options = new ArrayList<>();
    private boolean allowMultipleVotes;

    public PollContent addPollOption(final PollOptionContent option) {
        options.add(option);
        return this;
    }

    public PollContent withAllowMultipleVotes(final boolean allowMultipleVotes) {
        this.allowMultipleVotes = allowMultipleVotes;
        return this;
    }

    /**
     * Returns the builder's own list, so changes made to it change the poll.
     */
    public List<PollOptionContent> getPollOptions() {
        return options;
    }

    public boolean allowsMultipleVotes() {
        return allowMultipleVotes;
    }
}
