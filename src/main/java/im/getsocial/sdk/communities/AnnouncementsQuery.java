/*
 * Selects one feed's announcements, with an optional poll status filter that withPollStatus sets
 * and returns this for chaining.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.reference.EntitySelector;

/**
 * The announcements of one feed.
 */
public final class AnnouncementsQuery {
    final EntitySelector entitySelector;
    PollStatus pollStatus;

    /**
     * Package-private, so only code in this package chooses the feed.
     */
    AnnouncementsQuery(final EntitySelector entitySelector) {
        this.entitySelector = entitySelector;
    }

    public AnnouncementsQuery withPollStatus(final PollStatus pollStatus) {
        this.pollStatus = pollStatus;
        return this;
    }
}
