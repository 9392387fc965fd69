/*
 * Checks that ListHasher.hash gives a 64-character string that is the same for any order of the
 * same elements and differs when an element is missing, and that it returns the empty string for
 * null and for an empty list.
 */
package im.getsocial.sdk.communities.hashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ListHasherTest {

    @Test
    public void hashesAnyOrderAlikeAndEmptyAsEmptyString() {
        final String hash = ListHasher.hash(new ArrayList<>(Arrays.asList("b", "a", "c")));
        assertEquals(64, hash.length());
        assertEquals(hash, ListHasher.hash(new ArrayList<>(Arrays.asList("c", "b", "a"))));
        assertNotEquals(hash, ListHasher.hash(new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals("", ListHasher.hash(null));
        assertEquals("", ListHasher.hash(new ArrayList<>()));
    }
}
