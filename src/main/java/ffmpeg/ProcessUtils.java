/*
 * Two helpers for a started Process: a completion check that does not block, and a kill that
 * accepts null.
 */
package ffmpeg;

public class ProcessUtils {
    public static boolean isProcessCompleted(Process process) {
        try {
            // exitValue throws IllegalThreadStateException while the process still runs, so
            // reaching the next line means it has ended.
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
