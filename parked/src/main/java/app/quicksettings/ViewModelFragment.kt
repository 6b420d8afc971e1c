// Parked from src/main/java/app/quicksettings/ViewModelFragment.kt: the quick-settings panel (nothing opens it here).
import android.app.Activity
import android.content.Context
import app.crash.SettingsIds
import app.crash.SettingsLayouts
import app.crash.SettingsStrings
import com.seldelin.shared.BaseApplication
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Parcel
import android.os.RemoteException
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.work.impl.o_2
import app.activity.ActivityUtils
import app.activity.QuickSettingsHost
import app.dialog.DialogFactory
import app.launch.ActivityLaunchUtils
import app.seekbar.BrightnessSeekListener
import app.seekbar.SeekBarStepper
import app.seekbar.VolumeSeekListener
import app.settings.SettingsServiceProxy
import app.text.QueryUtils
import app.touch.RepeatTouchListener
import app.ui.DeviceUtils
import app.ui.ViewUtils
import app.util.MultiTypeHolder
import com.facebook.imagepipeline.nativecode.d_2
import com.google.android.material.datepicker.r_2
import java.lang.ref.WeakReference
    /**
     * Builds the panel only when the holder has no dialog yet; a cached dialog is reshown as
     * built, so volume, brightness and orientation are read from the system only at build time.
     */
    open fun displayQuickSettings() {
        // quickSettingsDialog is a MultiTypeHolder created from the activity on the first call and
        // kept afterwards; the orientation handlers below reach the same holder, and each one does
        // nothing while it is still null.
        if (quickSettingsDialog == null) {
            quickSettingsDialog = MultiTypeHolder(activity)
        }
        // Inside apply, primary and secondary are the holder's fields: primary is read as a
        // WeakReference to an Activity, and secondary holds the built Dialog, so a null secondary
        // marks that the panel still has to be built.
        quickSettingsDialog!!.apply {
            // Quick Settings dialog
            val shared_settings_layout = SettingsLayouts.shared_settings

            // Nothing to show without a usable activity
            val activity = (primary as WeakReference<*>).get() as Activity?
            if (ActivityUtils.isUnusable(activity)) {
                // The holder is kept, so a later call with a usable activity can still build the
                // dialog.
                return
            }

            // Check that settings can be written
            var settings = d_2.m(true, null)
            // With no settings service the write check is skipped entirely and the flow goes
            // straight to building or reshowing the panel.
            if (settings != null) {
                // The false start value never decides anything by itself: either the call below
                // assigns the real answer, or it throws and one of the catch blocks takes over.
                var hasWriteSettings = false
                try {
                    // A missing write permission starts the permission request and returns without
                    // showing the panel; the user has to open quick settings again afterwards.
                    hasWriteSettings = (settings as SettingsServiceProxy).hasWriteSettings()
                    if (!hasWriteSettings) {
                        // secondary stays null here, so the next call repeats this check and
                        // builds the panel only once hasWriteSettings returns true.
                        MultiTypeHolder.requestWriteSettings(activity, settings)
                        return
                    }
                } catch (e: NoSuchMethodError) {
                    // NoSuchMethodError means the SettingsServiceProxy in use has no
                    // hasWriteSettings; the user gets an update prompt and the panel is not
                    // opened.
                    val title = BaseApplication.instance.getString(SettingsStrings.shared_update_noun)
                    // The update message is formatted with the app name string as its argument,
                    // while the title is the plain update noun.
                    val message = BaseApplication.instance.getString(
                        SettingsStrings.shared_update_app_toast_message,
                        BaseApplication.instance.getString(SettingsStrings.shared_app_name_seldelin)
                    )
                    val callback = o_2(9, activity)
                    // The activity is checked again right before the confirm dialog is shown.
                    if (ActivityUtils.isUnusable(activity)) {
                        return
                    }
                    // The confirm dialog is created and shown, then dropped; it is not stored in
                    // secondary, so the cached quick-settings dialog is untouched.
                    DialogFactory.createConfirmDialog(
                        activity,
                        title,
                        message,
                        callback,
                        null,
                        false
                    ).show()
                    // Returning here means the update prompt replaces the panel for this call;
                    // secondary is neither built nor shown.
                    return
                } catch (e: Throwable) {
                    // Any other failure is only logged and the panel is still built and shown.
                    BaseApplication.logError("displayQuickSettings_2", e)
                }
            }

            // The orientation handlers reset secondary to null after dismissing, which is what
            // sends the next call back into this block.
            if (secondary == null) {
                // Build the dialog
                // Get the max screen brightness
                val settings = d_2.m(false, null)
                // This settings shadows the one above and is fetched with false as the first
                // argument; when it is null no transaction runs and maxBrightness keeps the value
                // it already had.
                if (settings != null) {
                    try {
                        val settingsServiceProxy = settings as SettingsServiceProxy
                        // Only the interface token is written to _data, so code 203 receives no
                        // arguments; the reply is read as an exception header followed by one int.
                        val _data = Parcel.obtain()
                        val _reply = Parcel.obtain()
                        val _result: Int
                        try {
                            // The interface token has to match the descriptor the remote side
                            // checks, or the transaction is rejected.
                            _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService")
                            // With flags 0 the call is not one-way, so transact waits until the
                            // remote side has filled _reply before returning.
                            settingsServiceProxy.remote
                                .transact(203, _data, _reply, 0)
                            // readException rethrows an exception raised on the remote side before
                            // the int result is read.
                            _reply.readException()
                            // _result is a val with no initializer and is assigned only here; if
                            // transact or readException throws, finally runs and the maxBrightness
                            // assignment is never reached.
                            _result = _reply.readInt()
                        } finally {
                            // Both parcels are recycled in finally so they return to the pool even
                            // when transact or readException throws.
                            _reply.recycle()
                            _data.recycle()
                        }
                        // On RemoteException maxBrightness keeps its previous value, which the
                        // brightness seek bar then uses as its max.
                        MultiTypeHolder.maxBrightness = _result
                    } catch (e: RemoteException) {
                        // Do nothing
                    }
                }

                // Inflate the main panel
                @SuppressLint("InflateParams") val inflated = LayoutInflater.from(activity)
                    .inflate(shared_settings_layout, null)

                // Show/hide and style buttons
                val listener = if (activity is QuickSettingsHost) activity as QuickSettingsHost else BaseApplication.instance

                // Volume
                var view = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_volume_layout)
                // findViewById returns null when the layout has no volume container, and in that
                // case none of the volume controls are looked up or wired.
                if (view != null) {
                    // Visible
                    view.visibility = View.VISIBLE

                    // Controls
                    val seekBar = inflated.findViewById<SeekBar>(SettingsIds.shared_settings_main_panel_volume_seekbar)
                    val audioManager =
                        BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    if (audioManager != null) {
                        // The seek bar range matches the music stream, e.g. max 15 gives steps
                        // 0..15; without an AudioManager the layout defaults stay.
                        seekBar.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // Max is assigned before progress because SeekBar clamps progress to the
                        // current max; the reverse order would cut off a volume above the layout's
                        // default max.
                        seekBar.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                    // The listener is attached only after max and progress are set, so those
                    // initial assignments are not reported to it.
                    seekBar.setOnSeekBarChangeListener(VolumeSeekListener())
                    // Each down and up button wraps a SeekBarStepper for this holder and seek bar
                    // in a RepeatTouchListener; the last argument tells the four steppers apart, 0
                    // and 1 here and 2 and 3 for brightness.
                    inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_volume_music_down)
                        .setOnTouchListener(
                            RepeatTouchListener(
                                SeekBarStepper(
                                    this, seekBar,
                                    0
                                )
                            )
                        )
                    inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_volume_music_up)
                        .setOnTouchListener(
                            RepeatTouchListener(
                                SeekBarStepper(
                                    this, seekBar,
                                    1
                                )
                            )
                        )
                }

                // Text size
                view = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_text_size_layout)
                // The text-size and day/night rows are hidden whenever they exist in the layout,
                // whatever visibility the layout itself gives them.
                if (view != null) {
                    // Hidden
                    view.visibility = View.GONE
                }

                // Day / Night mode
                view = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_day_night_mode_layout)
                if (view != null) {
                    // Hidden
                    view.visibility = View.GONE
                }

                // Brightness
                var _settings = d_2.m(false, null)
                // The _settings fetched just above is shared by the brightness and orientation
                // sections; when it is null both skip their transactions, leaving the layout's
                // default progress and no orientation button disabled.
                view = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_brightness_layout)
                if (view != null) {
                    // Visible
                    view.visibility = View.VISIBLE

                    // Controls
                    val seekBar = inflated.findViewById<SeekBar>(SettingsIds.shared_settings_main_panel_brightness_seekbar)
                    // Max is set before progress so a stored brightness above the layout default
                    // max is not clamped.
                    seekBar.max = MultiTypeHolder.maxBrightness
                    if (_settings != null) {
                        try {
                            val settings = _settings as SettingsServiceProxy
                            val _data = Parcel.obtain()
                            val _reply = Parcel.obtain()
                            val _result: Int
                            try {
                                // Code 201 uses the same token and reply layout as code 203: an
                                // exception header, then one int.
                                _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService")
                                settings.remote
                                    .transact(201, _data, _reply, 0)
                                _reply.readException()
                                _result = _reply.readInt()
                            } finally {
                                _reply.recycle()
                                _data.recycle()
                            }
                            // A result of -1 leaves the seek bar at its default progress.
                            if (_result != -1) {
                                // Any other result is applied as is; with a max of 255, a result
                                // of 128 puts the thumb about halfway, and a value above max is
                                // clamped by SeekBar.
                                seekBar.progress = _result
                            }
                        } catch (e: RemoteException) {
                            // Do nothing
                        }
                    }
                    // BrightnessSeekListener receives the holder and is attached after progress is
                    // set, so the value just read is not reported to it.
                    seekBar.setOnSeekBarChangeListener(BrightnessSeekListener(this))
                    inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_brightness_down)
                        .setOnTouchListener(
                            RepeatTouchListener(
                                SeekBarStepper(
                                    this, seekBar,
                                    2
                                )
                            )
                        )
                    inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_brightness_up)
                        .setOnTouchListener(
                            RepeatTouchListener(
                                SeekBarStepper(
                                    this, seekBar,
                                    3
                                )
                            )
                        )
                }

                // Orientation
                view = inflated.findViewById(SettingsIds.shared_settings_main_panel_orientation_layout)
                // FEATURE_RAM_LOW exists only from Android Q, and the SDK check comes first in the
                // &&, so hasSystemFeature is queried only there; older devices rely on
                // isLowEndDevice alone.
                if (view != null) {
                    // Check for the low RAM and minimum Android Q
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                BaseApplication.instance.packageManager
                                    .hasSystemFeature(PackageManager.FEATURE_RAM_LOW)) ||
                        DeviceUtils.isLowEndDevice()
                    ) {
                        // Not visible
                        view.visibility = View.GONE
                    } else {
                        // Visible
                        view.visibility = View.VISIBLE

                        // Button backgrounds
                        val option1 = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_landscape)
                        // Each of the four buttons gets the result of its own
                        // createButtonBackground call rather than one shared background.
                        option1.setBackgroundDrawable((listener as BaseApplication).createButtonBackground())
                        val option2 = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_portrait)
                        option2.setBackgroundDrawable((listener as BaseApplication).createButtonBackground())
                        val option3 = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_automatic)
                        option3.setBackgroundDrawable((listener as BaseApplication).createButtonBackground())
                        val option4 = inflated.findViewById<View>(SettingsIds.shared_settings_main_panel_orientation_button_unspecified)
                        option4.setBackgroundDrawable((listener as BaseApplication).createButtonBackground())
                        // text_info keeps its layout text when _settings is null or the
                        // orientation read throws RemoteException, since it is set only inside the
                        // when.
                        val text_info: TextView = inflated.findViewById<AppCompatTextView>(SettingsIds.shared_settings_main_panel_orientation_text)

                        // Get the current setting and disable the corresponding option button
                        if (_settings != null) {
                            try {
                                val settings = _settings as SettingsServiceProxy
                                val _data = Parcel.obtain()
                                val _reply = Parcel.obtain()
                                val _result: Int
                                try {
                                    _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService")
                                    // Code 204 is read the same way; its int is the current
                                    // orientation setting that the when below turns into a
                                    // disabled button and a status text.
                                    settings.remote
                                        .transact(204, _data, _reply, 0)
                                    _reply.readException()
                                    _result = _reply.readInt()
                                } finally {
                                    _reply.recycle()
                                    _data.recycle()
                                }
                                // The orientation label is read from resources on every build, so
                                // it follows the current configuration each time the panel is
                                // rebuilt.
                                val label = BaseApplication.instance.getString(SettingsStrings.orientation)
                                var _label: String
                                // Tablets show label and value on one line as "label: value";
                                // other layouts break the line after the colon.
                                if (DeviceUtils.isTabletLayout()) {
                                    // isTabletLayout alone picks the separator, so the same stored
                                    // value reads differently on a tablet and on a phone.
                                    _label = QueryUtils.label(label, ": ")
                                } else {
                                    _label = QueryUtils.labelWithBreak(label, ":", "\n")
                                }
                                // The button for the current mode is disabled so it cannot be
                                // chosen again. 0, 1 and 10 are the same values the landscape,
                                // portrait and automatic handlers pass to setOrientation; any
                                // other value, including the -1 used for unspecified, falls to the
                                // last branch.
                                when (_result) {
                                    0 -> {
                                        option1.isEnabled = false
                                        // The status text is the prefixed label joined with the
                                        // mode name by QueryUtils.label; for example, result 0
                                        // pairs the orientation label with the
                                        // auto_rotate_landscape string.
                                        text_info.text = QueryUtils.label(
                                            _label,
                                            BaseApplication.instance.getString(SettingsStrings.auto_rotate_landscape)
                                        )
                                    }

                                    1 -> {
                                        option2.isEnabled = false
                                        text_info.text = QueryUtils.label(
                                            _label,
                                            BaseApplication.instance.getString(SettingsStrings.auto_rotate_portrait)
                                        )
                                    }

                                    10 -> {
                                        option3.isEnabled = false
                                        text_info.text = QueryUtils.label(
                                            _label,
                                            BaseApplication.instance.getString(
                                                SettingsStrings.auto_rotate_rotation
                                            )
                                        )
                                    }

                                    else -> {
                                        // A result such as 5 matches none of 0, 1 or 10, so like
                                        // -1 it disables the unspecified button and shows the
                                        // deactivated string.
                                        option4.isEnabled = false
                                        text_info.text = QueryUtils.label(
                                            _label,
                                            BaseApplication.instance.getString(SettingsStrings.deactivated)
                                        )
                                    }
                                }
                            } catch (e: RemoteException) {
                                // Do nothing
                            }
                        }
                    }
                }

                // Create the dialog
                secondary = DialogFactory.createCustomDialog(activity, inflated, true, true)
                // The background panel's click listener is set on the inflated view after
                // createCustomDialog wraps it, and gets an r_2 made from 6 and this holder.
                inflated.findViewById<View>(SettingsIds.shared_settings_background_panel)
                    .setOnClickListener(r_2(6, this))
            }

            // Show the dialog unless it is already showing
            if (!(secondary as Dialog?)!!.isShowing) {
                (secondary as Dialog?)!!.show()
            }
        }
    }
    /**
     * Passes 10, the value the build maps to the automatic button and the auto_rotate_rotation
     * string.
     */
    open fun orientationAutomatic(view: View) {
        // While quickSettingsDialog is null the handler is a no-op, setOrientation included.
        quickSettingsDialog?.let {
            // Each orientation handler clears only the dialog and keeps the holder, so reopening
            // rebuilds the panel with the new orientation shown.
            it.setOrientation(10, view)
            (it.secondary as Dialog?).let { dialog ->
                if (dialog != null) {
                    // setOrientation has already run before this check, so the orientation changes
                    // even when no dialog is cached; only a non-null dialog is dismissed and
                    // cleared.
                    dialog.dismiss()
                    it.secondary = null
                }
            }
        }
    }

    open fun orientationLandscape(view: View) {
        quickSettingsDialog?.let {
            // Landscape passes 0, the value that disables option1 on the next build.
            it.setOrientation(0, view)
            (it.secondary as Dialog?).let { dialog ->
                if (dialog != null) {
                    dialog.dismiss()
                    it.secondary = null
                }
            }
        }
    }

    open fun orientationPortrait(view: View) {
        quickSettingsDialog?.let {
            // Portrait passes 1, the value that disables option2 on the next build.
            it.setOrientation(1, view)
            (it.secondary as Dialog?).let { dialog ->
                if (dialog != null) {
                    dialog.dismiss()
                    it.secondary = null
                }
            }
        }
    }

    open fun orientationUnspecified(view: View) {
        quickSettingsDialog?.let {
            // Unspecified passes -1, which the build reaches through its else branch, disabling
            // option4 and showing the deactivated string.
            it.setOrientation(-1, view)
            (it.secondary as Dialog?).let { dialog ->
                if (dialog != null) {
                    dialog.dismiss()
                    it.secondary = null
                }
            }
        }
    }

