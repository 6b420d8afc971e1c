// Imports of BackgroundTaskRunnable.kt that only parked code uses:
import android.content.Intent
import android.database.Cursor
import android.database.StaleDataException
import android.graphics.Typeface
import android.util.LongSparseArray
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.i_2
import androidx.activity.y_2
import androidx.appcompat.app.o_2
import androidx.work.impl.e_2
import androidx.work.impl.k_2
import androidx.work.impl.r_2
import com.seldelin.shared.activity.BaseActivity
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment
import com.facebook.imagepipeline.core.h
import com.google.android.material.datepicker.i0_2
import constraints.ConstraintsState
import contactlist.ContactsAdapter
import contactlist.ContactsUpdateTask
import app.crash.TaskRunner
import database.CursorCloser
import fonts.TypefaceHolder
import java.util.Date
import java.util.UUID
import res.StringResources
import viewtags.ViewTagHolder
import workdispatch.WorkDispatcher
import workspec.WorkSpecId

// Parked branches of BackgroundTaskRunnable.kt (nothing kept builds these cases):
            1 ->
                with((payload as ComponentActivity)) {
                    // Opcode 1 expects a ComponentActivity payload and a y_2 argument. A wrong
                    // pair only fails, with ClassCastException, when this branch runs.
                    val dispatcher = argument as y_2
                    i_2(dispatcher, this).let { reg ->
                        c_3.a(reg)
                    }
                }

            /**
             * Opcode 2 expects an o_2 payload and a Runnable argument. After a() runs in finally,
             * any exception from run() still propagates to the caller.
             */
            2 ->
                with((payload as o_2)) {
                    // a() runs after the Runnable even if the Runnable throws.
                    try {
                        (argument as Runnable).run()
                    } finally {
                        a()
                    }
                }

            /**
             * Opcode 3 passes both values straight to a_2.a. The cast to LongSparseArray<Long>
             * checks only the outer type, since generic element types are not checked at run time.
             */
            3 ->
                androidx.compose.ui.contentcapture.a_2
                    .a(
                        payload as androidx.compose.ui.contentcapture.b_2,
                        (argument as LongSparseArray<Long>),
                    )

            // Same as opcode 2 with the roles swapped: payload is the work and argument receives
            // a().
            // Same as opcode 2 with the roles swapped: payload is the work and argument receives
            // a().
            4 ->
                with((payload as Runnable)) {
                    with((argument as o_2)) {
                        try {
                            run()
                        } finally {
                            // As in opcode 2, an exception from run() still propagates once a()
                            // has finished.
                            a()
                        }
                    }
                }

            /**
             * Opcode 5 expects an e_2 payload and a WorkSpecId argument.
             */
            5 ->
                with((payload as e_2)) {
                    val workSpecId = (argument as WorkSpecId)
                    // Iterates j while holding k, and passes workSpecId with false to each
                    // listener.
                    synchronized(k) {
                        // The cast of j to ArrayList is unchecked for its elements, so an element
                        // of another type fails only at the call to c. Because k is held for the
                        // whole loop, another thread that needs k waits until every listener has
                        // been called.
                        for (executionListener in j as ArrayList<androidx.work.impl.b_2>) {
                            executionListener.c(workSpecId, false)
                        }
                    }
                }

            /**
             * Opcode 6 turns the UUID into its string form before passing it on with the r_2
             * payload.
             */
            6 ->
                androidx.work.impl.utils.b_2.a((payload as r_2), (argument as UUID).toString())

            7 ->
                with((payload as h)) {
                    val r = argument as Runnable
                    // A failed priority change is ignored so that r still runs.
                    try {
                        // Called with no thread id, setThreadPriority changes the calling thread.
                        // r, and anything later on this thread, runs at that priority.
                        android.os.Process.setThreadPriority(10)
                    } catch (_: Throwable) {
                    }
                    r.run()
                }

            // Builds a three-line error: invalid format, the rejected input, and an example date
            // formatted with k.
            // Builds a three-line error: invalid format, the rejected input, and an example date
            // formatted with k.
            8 ->
                with((payload as com.google.android.material.datepicker.h)) {
                    val input = argument as String
                    val textInputLayout = c
                    val context = textInputLayout.context
                    val invalidFormat = context.getString(StringResources.mtrl_picker_invalid_format)
                    // The non-breaking spaces keep the rejected input together when the error text
                    // wraps. The example date below gets the same treatment.
                    val use =
                        String.format(
                            context.getString(StringResources.mtrl_picker_invalid_format_use),
                            input.replace(' ', '\u00a0'),
                        )
                    val example =
                        context.getString(StringResources.mtrl_picker_invalid_format_example)
                    // The example date comes from i0_2.f(), not from the input, so the example
                    // line is the same whatever the user typed.
                    val dummyValue = i0_2.f().timeInMillis

                    val dummyInput = Date(dummyValue)
                    textInputLayout.error =
                        "$invalidFormat\n$use\n${String.format(
                            example,
                            k.format(dummyInput).replace(' ', '\u00a0'),
                        )}"
                    a()
                }

            // Renames the thread and lowers its priority for the task, then restores both in
            // finally.
            10 ->
                (payload as BaseActivity).let { activity ->
                    (argument as Intent).let { intent ->
                        activity.startActivity(intent)
                        // Passing 0, 0 starts the activity with no transition animation.
                        activity.overridePendingTransition(0, 0)
                    }
                }

            /**
             * Opcode 12 expects a ViewTagHolder and an Array<View>. The array cast is unchecked
             * for its elements.
             */
            12 ->
                with((payload as ViewTagHolder)) {
                    val views = (argument as Array<View>)
                    // A key of -1 means that tag is not used. Each view gets a System.nanoTime()
                    // stamp, and the clear key is set to null.
                    if (timestampTagKey != -1) {
                        for (view in views) {
                            // System.nanoTime() is read once per view, so views later in the array
                            // get stamps equal to or larger than earlier ones.
                            view.setTag(timestampTagKey, System.nanoTime())
                        }
                    }
                    if (clearTagKey != -1) {
                        for (view in views) {
                            view.setTag(clearTagKey, null)
                        }
                    }
                }

            /**
             * Opcode 13 expects a Cursor argument and a SharedContactsSelectorFragment payload.
             * When the fragment is not added, nothing runs, so the cursor is not closed and no
             * update task is posted.
             */
            13 ->
                (argument as Cursor).let { cursor ->
                    (payload as SharedContactsSelectorFragment).let { selector ->
                        if (selector.isAdded) {
                            // Runs only while the fragment is added. The selection is posted to
                            // opcode 14. IllegalStateException and StaleDataException are
                            // swallowed, and anything else is rethrown.
                            try {
                                try {
                                    // The selection is read on this thread, and only its result
                                    // crosses to opcode 14 through TaskRunner.post.
                                    selector.getSelectedContacts().let { selectedContacts ->
                                        TaskRunner.post(
                                            BackgroundTaskRunnable(
                                                14, selector, selectedContacts,
                                            ),
                                        )
                                    }
                                } catch (e: Exception) {
                                    // and is Kotlin's non-short-circuit Boolean operator, so both
                                    // is-checks are evaluated. They have no side effects.
                                    if ((e !is IllegalStateException) and
                                        (e !is StaleDataException)
                                    ) {
                                        throw e
                                    }
                                }
                            } finally {
                                // Runs even on rethrow, so the cursor is closed and the update
                                // task is posted.
                                CursorCloser.close(cursor)
                                // Posted after the cursor is closed, whichever way the try above
                                // ended.
                                TaskRunner.post(ContactsUpdateTask(selector, 2))
                            }
                        }
                    }
                }

            /**
             * Opcode 14 clears the adapter's old list before replacing it and notifies the adapter
             * after each step. A null argument installs DEFAULT_CONTACTS instead.
             */
            14 -> {
                (payload as SharedContactsSelectorFragment).adapter.let { adapter ->
                    adapter.contacts?.apply {
                        // clear() empties the list object itself, so any other holder of that same
                        // list also sees it empty.
                        clear()
                        adapter.notifyDataSetChanged()
                    }
                    (argument as ArrayList<*>?)?.let {
                        adapter.contacts = it
                    } ?: run {
                        adapter.contacts = ContactsAdapter.DEFAULT_CONTACTS
                    }
                    // This second notify reports the new contents. The first, inside apply, only
                    // ran when an old list existed.
                    adapter.notifyDataSetChanged()
                }
            }

            /**
             * Opcode 15 hands the k_2 argument, with 3, to n on the dispatcher's launcher.
             */
            15 ->
                (payload as WorkDispatcher).launcher.n((argument as k_2), 3)

            16 -> (payload as TypefaceHolder).onTypefaceRetrieved((argument as Typeface))

            // Passes the current state to every controller in the list
            // Passes the current state to every controller in the list
            else ->
                for (controller in (payload as List<androidx.work.impl.constraints.controllers.a_2>)) {
                    // Handles every opcode not listed above. The same currentState goes to each
                    // controller in list order.
                    controller.a((argument as ConstraintsState).currentState)
                }
