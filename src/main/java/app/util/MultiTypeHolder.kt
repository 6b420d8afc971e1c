/*
 * Pairs a fixed integer type code with two untyped slots that each constructor fills in its own
 * way, so readers must cast primary and secondary according to type.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.animation.Animation
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * A holder of two values whose meaning depends on its type; the quick-settings panel's dialog
 * (type 12) is the one kept code reads.
 */
class MultiTypeHolder {

    @JvmField
    val type: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Center lands in secondary and transient in primary, the reverse of the four-argument form.
     */
    constructor(type: Int, center: Any?, transient: Any?) {
        this.type = type
        this.secondary = center
        this.primary = transient
    }

    constructor(type: Int, center: Any?, base: Any?, marker: Boolean) {
        this.type = type
        this.primary = center
        this.secondary = base
    }

    constructor(activity: FragmentActivity?) {
        type = 12

        // Held weakly, so readers call get() and must handle null once the activity is collected.
        primary = WeakReference(activity)
        secondary = null
    }

    constructor(animation: Animation?) {
        type = 3

        primary = animation
        secondary = null
    }

    /**
     * Also type 3, but primary stays null and the animator is wrapped in a new AnimatorSet in
     * secondary.
     */
    constructor(animator: Animator?) {
        type = 3

        primary = null
        secondary = AnimatorSet()
        (secondary as AnimatorSet).play(animator)
    }
}
