/*
 * Turns a list of strings into an order-independent SHA-256 hex digest. hash sorts the strings,
 * joins them with no separator and passes the joined text to sha256.
 */
package im.getsocial.sdk.communities.hashing;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public final class ListHasher {
    private static final Logger log = LoggerFactory.getLogger(ListHasher.class);

    private ListHasher() {
        // nop
    }

    /**
     * Encodes the text as UTF-8 and writes each of the 32 digest bytes as two lowercase hex
     * digits, giving 64 characters. Any exception is logged and yields "".
     */
    private static String sha256(final String str) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] generatedBytes = digest.digest(str.getBytes("UTF-8"));

            final StringBuilder sb = new StringBuilder();
            for (final byte b : generatedBytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (final Exception e) {
            log.error("Could not generate hash: ");
            log.error(e);
            return "";
        }
    }

    public static String hash(final List<String> list) {
        // Null and empty lists both give "", the same value a hashing failure returns.
        if ((list == null) || list.isEmpty()) {
            return "";
        }
        // sorts the given list in place
        Collections.sort(list);

        // Example: ["b","a"] sorts to ["a","b"], so the digest is taken of "ab".
        final StringBuilder sb = new StringBuilder();
        for (final String str : list) {
            sb.append(str);
        }

        return sha256(sb.toString());
    }
}
