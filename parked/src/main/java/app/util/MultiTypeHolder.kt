// Parked from src/main/java/app/util/MultiTypeHolder.kt: the library members (obfuscated interfaces and types) and the quick-settings panel's helpers.
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.DeadObjectException
import android.provider.Settings
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.f0_2
import androidx.appcompat.app.t_2
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.g0_2
import androidx.compose.runtime.collection.d_2
import androidx.compose.ui.node.`LayoutNode$LayoutState`
import androidx.compose.ui.node.c0_2
import androidx.compose.ui.node.h0_2
import androidx.compose.ui.node.z_2
import androidx.recyclerview.widget.e1_2
import androidx.recyclerview.widget.i0_2
import androidx.recyclerview.widget.p1_2
import androidx.work.impl.WorkDatabase_Impl
import app.bytes.ByteStreams
import app.cachefile.CacheIndex
import app.cachefile.FileCacheEntry
import app.cachekey.ImageKey
import app.common.ApiClientKey
import app.common.BytePool
import app.compat.ActivityUtils
import app.crash.SettingsIds
import app.crash.SettingsStrings
import app.db.DbQueries
import app.fab.ExtendedFabSize
import app.fab.FabWrapSize
import app.filetree.CacheFileVisitor
import app.gms.ApiClientBuilder
import app.graphics.InsetsValue
import app.image.ImageHandle
import app.input.FrameRecord
import app.memcache.CacheEntry
import app.memcache.CacheTracker
import app.memcache.CountingCacheStore
import app.menu.MenuModel
import app.menu.WrappedMenu
import app.notify.MessageUtils
import app.service.SettingsService
import app.service.SettingsServiceProxy
import app.view.ActionModeBase
import app.viewcompat.InsetsSupport
import app.viewcompat.ViewSupport
import com.seldelin.shared.BaseApplication
import com.facebook.fresco.animation.bitmap.preparation.ondemandanimation.`FrameResult$FrameType`
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.io.File
import java.util.ArrayList
import java.util.WeakHashMap
class MultiTypeHolder : ExtendedFabSize, CacheFileVisitor {

    constructor(builder: ApiClientBuilder?, key: ApiClientKey?) {
        type = 6
        secondary = "ClientTelemetry.API"
        primary = builder
    }

    constructor(pool: BytePool, pooledByteStreams: ByteStreams) {
        type = 11
        primary = pool
        secondary = pooledByteStreams
    }

    constructor(index: CacheIndex?) {
        type = 10

        secondary = index
        primary = ArrayList<Any>()
    }

    constructor(database: WorkDatabase_Impl) {
        type = 0

        primary = database
        secondary = StatementAdapter(database, 6)
        StatementHolder(database, 20)
    }

    constructor(reference: ImageHandle?, frameType: `FrameResult$FrameType`) {
        type = 13

        primary = reference
        secondary = frameType
    }

    constructor(i: Int) {
        type = i

        // Type 4 holds the per-holder record map and its companion collection. Type 15 holds
        // nothing, and every other type gets a 16-slot node vector.
        when (i) {
            4 -> {
                primary = g0_2<e1_2, p1_2>(0)
                secondary = androidx.collection.m_2<e1_2>(null)
            }
            15 -> {
                primary = null
                secondary = null
            }
            else -> {
                primary = d_2<z_2>(arrayOfNulls<z_2>(16))
                secondary = null
            }
        }
    }

    override fun measureHeight(): Int {
        val fab = secondary as ExtendedFloatingActionButton
        val i = fab.Q
        val wrapView = (primary as FabWrapSize).view
        // MATCH_PARENT fills the parent's height minus its vertical padding and the button's
        // vertical margins. For example, a parent of 400 with padding 16 + 16 and margins 8 + 8
        // gives 352. A wrapping parent, or a parent that is not a View, falls back to the wrapped
        // height.
        if (i == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (fab.parent !is View) return wrapView.measuredHeight
            val parent = fab.parent as View
            val a = parent.layoutParams
            if (a != null && a.height == -2) return wrapView.measuredHeight
            val b = parent.paddingTop + parent.paddingBottom
            val params = fab.layoutParams
            val c = if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin + params.bottomMargin
            } else 0
            return parent.height - c - b
        }
        // A value of 0 or WRAP_CONTENT uses the wrapped height; any other value is returned
        // unchanged as a fixed size.
        if (i != 0 && i != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return i
        }
        return wrapView.measuredHeight
    }

    override fun measureWidth(): Int {
        val fab = secondary as ExtendedFloatingActionButton
        val hasViewParent = fab.parent is View
        val wrapSize = primary as FabWrapSize
        // Width always fills the parent, minus its horizontal padding and the button's horizontal
        // margins, unless the parent wraps or is not a View.
        if (!hasViewParent) return wrapSize.measureWidth()
        val parent = fab.parent as View
        val a = parent.layoutParams
        if (a != null && a.width == -2) return wrapSize.measureWidth()
        val b = parent.paddingLeft + parent.paddingRight
        val params = fab.layoutParams
        val c = if (params is ViewGroup.MarginLayoutParams) {
            params.leftMargin + params.rightMargin
        } else 0
        return parent.width - c - b
    }

    override fun onFileAdded(file: File) {
    }

    override fun minWidth(): Int {
        return (secondary as ExtendedFloatingActionButton).J
    }

    override fun minHeight(): Int {
        return (secondary as ExtendedFloatingActionButton).I
    }

    override fun onFileRemoved(file: File) {
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams {
        val i = (secondary as ExtendedFloatingActionButton).Q
        // A height setting of 0 is mapped to WRAP_CONTENT; width is always MATCH_PARENT.
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (i == 0) ViewGroup.LayoutParams.WRAP_CONTENT else i)
    }

    override fun onFileFound(file: File) {
        val info = CacheIndex.parseFile(secondary as CacheIndex, file)
        // Keeps only files that the index parses with a ".cnt" type. Unparsable files (null) and
        // other types are skipped.
        if (info != null && (info.first as String) === ".cnt") {
            (primary as ArrayList<Any?>).add(FileCacheEntry(file, info.second as String))
        }
    }

    companion object {

        /**
         * The maximum value of [android.provider.Settings.System.SCREEN_BRIGHTNESS].
         */
        @JvmField
        var maxBrightness = 255

        @JvmStatic
        fun requestWriteSettings(activity: Activity?, service: SettingsService?) {
            val instance = BaseApplication.instance
            val title = instance.getString(SettingsStrings.shared_settings)
            val message = QueryUtils.concat(
                instance.getString(SettingsStrings.permit_write_settings),
                instance.getString(SettingsStrings.shared_question_mark)
            )
            val onConfirm = androidx.work.impl.o_2(10, service)
            // The dialog is shown only while the activity is alive; otherwise the request is
            // dropped silently.
            if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                val dialog = DialogFactory.createConfirmDialog(activity, title, message, onConfirm, null, false)
                dialog.show()
            }
        }

        /**
         * @param bar the seekbar to update.
         * @param isRising if `true`, the seekbar moves one step up from the current brightness,
         * otherwise one step down.
         *
         * @see android.provider.Settings.System.SCREEN_BRIGHTNESS
         */
        @JvmStatic
        fun adjustBrightness(bar: SeekBar, isRising: Boolean) {
            val instance = BaseApplication.instance
            val oldBrightness = Settings.System.getInt(instance.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)
            // maxBrightness is read on every call, so changing it rescales the step.
            val max = maxBrightness
            val step = max / 15f
            // Snaps the current value onto the step grid before moving. Example with max 255: step
            // is 17, and a brightness of 100 gives 100 / 17 ≈ 5.88, which rounds to 6 and becomes
            // 102. Rising then gives 119, falling gives 85. Results are clamped to 0..max.
            val roundedBrightness = (Math.round(oldBrightness / step) * step).toInt()
            val newBrightness = if (isRising) Math.min(max, (roundedBrightness + step).toInt()) else Math.max(0, (roundedBrightness - step).toInt())
            bar.progress = newBrightness
        }

        /**
         * Divides the volume into up to 10 steps. Goes one step up or down depending on the parameter.
         */
        @JvmStatic
        fun adjustVolume(bar: SeekBar, isRising: Boolean) {
            val instance = BaseApplication.instance
            val mAudioManager = instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (mAudioManager != null) {
                val streamType = AudioManager.STREAM_MUSIC
                val maxVolume = mAudioManager.getStreamMaxVolume(streamType)
                // Integer division. For example, a maximum of 30 gives a step of 3, while a
                // maximum of 7 gives min(7, 10) = 7 and a step of 1.
                val step = maxVolume / Math.min(maxVolume, 10)
                val oldVolume = mAudioManager.getStreamVolume(streamType)
                val newVolume = if (isRising) Math.min(maxVolume, oldVolume + step) else Math.max(0, oldVolume - step)
                bar.progress = newVolume
            }
        }

        /**
         * Walks the positioned modifiers of an idle, attached node, then recurses into its children.
         */
        @JvmStatic
        fun dispatchOnPositionedCallbacks(node: z_2) {
            val delegate: h0_2 = node.E
            val state = delegate.c
            if (state == `LayoutNode$LayoutState`.Idle && !delegate.e && !delegate.d && !node.K && node.z()) {
                // Only modifier chains whose aggregate bits include 0x100 are walked; a clear bit
                // in l means no entry from here on carries 0x100, so the walk below stops there.
                val first = node.D.f as androidx.compose.ui.m_2
                if ((first.l and 0x100) != 0) {
                    var entry: androidx.compose.ui.m_2? = first
                    while (entry != null) {
                        if ((entry.k and 0x100) != 0) {
                            var next: androidx.compose.ui.m_2? = entry
                            var stack: d_2<androidx.compose.ui.m_2>? = null
                            while (next != null) {
                                if (next !is androidx.compose.ui.node.c_2) {
                                    if ((next.k and 0x100) != 0 && next is androidx.compose.foundation.b_2) {
                                        var child: androidx.compose.ui.m_2? = next.w
                                        var count = 0
                                        while (child != null) {
                                            if ((child.k and 0x100) != 0) {
                                                // The first matching child continues the walk in
                                                // place; a stack of 16 slots is allocated only once
                                                // a second match appears, and both are then pushed.
                                                if (++count == 1) {
                                                    next = child
                                                } else {
                                                    if (stack == null) {
                                                        stack = d_2(arrayOfNulls<androidx.compose.ui.m_2>(16))
                                                    }
                                                    if (next != null) {
                                                        stack.b(next)
                                                        next = null
                                                    }
                                                    stack.b(child)
                                                }
                                            }
                                            child = child.n
                                        }
                                        if (count == 1) continue
                                    }
                                    next = c0_2.e(stack)
                                    continue
                                }
                                c0_2.n(next, 256)
                                val modifier = next.v
                                if (modifier == null) {
                                    throw NullPointerException(
                                        "null cannot be cast to non-null type androidx.compose.ui.layout.OnGloballyPositionedModifier"
                                    )
                                }
                                // A non-null modifier fails the cast as well.
                                throw ClassCastException()
                            }
                        }
                        if ((entry.l and 0x100) == 0) {
                            break
                        }
                        entry = entry.n
                    }
                }
            }
            // J is cleared and children are visited even when this node fails the state check, so
            // the whole subtree is always reached; recursion depth equals tree depth.
            node.J = false
            val it = node.r()
            val size = it.k
            if (size > 0) {
                val a = it.c
                for (i in 0 until size) {
                    dispatchOnPositionedCallbacks(a[i] as z_2)
                }
            }
        }
    }


    fun recordPostLayoutInfo(holder: e1_2, info: i0_2?): Unit {
        val map = primary as g0_2<e1_2, p1_2>
        var record = map.get(holder)
        if (record == null) {
            record = p1_2.a()
            map.put(holder, record)
        }
        // Sets POST info and flag 8 while keeping the other flags, so a PRE entry in the same
        // record survives.
        record.c = info
        record.a = record.a or 8
    }


    fun popInfo(holder: e1_2, pos: Int): i0_2? {
        val map = primary as g0_2<e1_2, p1_2>
        val index = map.d(holder)
        if (index < 0) return null

        val record = map.i(index)
        if (record != null) {
            val flags = record.a
            // pos is expected to be 4 (PRE, held in b) or 8 (POST, held in c). A holder that is
            // absent or lacks that flag yields null without throwing, even for an invalid pos.
            if ((flags and pos) != 0) {
                val remaining = flags and pos.inv()
                record.a = remaining
                val result = when (pos) {
                    4 -> record.b
                    8 -> record.c
                    else -> throw IllegalArgumentException("Must provide flag PRE or POST")
                }
                // No tracked flags left: drop the record and return it to the pool.
                if ((remaining and 0xc) == 0) {
                    map.g(index)
                    record.a = 0
                    record.b = null
                    record.c = null
                    p1_2.d.a(record)
                }
                return result
            }
        }
        return null
    }


    fun clearPreLayoutFlag(holder: e1_2): Unit {
        val record = (primary as g0_2<e1_2, p1_2>).get(holder)
        if (record == null) return
        // Clears bit 1 only; flags 4 and 8 and the stored info are left in place.
        record.a = record.a and 1.inv()
    }


    fun removeViewInfo(holder: e1_2): Unit {
        val oldHolders = secondary as androidx.collection.m_2<e1_2>

        // Scans from the end, so only the last slot holding this exact instance is cleared. The
        // slot is overwritten with the shared deleted marker rather than shifted, and c is set
        // alongside it.
        for (i in oldHolders.g() - 1 downTo 0) {
            if (holder === oldHolders.h(i)) {
                val values = oldHolders.k
                val deleted = androidx.collection.n_2.a
                if (values[i] !== deleted) {
                    values[i] = deleted
                    oldHolders.c = true
                }
                break
            }
        }

        // The record is reset before going back to the pool, so a later holder never sees stale
        // info.
        val info = (primary as g0_2<e1_2, p1_2>).remove(holder)
        if (info != null) {
            info.a = 0
            info.b = null
            info.c = null
            p1_2.d.a(info)
        }
    }

    fun getTagsForWorkSpec(
        string: String
    ): ArrayList<String> {
        // The single placeholder is bound at index 1, which Room counts from.
        val _statement = androidx.room.p_2.c(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        var _argIndex = 1
        _statement.h(_argIndex, string)
        val db = primary as WorkDatabase_Impl
        db.b()
        val _cursor = DbQueries.query(db, _statement)
        try {
            // The cursor and statement are released in finally, even when reading throws. With no
            // matching rows, the result is an empty list.
            val _result = ArrayList<String>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: String
                _item = _cursor.getString(0)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.i()
        }
    }

    fun onDestroyActionMode(mode: ActionModeBase?) {
        val wrapper = primary as ActionCallbackAdapter
        val wrapped = wrapper.wrap(mode)
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrapped)
        val delegate = secondary as f0_2
        // The pending F callback is removed so it cannot run after the mode has ended.
        if (delegate.E != null) {
            delegate.t.decorView.removeCallbacks(delegate.F)
        }
        if (delegate.D != null) {
            // Any previous fade is cancelled before starting a new one, so two animators never
            // drive D at once.
            val previous = delegate.G
            if (previous != null) {
                previous.cancel()
            }
            val animator = ViewSupport.animate(delegate.D)
            animator.fadeTo(0f)
            delegate.G = animator
            animator.setListener(t_2(2, this))
        }
        delegate.C = null
        val subDecor = delegate.I
        val viewMap: WeakHashMap<*, *> = ViewSupport.viewMap
        InsetsSupport.requestApply(subDecor)
        delegate.H()
    }

    fun onPrepareActionMode(mode: ActionModeBase?, menuModel: MenuModel): Boolean {
        val subDecor = (secondary as f0_2).I
        val viewMap: WeakHashMap<*, *> = ViewSupport.viewMap
        InsetsSupport.requestApply(subDecor)
        val wrapper = primary as ActionCallbackAdapter
        val wrapped = wrapper.wrap(mode)
        val menus = wrapper.menus as g0_2<MenuModel, Menu>
        // One wrapped Menu is cached per MenuModel, so repeated prepare calls reuse the same
        // wrapper.
        var menu = menus.get(menuModel)
        if (menu == null) {
            menu = WrappedMenu(wrapper.context as Context, menuModel)
            menus.put(menuModel, menu)
        }
        return (wrapper.callback as ActionMode.Callback).onPrepareActionMode(wrapped, menu)
    }

    fun setOrientation(i: Int, view: View) {
        // The activity is held weakly, so this holder does not keep it alive; a cleared or
        // finishing activity makes the call a no-op.
        val activity = (primary as WeakReference<*>).get() as Activity?
        if (ActivityUtils.isFinishingOrDestroyed(activity)) {
            return
        }
        var canDrawOverlays: Boolean? = null
        try {
            val service = com.facebook.imagepipeline.nativecode.d_2.m(true, null)
            if (service != null) {
                canDrawOverlays = (service as SettingsServiceProxy).canDrawOverlays()
            }
        } catch (deadObjectException: DeadObjectException) {
            com.facebook.imagepipeline.nativecode.d_2.m(true, null)
        } catch (noSuchMethodError: NoSuchMethodError) {
            BaseApplication.logError("canDrawOverlays_1", noSuchMethodError)
        } catch (throwable: Throwable) {
            BaseApplication.logError("canDrawOverlays_2", throwable)
        }

        // null means the service was unavailable or the call threw; the user is asked to retry and
        // nothing changes.
        if (canDrawOverlays == null) {
            MessageUtils.show(1, BaseApplication.instance.getString(SettingsStrings.shared_please_try_again_later))
            return
        }
        // Without overlay permission, only the permission dialog is offered; the orientation is
        // not broadcast.
        if (!canDrawOverlays) {
            val _t = activity!!.getString(SettingsStrings.permission_request_title)
            val _m = QueryUtils.concatAll(
                activity.getString(SettingsStrings.shared_app_name_home_label), "\n", activity.getString(
                    SettingsStrings.permit_draw_overlay
                ), activity.getString(SettingsStrings.shared_question_mark)
            )
            val _p = androidx.work.m_2(3, this, activity)
            if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                val dialog = DialogFactory.createConfirmDialog(activity, _t, _m, _p, null, true)
                dialog.show()
            }
            return
        }
        if (ActivityUtils.isReady(activity)) {
            val intent = Intent("com.seldelin.intent.action.orientation")
            intent.putExtra("com.seldelin.intent.extra.orientation", i)
            activity!!.sendBroadcast(intent)
            val parent = view.parent as View
            val landscape = parent.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_landscape)
            val portrait = parent.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_portrait)
            val automatic = parent.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_automatic)
            val unspecified = parent.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_unspecified)
            // Every button is enabled except the tapped one, then the button matching i is
            // disabled below.
            landscape.isEnabled = landscape !== view
            portrait.isEnabled = portrait !== view
            automatic.isEnabled = automatic !== view
            unspecified.isEnabled = unspecified !== view
            val orientation = (parent.parent as View).findViewById<AppCompatTextView>(SettingsIds.shared_settings_main_panel_orientation_text)
            val application = BaseApplication.instance
            val _0 = application.getString(SettingsStrings.orientation)
            // Large screens keep the label and value on one line; other screens break after the
            // colon.
            val _tmp = if (DeviceUtils.isLargeScreen()) {
                QueryUtils.concat(_0, ":")
            } else {
                QueryUtils.concatAll(_0, ":", "\n")
            }
            // 0, 1 and 10 match ActivityInfo's landscape, portrait and full-sensor orientation
            // values. Any other value is shown as deactivated.
            when (i) {
                0 -> {
                    landscape.isEnabled = false
                    orientation.text = QueryUtils.concat(_tmp, application.getString(SettingsStrings.auto_rotate_landscape))
                }
                1 -> {
                    portrait.isEnabled = false
                    orientation.text = QueryUtils.concat(_tmp, application.getString(SettingsStrings.auto_rotate_portrait))
                }
                10 -> {
                    automatic.isEnabled = false
                    orientation.text = QueryUtils.concat(_tmp, application.getString(SettingsStrings.auto_rotate_rotation))
                }
                else -> {
                    unspecified.isEnabled = false
                    orientation.text = QueryUtils.concat(_tmp, application.getString(SettingsStrings.deactivated))
                }
            }
        }
    }

    fun loadWithResult(key: ImageKey?, reference: ImageHandle?): ImageHandle? {
        val tracker = secondary as CacheTracker
        when (tracker.kind) {
            0 -> tracker.listener.javaClass
            else -> tracker.listener.javaClass
        }
        return (primary as CountingCacheStore).cache(key, reference, null)
    }

    fun getResult(key: ImageKey?): ImageHandle? {
        val result = (primary as CountingCacheStore).get(key)
        val tracker = secondary as CacheTracker
        if (result == null) {
            when (tracker.kind) {
                0 -> tracker.listener.javaClass
                else -> tracker.listener.javaClass
            }
        } else {
            when (tracker.kind) {
                0 -> tracker.listener.javaClass
                else -> tracker.listener.javaClass
            }
        }
        return result
    }

    fun evictMatching(predicate: androidx.compose.ui.graphics.colorspace.d_2?): Int {
        val cache = primary as CountingCacheStore
        val removedExclusive: ArrayList<*>
        val removedAll: ArrayList<*>
        // Both entry maps are pruned and orphans marked under the cache lock, so the two stay
        // consistent. Releasing references and notifying listeners happen after the lock is
        // dropped.
        synchronized(cache) {
            removedExclusive = cache.exclusiveEntries.removeMatching(predicate)
            removedAll = cache.cachedEntries.removeMatching(predicate)
            cache.markOrphans(removedAll)
        }
        for (entry in removedAll as ArrayList<CacheEntry>) {
            ImageHandle.closeSafely(cache.releaseReference(entry))
        }
        for (entry in removedExclusive as ArrayList<CacheEntry>) {
            CountingCacheStore.notifyRemoved(entry)
        }
        cache.updateParams()
        cache.trimToLimits()
        // Counts only entries removed from cachedEntries; exclusive removals are not added.
        return removedAll.size
    }

    fun hasFrame(id: Long): Boolean {
        val records = (secondary as PairHolder).first as ArrayList<*>
        val size = records.size
        var found: Any? = null
        var i = 0
        while (i < size) {
            val candidate = records[i]
            // Returns the enabled flag of the first record with this id, or false when no record
            // matches.
            if (com.facebook.imagepipeline.nativecode.d_2.g((candidate as FrameRecord).id, id)) {
                found = candidate
                break
            }
            i++
        }
        val record = found as FrameRecord?
        if (record == null) return false

        return record.enabled
    }

    override fun toString(): String {
        return when (type) {
            // Only type 5 prints its values as lower and upper bounds; all other types use the
            // default.
            5 -> "Bounds{lower=${primary as InsetsValue?} upper=${secondary as InsetsValue?}}"
            else -> super.toString()
        }
    }

