/*
 * Runs one of three small jobs, chosen by opcode, after casting payload and argument to the types
 * that job needs; any other opcode does nothing. Opcode 0 runs a task and then finishes a
 * broadcast's pending result. Opcode 9 runs a task under a temporary thread name and background
 * priority. Opcode 11 asks an application to request its image with a fragment's activity.
 */
package app.async

import android.content.BroadcastReceiver
import android.os.Process
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment
import com.seldelin.shared.applications.provider.model.Application
import app.crash.CrashReporter

/** Runnable that performs one of several small tasks, selected by [opcode]. */
class BackgroundTaskRunnable(
    @JvmField val opcode: Int,
    @JvmField val payload: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        when (opcode) {
            0 -> {
                val task = payload as TaskRunnable
                val finalizer = argument as BroadcastReceiver.PendingResult
                // Exceptions from the task are swallowed, and finish sits in finally, so the
                // pending broadcast result is completed whether or not the task fails.
                try {
                    task.run()
                } catch (_: Exception) {
                } finally {
                    finalizer.finish()
                }
            }

            9 -> {
                val taskName = payload as String
                val task = argument as Runnable
                val previousThreadName: String = Thread.currentThread().name
                val previousPriority = Process.getThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
                try {
                    Thread.currentThread().name = taskName
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    // This inner catch reports failures of the task itself; the outer catch
                    // reports failures from renaming the thread or changing its priority, each
                    // under its own label.
                    try {
                        task.run()
                    } catch (e: Throwable) {
                        CrashReporter.getInstance().report("runAndSendExceptionIfNeeded", e)
                    }
                } catch (e: Throwable) {
                    CrashReporter.getInstance().report("runInBackground", e)
                } finally {
                    // Puts back the name and priority read before the task, so the thread leaves
                    // with its earlier settings even after a failure.
                    Thread.currentThread().name = previousThreadName
                    Process.setThreadPriority(previousPriority)
                }
            }

            11 ->
                (payload as Application).requestImage(
                    (argument as SharedApplicationsSelectorFragment).activity,
                )

        }
    }
}
