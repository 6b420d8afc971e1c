/*
 * Members of the application base class. One calls d_2.m with true and a new NativeLoadCallback
 * during maintenance set-up. The other stores a string in the app preferences in encoded form, and
 * only while none is stored yet.
 */
package com.seldelin.shared

// Parked from BaseApplication.kt: the settings-service binding of initMaintenance (its only users
// are parked) and saveAppString, which only the parked MaintenanceTask(1) calls.
import b5.StringCipher
import app.crash.NativeLoadCallback

    private fun initMaintenance() {
        com.facebook.imagepipeline.nativecode.d_2.m(true, NativeLoadCallback())
    }

        fun saveAppString(appString: String?) {
            // Written at most once. A stored value is never overwritten, a null input is ignored,
            // and failures are logged, not thrown. commit writes synchronously.
            if (AppPreferences.getAppString() == null && appString != null) {
                try {
                    // The preference receives the StringCipher encoding of the input, so the
                    // stored text is not appString itself; a holder object of another type throws
                    // here and is caught below.
                    val encoded = (StringCipher.instanceHolder.get() as StringCipher).encode(appString)
                    val edit = AppPreferences.getPreferences().edit()
                    edit.putString("PREF_P_025", encoded)
                    edit.commit()
                } catch (e: Exception) {
                    logException(e, "setAppString")
                }
            }
        }
