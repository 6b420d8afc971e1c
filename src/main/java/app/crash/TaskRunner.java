/*
 * Static entry points sharing one single-thread executor and one main-thread Handler, both created
 * when the class is first used.
 */
package app.crash;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.async.BackgroundTaskRunnable;

/**
 * Runs named tasks in the background: each runs through BackgroundTaskRunnable opcode 9, which
 * names the thread after the task, lowers its priority and reports its failure. A queued task
 * waits its turn on the shared background thread; the others start at once on a thread of their
 * own.
 */
public final class TaskRunner {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Future<?> submit(String name, Runnable task, boolean queued) {
        Runnable named = new BackgroundTaskRunnable(9, name, task);
        if (queued) {
            return executor.submit(named);
        }
        new Thread(named, name).start();
        // Unqueued tasks return null, so callers can only cancel or wait on queued ones.
        return null;
    }

    public static void execute(Runnable task) {
        // Unlike submit, the task runs without the BackgroundTaskRunnable wrapper, but it still
        // waits behind queued tasks on the same thread.
        executor.execute(task);
    }

    /** Runs on the main thread. */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
