/*
 * Holds an EntitySelector in a package-visible field; it is null until assigned.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.reference.EntitySelector;

public final class VotesQuery {
    EntitySelector entitySelector;
}
