/*
 * A single-method callback that receives a CurrentUser, so a lambda can implement it.
 */
package im.getsocial.sdk.communities;

public interface OnCurrentUserChangedListener {
    void onUserChanged(CurrentUser user);
}
