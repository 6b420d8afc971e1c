/*
 * Handles clicks from ApplicationsInitialFragment, with action choosing the behavior. Action 0
 * opens the my-applications screen, 1 opens the favorites screen, and any other value tries to
 * open a store. In the two in-app cases, the matching view model held by the host activity is
 * reset. A NavigationItem naming the target fragment class is then pushed onto the activity's
 * navigation stack and navigated to. The store case looks up a handler for a market: intent, then
 * falls back to a Play Store https link and finally to a plain https page.
 */
package app.navigation

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.seldelin.applications.fragments.ApplicationsInitialFragment
import com.seldelin.applications.fragments.ApplicationsMyApplicationsFragment
import com.seldelin.applications.fragments.ApplicationsMyFavoriteApplicationsFragment
import com.seldelin.shared.BaseApplication
import com.seldelin.shared.activity.BaseActivity
import com.seldelin.shared.navigation.NavigationItem
import icons.NavBarIcons

class NavigationClickListener(
    @JvmField val fragment: ApplicationsInitialFragment,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // ViewModelProvider on the activity returns the instance held for that activity,
                // so this reset reaches every fragment that asks the same activity for this class.
                ViewModelProvider(fragment.requireActivity())
                    .get(ApplicationsMyApplicationsFragment.MyApplicationsViewModel::class.java)
                    .reset()
                // The cast fails if the fragment is detached, leaving activity null, or if the
                // host is not a BaseActivity.
                val baseActivity = fragment.activity as BaseActivity
                val item = NavigationItem(
                    NavBarIcons.applications_navbar_button_icon_applications_display_all_apps,
                    ApplicationsMyApplicationsFragment::class.java.name
                )
                // The push comes before navigateTo, so the item stays on the stack even when
                // navigateTo throws ClassNotFoundException below.
                baseActivity.navigationStack.push(item)
                try {
                    baseActivity.navigateTo(item)
                } catch (e: ClassNotFoundException) {
                    // An item whose class cannot be loaded is not shown
                }
            }
            // Same steps as action 0, with the favorites view model, icon and fragment.
            1 -> {
                ViewModelProvider(fragment.requireActivity())
                    .get(ApplicationsMyFavoriteApplicationsFragment.MyFavoriteApplicationsViewModel::class.java)
                    .reset()
                val baseActivity = fragment.activity as BaseActivity
                val item = NavigationItem(
                    NavBarIcons.applications_navbar_button_icon_applications_display_favorite_apps,
                    ApplicationsMyFavoriteApplicationsFragment::class.java.name
                )
                baseActivity.navigationStack.push(item)
                try {
                    baseActivity.navigateTo(item)
                } catch (e: ClassNotFoundException) {
                    // An item whose class cannot be loaded is not shown
                }
            }
            else -> {
                // The !! throws NullPointerException when the fragment has no activity.
                val activity = fragment.activity!!
                // This intent is only used for the queryIntentActivities lookup below and is never
                // started itself.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=dummy")
                )

                var componentName: ComponentName? = null

                // Look for an installed store app that handles market: links
                val infos = BaseApplication.instance.packageManager
                    .queryIntentActivities(intent, 0)

                // Takes the first resolved activity whose package name contains "android". With no
                // match, componentName stays null and the else branch opens the web page.
                for (info in infos) {
                    val activityInfo = info.activityInfo
                    val packageName =
                        activityInfo.applicationInfo.packageName
                    if (packageName.contains("android")) {
                        componentName = ComponentName(
                            packageName,
                            activityInfo.name
                        )
                        break
                    }
                }

                if (componentName != null) {
                    val storeIntent = Intent()
                    storeIntent.component = componentName
                    // The launch targets the found component directly, with a collection URI in
                    // place of the search URI used for the lookup.
                    storeIntent.data = Uri.parse("market://apps/collection/topselling_free")
                    // Every launch in this branch sets the same three flags. NEW_TASK lets the
                    // activity start outside the caller's task.
                    storeIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK

                    // Fallback order is the explicit component, then the Play Store package with
                    // an https collection URL, then the plain https page. The last launch is not
                    // caught, so an ActivityNotFoundException there leaves onClick.
                    try {
                        activity.startActivity(storeIntent)
                    } catch (e: ActivityNotFoundException) {
                        try {
                            val intentCollection =
                                Intent(Intent.ACTION_VIEW)
                            intentCollection.data =
                                Uri.parse("https://play.google.com/store/apps/collection/topselling_free")
                            // setPackage limits resolution to that package, so if it is missing,
                            // startActivity throws and the next fallback runs.
                            intentCollection.setPackage(
                                "com.android.vending"
                            )
                            intentCollection.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intentCollection)
                        } catch (e2: ActivityNotFoundException) {
                            val intentGooglePlay =
                                Intent(Intent.ACTION_VIEW)
                            intentGooglePlay.data =
                                Uri.parse("https://play.google.com/")
                            intentGooglePlay.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intentGooglePlay)
                        }
                    }
                } else {
                    // No matching store was found, so the web page is opened with no package set,
                    // and any app handling the https URL may take it. A failure here is not
                    // caught.
                    val intentGooglePlay = Intent(Intent.ACTION_VIEW)
                    intentGooglePlay.data = Uri.parse("https://play.google.com/")
                    intentGooglePlay.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intentGooglePlay)
                }
            }
        }
    }
}
