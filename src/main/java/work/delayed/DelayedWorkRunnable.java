/*
 * Adapts a static WorkExecutor.execute call to Runnable, so it can be queued wherever a Runnable
 * is accepted, passing the same two final fields on every run.
 */
package work.delayed;

import androidx.annotation.NonNull;

import o2.a0_2;

/**
 * Runs {@link WorkExecutor#execute} with the executor and argument given at construction.
 */
public final class DelayedWorkRunnable implements Runnable {
    public final WorkExecutor processor;
    public final a0_2 scheduler;
    public DelayedWorkRunnable(@NonNull WorkExecutor processor,
                               @NonNull a0_2 scheduler) {
        this.processor = processor;
        this.scheduler = scheduler;
    }
    @Override
    public final void run() {
        WorkExecutor.execute(processor, scheduler);
    }
}
