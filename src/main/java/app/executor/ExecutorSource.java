/*
 * Gives callers the priority, main-thread and I/O executors.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface ExecutorSource {
  PriorityExecutor getPriorityExecutor();

  Executor getMainExecutor();

  Executor getIoExecutor();
}
