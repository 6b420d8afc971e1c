/*
 * Runs one of many small UI, lifecycle, font and bitmap chores, chosen by an integer selector, on
 * an untyped payload. A caller pairs a selector with a payload, and run() casts the payload to the
 * type that branch expects. The class keeps no state of its own beyond the pair. Each branch works
 * on state the payload holds, such as flags it exposes, a lock it owns or a queue it keeps.
 * Selector 25, built by the secondary constructor, rethrows the Violation it carries. Any selector
 * without a branch treats the payload as a RippleHostView.
 */
package app.async

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.RemoteException
import android.os.Trace
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.p1_2
import androidx.appcompat.widget.q0_2
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.r1_2
import androidx.compose.ui.platform.s1_2
import androidx.fragment.app.c0_2
import androidx.fragment.app.s0_2
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.e0_2
import com.seldelin.shared.BaseApplication
import com.seldelin.shared.activity.BaseActivity
import com.seldelin.shared.widget.BackSpaceEditTextLayout
import com.seldelin.shared.widget.list.PinnedSectionListView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import callbacks.Action
import common.EmojiMetadataRepository
import common.Helpers
import common.ObjectTriple
import core.CoreStrings
import app.crash.CrashReporter
import app.crash.TaskRunner
import dialogs.ConfirmationDialogModel
import emoji.FontMetadataLoader
import files.FileMapping
import images.ImageCache
import listeners.DialogButtonListener
import memory.BitmapRecycler
import app.memory.FontTypefaceFactory
import overlay.OverlayCallback
import overlay.OverlayTarget
import recreation.ActivityRecreationHelper
import recreation.RecreationLifecycleCallbacks
import remote.RemoteServiceProxy
import scheduled.ScheduledAction
import service.AppServiceConnection
import service.BoundServiceConnection
import sheet.SheetSettleTracker
import tracing.TraceNames
import typefaces.TypefaceHelper
import ui.ActivityUtils
import ui.ConfirmationDialogFragment
import v4.QueryUtils
import viewmodel.ViewModelLookup
import viewtasks.ViewTask
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Runnable that performs one of several small tasks on [payload], selected by [opcode].
 */
class TaskRunnable(
    @JvmField val opcode: Int,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Fixes the selector at 25, so running this instance rethrows the given violation; name is not
     * kept.
     */
    constructor(
        name: String,
        violation: Violation
    ) : this(25, violation)

    /**
     * Each branch casts payload to the type its selector expects, so a mismatched pair fails with
     * ClassCastException only when run. A selector outside 0..28 falls to the ripple branch.
     */
    override fun run() {
        // when picks exactly one branch per run, and branches never fall through into each other.
        when (opcode) {
            0 -> {
                val executor = payload as m_2
                // j is read into a local first, so the null check and the run act on the same task
                // even if j is replaced meanwhile.
                val pending = executor.j
                if (pending != null) {
                    pending.run()
                    // Cleared only after the task returns; if it throws, the same task stays
                    // stored.
                    executor.j = null
                }
            }
            1 -> {
                // Selector 1 passes the payload to q_2's b.
                q_2.b(payload as q_2)
            }
            2 -> {
                val captureManager = payload as androidx.compose.ui.contentcapture.b_2
                // Nothing is compared or recorded unless e() holds, so w and x keep their earlier
                // values.
                if (captureManager.e()) {
                    val view = captureManager.c
                    view.t(true)
                    captureManager.n(view.semanticsOwner.a(), captureManager.w)
                    captureManager.l(view.semanticsOwner.a(), captureManager.w)
                    val current = captureManager.b()
                    val currentKeys = current.b
                    val currentMetadata = current.a
                    // Worked: a metadata array of 5 longs gives groups 0..3; an array of 1 gives
                    // -1 and the walk is skipped.
                    val lastGroup = currentMetadata.size - 2
                    val previousNodes = captureManager.v
                    // Walk every occupied slot of the current node map, group by group
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = currentMetadata[group]
                            // A group that fails this bit test is skipped without inspecting its
                            // slots.
                            if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                // Worked: 8 for every group before the last; on the last group,
                                // group - lastGroup is 0, its inverse is -1, and the shift yields
                                // 1, so 7.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                // Worked: a word whose low byte is 5 and whose next byte is 0x80
                                // marks slot 0 used and slot 1 free, because 0x80 is 128 and is
                                // not below 128.
                                for (slot in 0 until slotCount) {
                                    // A low byte below 128 marks a used slot; shifting word right
                                    // by 8 brings the next slot's byte down.
                                    if ((word and 0xffL) < 128L) {
                                        // Key index is group * 8 + slot, e.g. group 2, slot 3
                                        // reads index 19.
                                        val nodeId = currentKeys[(group shl 3) + slot]
                                        // previousNodes holds the snapshots stored by the second
                                        // walk of an earlier run. It gives null on the first run,
                                        // or for a node that did not exist then.
                                        val previousNode = previousNodes.f(nodeId) as r1_2?
                                        val currentNode = current.f(nodeId) as s1_2?
                                        val node = currentNode?.a
                                        // A key present in the map with no node is treated as
                                        // broken state and throws.
                                        if (node == null) {
                                            androidx.work.a0_2.n("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        val semanticsId = node.g
                                        val config = node.d
                                        // With no earlier snapshot the first text value is always
                                        // reported; an absent or empty list sends the string
                                        // "null".
                                        if (previousNode == null) {
                                            // Only the entry whose key equals n_2.t leads to a
                                            // report. Every other property in the config is
                                            // ignored.
                                            for (entry in config as Iterable<Map.Entry<*, *>>) {
                                                val propertyKey = entry.key
                                                val textKey = androidx.compose.ui.semantics.n_2.t
                                                if (propertyKey == textKey) {
                                                    val texts = androidx.compose.ui.semantics.i_2.c(config, textKey) as List<*>?
                                                    captureManager.m(semanticsId, texts?.firstOrNull().toString())
                                                }
                                            }
                                        } else {
                                            for (entry in config as Iterable<Map.Entry<*, *>>) {
                                                val propertyKey = entry.key
                                                val textKey = androidx.compose.ui.semantics.n_2.t
                                                if (propertyKey == textKey) {
                                                    val previousTexts = androidx.compose.ui.semantics.i_2.c(previousNode.a, textKey) as List<*>?
                                                    val previousText = previousTexts?.firstOrNull()
                                                    val currentTexts = androidx.compose.ui.semantics.i_2.c(config, textKey) as List<*>?
                                                    val currentText = currentTexts?.firstOrNull()
                                                    // Only a changed first text value is reported;
                                                    // equals decides what counts as changed.
                                                    if (previousText != currentText) {
                                                        captureManager.m(semanticsId, currentText.toString())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    word = word shr 8
                                }
                                // Only the last group has fewer than 8 slots, so this ends the
                                // walk there.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            // Reaching lastGroup ends the walk even when that group's word failed
                            // the bit test above.
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // Old snapshots are cleared only after the comparison, then rebuilt from a
                    // fresh b() so the next run compares against this state.
                    previousNodes.a()
                    // b() is called again rather than reusing current, so the snapshots reflect
                    // what b() returns after the first walk and its reports.
                    val updated = captureManager.b()
                    val updatedKeys = updated.b
                    val updatedValues = updated.c
                    val updatedMetadata = updated.a
                    val lastUpdatedGroup = updatedMetadata.size - 2
                    // Remember a snapshot of every current node for the next comparison
                    if (lastUpdatedGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = updatedMetadata[group]
                            if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - lastUpdatedGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val nodeId = updatedKeys[index]
                                        // Unlike the first walk, a missing node here fails the
                                        // cast instead of throwing the explicit error.
                                        val node = updatedValues[index] as s1_2
                                        // Each snapshot pairs the node's a with a fresh b() call,
                                        // so b() runs once for every occupied slot.
                                        previousNodes.i(nodeId, r1_2(node.a, captureManager.b()))
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastUpdatedGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // The root snapshot and x are reset last, after both walks complete.
                    captureManager.w = r1_2(view.semanticsOwner.a(), captureManager.b())
                    captureManager.x = false
                }
            }
            3 -> {
                val view = payload as AndroidComposeView
                // Cleared before the check, so the flag is reset even when the exception below is
                // thrown.
                view.z0_3 = false
                // The !! throws NullPointerException when t0 is null, and by then z0_3 has already
                // been cleared.
                val motionEvent: MotionEvent = view.t0!!
                // Only ACTION_HOVER_EXIT may be pending here; any other stored event is an error.
                if (motionEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                // G receives the stored hover-exit event only after both the flag reset and the
                // action check.
                view.G(motionEvent)
            }
            4 -> {
                (payload as Action).invoke()
            }
            5 -> {
                val accessibility = payload as androidx.compose.ui.platform.w_2
                // Each step gets its own trace section; finally keeps begin and end balanced if a
                // step throws.
                Trace.beginSection("measureAndLayout")
                try {
                    accessibility.d.t(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    accessibility.m()
                } finally {
                    Trace.endSection()
                }
                // Reset only when both steps return normally.
                accessibility.I = false
            }
            6 -> {
                val fragment = payload as c0_2
                val childManager = fragment.X
                val savedState = fragment.l
                childManager.m.f(savedState)
                // Cleared after handing it over, so a second run passes null.
                fragment.l = null
            }
            7 -> {
                val iterator = (payload as s0_2).n.iterator()
                // Any element left in n is an error; the exception is built from the iterator.
                if (iterator.hasNext()) {
                    // b_2.f builds the Throwable from the iterator, which then still points at the
                    // first leftover element. That Throwable is thrown here.
                    throw b_2.f(iterator)
                }
            }
            8 -> {
                val dispatcher = payload as e0_2
                // Worked: j 0 and c 0 send ON_PAUSE and then ON_STOP in one run. With j 1 and c 0,
                // neither is sent unless an earlier run already set k.
                val resumedCount = dispatcher.j
                val registry = dispatcher.n
                // ON_PAUSE is sent only when j is zero, and k records that it was sent.
                if (resumedCount == 0) {
                    dispatcher.k = true
                    registry.d(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs c at zero and k set, as the pause step above does; l records that
                // it was sent.
                if (dispatcher.c == 0 && dispatcher.k) {
                    registry.d(Lifecycle.Event.ON_STOP)
                    dispatcher.l = true
                }
            }
            // Selector 9 accepts a null payload, and with null it does nothing.
            9 -> {
                (payload as kotlinx.coroutines.s0_2?)?.d(null)
            }
            10 -> {
                (payload as CarouselLayoutManager).V0()
            }
            11 -> {
                // It is typed as View only for the post call. The follow-up is posted even if
                // requestFocus returns false.
                val view: View = payload as EditText
                view.requestFocus()
                // Posted so the follow-up runs after focus has been requested and the current
                // message finishes.
                view.post(ViewTask(2, view))
            }
            12 -> {
                // The triple's first is a nullable callback, second the target and third the
                // container. A null first skips the cast of third altogether.
                val triple = payload as ObjectTriple
                val callback = triple.first as OverlayCallback?
                if (callback != null) {
                    val container = triple.third as FrameLayout
                    callback.onAttached(triple.second as OverlayTarget, container, true)
                }
            }
            13 -> {
                (payload as com.google.android.material.textfield.c_2).t(true)
            }
            14 -> {
                val endIcon = payload as com.google.android.material.textfield.h
                val popupShowing = endIcon.h.isPopupShowing
                // The same popup state is applied and recorded, so t and m agree.
                endIcon.t(popupShowing)
                endIcon.m = popupShowing
            }
            15 -> {
                (payload as TextInputLayout).l.requestLayout()
            }
            16 -> {
                val connection: BoundServiceConnection = payload as AppServiceConnection
                try {
                    // remoteService is read once, so the null check and the query use the same
                    // value.
                    val remoteService = connection.remoteService
                    // No bound service means no query; a RemoteException is dropped, any other
                    // exception propagates.
                    if (remoteService != null) {
                        BaseApplication.applyRemoteResult((remoteService as RemoteServiceProxy).query())
                    }
                } catch (exception: RemoteException) {
                    exception.message
                }
            }
            17 -> {
                val task = payload as Runnable
                try {
                    // Every Throwable, including Errors, is caught and reported, so nothing the
                    // task throws reaches the caller of run.
                    task.run()
                } catch (reportException: Throwable) {
                    CrashReporter.getInstance()
                    CrashReporter.sendException("runAndSendExceptionIfNeeded", reportException)
                }
            }
            19 -> {
                (payload as ScheduledAction).perform()
            }
            20 -> {
                // The activity is reached through a weak reference and is null once collected. The
                // activity!! below relies on isUnavailable returning true for null.
                val activity = ((payload as p1_2).j as WeakReference<*>).get() as BaseActivity?
                if (!ActivityUtils.isUnavailable(activity)) {
                    val dialog: androidx.fragment.app.t_2 = ConfirmationDialogFragment()
                    val title = BaseApplication.instance.getString(CoreStrings.shared_allow_send_bug_report_title)
                    val message = BaseApplication.instance.getString(CoreStrings.shared_allow_send_bug_report_message)
                    val positiveListener = DialogButtonListener(1, 1)
                    val yes = BaseApplication.instance.getString(CoreStrings.shared_yes)
                    val negativeListener = DialogButtonListener(0, 1)
                    val no = BaseApplication.instance.getString(CoreStrings.shared_no)
                    val dismissListener = FontTypefaceFactory()
                    // The same tag names the dialog and keys its view model, so both pair up.
                    val existing = activity!!.k().D("AskUserAgreementToSendCrashReport")
                    // Do not stack a second dialog on top of one that is still showing
                    if (existing is androidx.fragment.app.t_2) {
                        val existingDialog = existing.p0
                        // A dialog that is hidden, missing or being removed does not block showing
                        // a new one.
                        if (existingDialog != null && existingDialog.isShowing && !existing.isRemoving) {
                            return
                        }
                    }
                    val lookup = ViewModelLookup(activity.e(), activity.i(), activity.c())
                    val model = lookup.get(ConfirmationDialogModel::class,
                        "AskUserAgreementToSendCrashReport") as ConfirmationDialogModel
                    // The model gets all its texts and listeners before the transaction below adds
                    // the dialog, so the dialog finds them filled in when it reads the model by
                    // tag.
                    model.title = title
                    model.message = message
                    model.positiveText = yes
                    model.positiveListener = positiveListener
                    model.negativeText = no
                    model.negativeListener = negativeListener
                    model.dismissListener = dismissListener
                    dialog.k0 = false
                    // The ?. skips setCancelable while p0 is not yet created.
                    dialog.p0?.setCancelable(false)
                    val fragmentManager = activity.k()
                    dialog.r0 = false
                    dialog.s0 = true
                    // A new transaction on the activity's fragment manager adds the dialog under
                    // the shared tag and is completed with e(false, true).
                    val transaction = androidx.fragment.app.a_2(fragmentManager)
                    transaction.o = true
                    transaction.f(0, dialog, "AskUserAgreementToSendCrashReport", 1)
                    transaction.e(false, true)
                }
            }
            21 -> {
                val layout = payload as BackSpaceEditTextLayout
                val editText = layout.editText
                if (editText != null) {
                    val text = editText.text.toString()
                    if (QueryUtils.hasText(text)) {
                        // selectionStart is a var because every path below sets it to the caret
                        // position for the new text.
                        var selectionStart = layout.editText!!.selectionStart
                        val selectionEnd = layout.editText!!.selectionEnd
                        val newText: String
                        // No cursor: the last character is removed and the cursor moves to 0.
                        if (selectionStart == -1) {
                            newText = text.substring(0, text.length - 1)
                            selectionStart = 0
                        } else if (selectionEnd != -1 && selectionStart != selectionEnd) {
                            // Worked: "abcdef" with selection 2 to 4 gives "abef" with the caret
                            // at 2. Selection 0 to 3 gives "def" with the caret at 0.
                            if (selectionStart != 0) {
                                newText = text.substring(0, selectionStart) + text.substring(selectionEnd, text.length)
                            } else {
                                newText = text.substring(selectionEnd, text.length)
                                selectionStart = 0
                            }
                        } else {
                            // A caret at the start with no selection has nothing to delete.
                            if (selectionStart == 0) {
                                return
                            }
                            // Worked: "abc" with caret at 2 becomes "ac", caret 1.
                            if (selectionStart != 1) {
                                val previous = selectionStart - 1
                                newText = text.substring(0, previous) + text.substring(selectionStart, text.length)
                                selectionStart = previous
                            } else {
                                // Worked: "abc" with the caret at 1 becomes "bc" with the caret at
                                // 0.
                                newText = text.substring(1, text.length)
                                selectionStart = 0
                            }
                        }
                        // The edit is applied later through TaskRunner, not during this call.
                        TaskRunner.execute(q0_2(layout, newText, selectionStart, 1, false))
                    }
                } else {
                    // Without an edit text the executor is shut down and dropped, so later runs
                    // start without it.
                    val executor = layout.executor
                    if (executor != null) {
                        executor.shutdownNow()
                        layout.executor = null
                    }
                }
            }
            22 -> {
                (payload as PinnedSectionListView).refreshPinnedSection()
            }
            23 -> {
                // Emoji metadata loads in four steps: return if no callback is registered, fetch
                // the font, build a typeface and a metadata repository from it, then report under
                // the lock. Every failure goes to onFailed, and cleanUp follows either report.
                val loader = payload as FontMetadataLoader
                // Only the check is locked; the font is fetched outside the lock.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val font = loader.fetchFont()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any nonzero result throws and is reported through onFailed below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repository: EmojiMetadataRepository
                    // The outer buildTypeface section stays open while the inner
                    // createFromFontInfo and MetadataRepo.create sections open and close inside
                    // it. Each finally closes only its own section, so the sections stay nested.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    try {
                        val context = loader.context
                        val fonts = arrayOf(font)
                        Trace.beginSection(TraceNames.truncate("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceHelper.impl.createFromFontInfo(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // The mapped buffer and the typeface both come from the same fetched font,
                        // so the metadata matches the typeface it is paired with.
                        val buffer = FileMapping.mapFile(loader.context, font.uri)
                        // A missing mapped file or typeface fails the load the same way.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        repository = try {
                            EmojiMetadataRepository(typeface, Helpers.readMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // callback is read again under the lock because it may have been cleared while
                    // loading; a null callback gets nothing.
                    synchronized(loader.lock) {
                        // onLoaded runs while loader.lock is held, so it must not wait on work
                        // that needs that lock from another thread.
                        loader.callback?.onLoaded(repository)
                    }
                    // An exception from onLoaded, or from this cleanUp, is caught below, so that
                    // callback can also get onFailed, and cleanUp then runs again in the catch.
                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(error)
                    }
                    loader.cleanUp()
                }
            }
            24 -> {
                val activity = payload as Activity
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // API 28 and above recreate directly.
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // On 26 and 27 the reflective relaunch method is required; below 26 only
                        // one stop method must exist.
                        val needsRelaunch = sdkInt == 26 || sdkInt == 27
                        // Worked: on API 27 with relaunchMethod present and either stop method
                        // found, the reflective relaunch runs. On API 25 with a stop method found,
                        // recreate() runs between the two posted tasks. On API 27 with
                        // relaunchMethod null, only the plain recreate() at the end runs.
                        val relaunchMethod = ActivityRecreationHelper.relaunchActivityMethod
                        // Relaunch through the activity thread where possible, else plain recreate()
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (ActivityRecreationHelper.stopActivityMethod != null ||
                                ActivityRecreationHelper.stopActivityLegacyMethod != null)) {
                            try {
                                val token = ActivityRecreationHelper.tokenField.get(activity)
                                // A null token or thread falls through to the plain recreate
                                // below.
                                if (token != null) {
                                    val activityThread = ActivityRecreationHelper.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = RecreationLifecycleCallbacks(activity)
                                        // Registered before the relaunch so callbacks sees it; the
                                        // task posted in finally runs whether or not the relaunch
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRecreationHelper.mainHandler
                                        handler.post(androidx.work.impl.utils.k_2(5, callbacks, token))
                                        try {
                                            if (needsRelaunch) {
                                                // The !! cannot fail here, because the condition
                                                // above rules out needsRelaunch with a null
                                                // relaunchMethod.
                                                relaunchMethod!!.invoke(activityThread, token, null, null, 0,
                                                    false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            handler.post(androidx.work.impl.utils.k_2(6, application, callbacks))
                                        }
                                        // Skips the fallback recreate once the reflective path has
                                        // run.
                                        return
                                    }
                                }
                            } catch (exception: Throwable) {
                                // falls back to a plain recreate below
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            // Selector 25 needs a Violation payload, which the secondary constructor always
            // supplies.
            25 -> throw payload as Violation
            26 -> {
                try {
                    // Waits one second before queuing; an interrupt ends the wait early and
                    // continues.
                    Thread.sleep(1000)
                } catch (exception: InterruptedException) {
                    exception.message
                }
                // The queue comes from ImageCache.recycler, not from the payload. Only the bitmap
                // comes from the payload.
                val recycler = ImageCache.recycler
                val bitmap = payload as Bitmap?
                if (bitmap != null && !bitmap.isRecycled) {
                    val queue = recycler.queue as ConcurrentLinkedQueue<Any>
                    // A bitmap already queued is not added twice; null or recycled bitmaps are
                    // skipped.
                    if (queue.contains(bitmap)) {
                        bitmap.toString()
                    } else {
                        bitmap.toString()
                        // offer on a ConcurrentLinkedQueue always succeeds, because the queue is
                        // unbounded.
                        queue.offer(bitmap)
                    }
                }
            }
            // Selector 26 offers into ImageCache.recycler.queue, and this branch polls the queue
            // of whichever BitmapRecycler it is given. The two meet only when that recycler is
            // ImageCache.recycler.
            27 -> {
                // Handles one bitmap per run; one already recycled is not recycled again.
                val bitmap = ((payload as BitmapRecycler).queue as ConcurrentLinkedQueue<*>).poll() as Bitmap?
                if (bitmap != null) {
                    if (bitmap.isRecycled) {
                        bitmap.toString()
                    } else {
                        bitmap.toString()
                        bitmap.recycle()
                    }
                }
            }
            28 -> {
                val tracker = payload as SheetSettleTracker
                // Cleared first so settle can post this again.
                tracker.posted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.q
                // While the drag helper is still settling, another step is scheduled; otherwise x
                // is applied only when p equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settle(tracker.targetState)
                } else if (behavior.p == 2) {
                    // Worked: settling has finished and p is 2, so x(targetState) is applied. With
                    // settling finished and any other p, nothing happens.
                    behavior.x(tracker.targetState)
                }
            }
            else -> {
                // Selector 18 has no branch of its own, so it also lands here and needs a
                // RippleHostView payload.
                RippleHostView.a(payload as RippleHostView)
            }
        }
    }
}
