/*
 * Holds the ActivitiesQuery a feed screen is built from and returns it unchanged through query().
 */
package im.getsocial.sdk.ui.communities.activities;

import im.getsocial.sdk.communities.ActivitiesQuery;

/**
 * The feed a screen shows.
 */
public final class ActivitiesModel {
    private final ActivitiesQuery query;

    public ActivitiesModel(final ActivitiesQuery query) {
        this.query = query;
    }

    public ActivitiesQuery query() {
        return query;
    }
}
