/*
 * Non-blocking checks on a child Process and a way to stop it; the longer names delegate to the
 * short ones.
 */
package app.media.ffmpeg;

/**
 * Polling helpers for an ffmpeg child process.
 */
public class ProcessUtils {

    public static boolean isFinished(Process process) {
        try {
            // exitValue throws IllegalThreadStateException while the process is still running, so
            // reaching the next line means it has ended.
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static boolean isProcessCompleted(Process process) {
        return isFinished(process);
    }

    public static void destroy(Process process) {
        // A null process is skipped.
        if (process != null) {
            process.destroy();
        }
    }

    public static void destroyProcess(Process process) {
        destroy(process);
    }
}
