/*
 * Runs one action chosen by c when posted or executed. Only 15 has a branch, so any other c makes
 * run do nothing.
 */
package androidx.appcompat.widget

import android.app.Activity
import com.seldelin.shared.SeldelinBaseApps

/**
 * Runnable that performs a small task on [j], selected by [c]. 15 asks the licence app to check the
 * licence again; nothing happens when that app is not installed.
 */
class p1_2(
    @JvmField val c: Int,
    @JvmField val j: Any?
) : Runnable {
    override fun run() {
        when (c) {
            // j must be an Activity here. Any other type, or null, fails with an exception when
            // run.
            15 -> SeldelinBaseApps.LICENSE.startServiceStarterActivity("com.seldelin.intent.action.license.check", j as Activity)
        }
    }
}
