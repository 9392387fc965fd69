package im.getsocial.sdk.invites.internal.helper;

import java.util.Collections;
import java.util.Map;

/**
 * Builds the invite part of a session request: whether the server is to look for the referral
 * data of this install. It looks until a session has brought it, unless forced.
 */
public final class InviteHelper {
    private static volatile boolean referralChecked;

    private InviteHelper() {
    }

    public static Map<String, String> create(final boolean forceSync) {
        return Collections.singletonMap("check_referral", String.valueOf(forceSync || !referralChecked));
    }

    public static void reset() {
        referralChecked = true;
    }
}
