/*
 * Serves as a base fragment that can bind an activity-scoped view model, track a quick-settings
 * dialog and launch activities with error handling. In onCreate, the class returned by
 * getViewModelClass is fetched from the activity's ViewModelProvider, so fragments of one activity
 * asking for the same class share one instance. The dialog sits in a holder's secondary slot:
 * handleBackPressed checks whether it is showing, and both onBackPressed and onDestroyView dismiss
 * it.
 */
package app.quicksettings

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.ViewUtils
import app.util.MultiTypeHolder
import com.seldelin.shared.activity.BaseActivity
import launch.ActivityLaunchUtils

open class ViewModelFragment<VM : ViewModelFragment.FragmentViewModel> : Fragment() {

    /**
     * Stays null until onCreate, and for good when getViewModelClass returns null.
     */
    @JvmField
    var viewModel: VM? = null
    var quickSettingsDialog: MultiTypeHolder? = null
    @JvmField
    var tag: String? = null

    open fun dismissQuickSettingsDialog() {
        // The dialog is dismissed and its slot cleared only when present, but the holder reference
        // is dropped in every case.
        quickSettingsDialog?.let {
            (it.secondary as Dialog?).let { dialog ->
                if (dialog != null) {
                    dialog.dismiss()
                    it.secondary = null
                }
            }
            quickSettingsDialog = null
        }
    }


    open fun dateClicked() {

    }

    open fun getViewModelClass(): Class<*>? {
        return null
    }

    open fun handleBackPressed(): Boolean {
        // Gives false when there is no holder, no dialog or a hidden dialog.
        return quickSettingsDialog?.let {
            val dialog = it.secondary as Dialog?
            dialog != null && dialog.isShowing
        } ?: false
    }

    open fun navigationItemOfCurrentFragmentClicked() {}

    open fun onBackPressed() {
        dismissQuickSettingsDialog()
    }

    open fun onSettingChanged(setting: Int, state: Boolean) {

    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to VM is unchecked, so the returned class has to match the type argument.
        getViewModelClass()?.let {
            viewModel = ViewModelProvider(requireActivity()).get(it as Class<ViewModel>) as VM
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view is released.
        if (quickSettingsDialog != null) {
            dismissQuickSettingsDialog()
        }

        // Release the views
        try {
            // Release failures are swallowed so super.onDestroyView still runs.
            view?.let {
                ViewUtils.releaseView(it)
            }
        } catch (ignore: Exception) {
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    final override fun onLowMemory() {
    }

    override fun onPause() {
        super.onPause()
    }

    fun startActivitySafely(intent: Intent?) {
        try {
            startActivity(intent)
        } catch (e: RuntimeException) {
            // An unhandled launch error is handed to the handler once more before it is rethrown
            try {
                if (!ActivityLaunchUtils.handleLaunchError(intent, e, activity)) {
                    throw e
                }
            } catch (e1: RuntimeException) {
                // An exception thrown by the handler itself also lands here and goes to the
                // handler, so the one that escapes is whichever the handler declines.
                if (!ActivityLaunchUtils.handleLaunchError(intent, e1, activity)) {
                    throw e1
                }
            }
        }
    }

    open fun timeClicked() {
        startActivitySafely(Intent(Settings.ACTION_DATE_SETTINGS))
    }

    override fun onResume() {
        // The host has to be a BaseActivity, or the cast below throws ClassCastException.
        super.onResume()
        (activity as BaseActivity).updateNavigationBar()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Bound for VM, so getViewModelClass should return a subclass of this.
     */
    open class FragmentViewModel : ViewModel()

}
