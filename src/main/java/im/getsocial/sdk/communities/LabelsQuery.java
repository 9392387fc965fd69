/*
 * A labels query whose enabled flag defaults to false and whose labelId defaults to null.
 */
package im.getsocial.sdk.communities;

public final class LabelsQuery {
    boolean enabled;
    private UserId labelId;

    UserId labelId() {
        return labelId;
    }
}
