/*
 * Checks that OrderedRunQueue keeps posted tasks until release and then runs them by index, not by
 * posting order: index 0 runs before index 1 though posted second.
 */
package im.getsocial.sdk.ui.internal.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OrderedRunQueueTest {

    @Test
    public void runsInOrderOnceEveryCallCame() {
        final List<String> ran = new ArrayList<>();
        final OrderedRunQueue queue = new OrderedRunQueue(3);
        queue.post(1, () -> ran.add("activities"));
        queue.post(0, () -> ran.add("announcements"));
        assertEquals(0, ran.size());
        // Only two of the three slots were posted, yet release runs both.
        queue.release();
        assertEquals(List.of("announcements", "activities"), ran);
    }
}
