/*
 * Makes threads that first set their own Android priority, ignoring any failure, and then run the
 * task; the call sits inside the new thread because setThreadPriority(int) changes the calling
 * thread.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
  public final int priority;

  public PriorityThreadFactory(int priority) {
    this.priority = priority;
  }

  @Override
  public Thread newThread(Runnable r) {
    Runnable wrapper = new Runnable() {
      @Override
      public void run() {
        try {
          android.os.Process.setThreadPriority(priority);
        } catch (Throwable ignored) {
        }
        r.run();
      }
    };
    return new Thread(wrapper);
  }
}
