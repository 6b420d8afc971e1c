package androidx.activity

import common.Helpers

/**
 * Runnable that performs one of several small tasks on [j], selected by [c].
 */
class l_2(
    @JvmField val c: Int,
    @JvmField val j: Any?
) : Runnable {

    /**
     * Each branch casts j to the type its selector expects, so a mismatched pair fails with
     * ClassCastException only when run. Only selector 18 is built here; the others are parked.
     */
    override fun run() {
        when (c) {
            18 -> {
                Helpers.onAccountChanged(Helpers.resolveAccount(j as String))
            }
        }
    }
}
