/*
 * A read-only poll as received, holding its options and whether one user may vote for more than
 * one of them.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public final class Poll {
    @Key("options")
    private final List<PollOption> options;

    @Key("allowMultipleVotes")
    private final boolean allowMultipleVotes;

    public Poll(final List<PollOption> options, final boolean allowMultipleVotes) {
        this.options = options;
        this.allowMultipleVotes = allowMultipleVotes;
    }

    public List<PollOption> getPollOptions() {
        return options;
    }

    public boolean allowsMultipleVotes() {
        return allowMultipleVotes;
    }

    /**
     * Votes over all options.
     */
    public int getTotalVotes() {
        // Adds up each option's vote count. Counts of 3 and 5 give 8, an empty list gives 0, and a
        // null list throws NullPointerException.
        int total = 0;
        for (final PollOption option : options) {
            total += option.getVoteCount();
        }
        return total;
    }
}
