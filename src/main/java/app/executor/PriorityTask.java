/*
 * Wraps a Request as a FutureTask with a null result, and orders these tasks by the request's
 * priority and then its sequence.
 */
package app.executor;

import java.util.concurrent.FutureTask;

import app.download2.DownloadPriority;
import app.request.Request;

public class PriorityTask extends FutureTask<Request> implements Comparable<PriorityTask> {
  public final Request request;

  public PriorityTask(Request runnable) {
    super(runnable, null);
    this.request = runnable;
  }

  @Override
  public int compareTo(PriorityTask other) {
    DownloadPriority left = request.priority;
    DownloadPriority right = other.request.priority;
    // A higher ordinal sorts first; for equal priorities, sequences 3 and 7 give a negative
    // result, so 3 runs first.
    return left == right ? request.sequence - other.request.sequence :
        right.ordinal() - left.ordinal();
  }
}
