/*
 * Reasons that can be given when reporting: spam or inappropriate content.
 */
package im.getsocial.sdk.communities;

public enum ReportingReason {
    SPAM, INAPPROPRIATE_CONTENT
}
