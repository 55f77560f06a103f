/*
 * Fixed-size pool that queues each Request as a PriorityTask.
 */
package app.executor;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.request.Request;

/**
 * Thread pool whose queue runs higher-priority requests first (see PriorityTask).
 */
public class PriorityExecutor extends ThreadPoolExecutor {

  public PriorityExecutor(int maxThreads, ThreadFactory threadFactory) {
    // Core and max sizes are equal and the queue is unbounded, so the pool stays at maxThreads and
    // never rejects for lack of room; with no comparator given, queued tasks must be Comparable.
    super(maxThreads, maxThreads, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), threadFactory);
  }

  public Future<?> submit(Request request) {
    PriorityTask task = new PriorityTask(request);
    // Uses execute, not super.submit, so the PriorityTask itself is queued and compared rather
    // than a wrapper around it.
    execute(task);
    return task;
  }
}
