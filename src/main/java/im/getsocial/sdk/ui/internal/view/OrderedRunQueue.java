/*
 * Holds back tasks until a fixed number of calls has arrived, then runs them in ascending order.
 * Each post adds a task and counts as one call; release counts without adding. Example: with count
 * 3, post(2, a), release(), post(1, b) runs b then a on the third call.
 */
package im.getsocial.sdk.ui.internal.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderedRunQueue {

    private final List<PrioritizedTask> tasks;
    private final Object lock;
    private int pendingCount;


    public OrderedRunQueue(int count) {
        lock = new Object();
        pendingCount = count;
        tasks = new ArrayList<>(pendingCount);
    }

    // Runs all collected tasks sorted by order once the last pending call arrives.
    private void tryFlush() {
        pendingCount--;

        // Once the count has passed zero it never returns to zero, so later calls only store their
        // tasks.
        if (pendingCount == 0) {
            Collections.sort(tasks, new Comparator<PrioritizedTask>() {
                @Override
                public int compare(PrioritizedTask lhs, PrioritizedTask rhs) {
                    return lhs.order - rhs.order;
                }
            });

            for (PrioritizedTask task : tasks) {
                // Tasks run on the calling thread while the lock is held; equal orders keep
                // posting order because the sort is stable.
                task.runnable.run();
            }

            tasks.clear();
        }
    }

    public final void release() {
        synchronized (lock) {
            tryFlush();
        }
    }

    public final void post(int order, Runnable runnable) {
        synchronized (lock) {
            tasks.add(new PrioritizedTask(order, runnable));
            tryFlush();
        }
    }


    private static final class PrioritizedTask {

        final Runnable runnable;
        final int order;


        PrioritizedTask(int order, Runnable runnable) {
            this.order = order;
            this.runnable = runnable;
        }
    }
}
