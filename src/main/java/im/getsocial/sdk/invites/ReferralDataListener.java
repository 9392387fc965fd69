/*
 * Callback that receives the ReferralData an opened invite link carried.
 */
package im.getsocial.sdk.invites;

public interface ReferralDataListener {
    void onReferralDataReceived(ReferralData referralData);
}
