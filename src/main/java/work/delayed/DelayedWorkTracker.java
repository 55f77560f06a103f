/*
 * Holds one pending delayed runnable per work spec id and, when it fires, passes the WorkSpec to
 * the WorkScheduler.
 */
package work.delayed;

import androidx.annotation.NonNull;
import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

import impl.WorkScheduler;

import model.WorkSpec;

/**
 * Schedules work for execution at a certain time in the future.
 */
public class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    public final WorkScheduler scheduler;
    public final RunnableScheduler runnableScheduler;
    public final Clock clock;

    /**
     * Keyed by workSpec.id, holding the runnable last scheduled for that id so it can be found
     * again to cancel.
     */
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(@NonNull WorkScheduler scheduler,
                              @NonNull RunnableScheduler runnableScheduler,
                              @NonNull Clock clock) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        runnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec, long runAt) {
        // Scheduling an id again cancels the earlier runnable first, so only the latest runAt
        // takes effect.
        Runnable existing = runnables.remove(workSpec.id);
        if (existing != null) {
            runnableScheduler.cancel(existing);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().a(TAG, "Scheduling work " + workSpec.id);
                scheduler.schedule(workSpec);
            }
        };

        runnables.put(workSpec.id, runnable);

        // Schedule the work at a time in the future that is runAt (which is a timestamp).
        long delay = runAt - clock.currentTimeMillis();
        runnableScheduler.scheduleWithDelay(delay, runnable);
    }

    public void cancel(@NonNull String workSpecId) {
        // Cancelling an id with nothing pending does nothing.
        Runnable existing = runnables.remove(workSpecId);
        if (existing != null) {
            runnableScheduler.cancel(existing);
        }
    }
}
