/*
 * Creates three executors once and shares them through ExecutorSource: a priority pool whose
 * threads run at Android background priority, a single-thread executor that runs I/O work one task
 * at a time, and one that posts work to the main thread.
 */
package app.executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors implements ExecutorSource {
  /**
   * Two threads per processor plus one, e.g. 4 processors give 9.
   */
  public static final int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
  public final PriorityExecutor priorityExecutor;
  public final Executor ioExecutor;
  public final Executor mainExecutor;

  public AppExecutors() {
    PriorityThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
    priorityExecutor = new PriorityExecutor(poolSize, threadFactory);
    ioExecutor = Executors.newSingleThreadExecutor();
    mainExecutor = new MainThreadExecutor();
  }

  @Override
  public PriorityExecutor getPriorityExecutor() {
    return priorityExecutor;
  }

  @Override
  public Executor getMainExecutor() {
    return mainExecutor;
  }

  @Override
  public Executor getIoExecutor() {
    return ioExecutor;
  }
}
