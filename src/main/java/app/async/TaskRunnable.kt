/*
 * Defers one action behind a Runnable. Only opcode 18 acts: it passes the account that
 * Helpers.resolveAccount finds for the payload string to Helpers.onAccountChanged.
 */
package app.async

import common.Helpers

/**
 * Runnable that performs one of several small tasks on [payload], selected by [opcode].
 */
class TaskRunnable(
    @JvmField val opcode: Int,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Each branch casts payload to the type its selector expects, so a mismatched pair fails with
     * ClassCastException only when run. Only selector 18 is built here; the others are parked.
     */
    override fun run() {
        when (opcode) {
            18 -> {
                // A null payload fails the cast when run.
                Helpers.onAccountChanged(Helpers.resolveAccount(payload as String))
            }
        }
    }
}
