/*
 * Forwards a two-argument call to one of two content-drawing calls, chosen by opcode, passing the
 * first argument and the stored changed flags with their lowest bit forced on.
 */
package app.compose.message

import androidx.compose.runtime.j_2
import androidx.compose.runtime.o_2
import androidx.work.a0_2
import com.seldelin.applications.view.KotlinTestComposeView
import common.UnitValue
import lambdas.BinaryFunction

class ContentLambda(val changed: Int, val opcode: Int, val target: Any?) : BinaryFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The second argument must be an Int, or the cast throws ClassCastException; after the
        // cast it is not used.
        p2 as Int
        // Opcode 0 renders target as a KotlinTestComposeView. Any other value requires target to
        // be a Message.
        when (opcode)  {
            0 -> {
                p1 as j_2
                (target as KotlinTestComposeView).Content(p1, o_2.Q(changed or 1))

                return UnitValue.VALUE
            }
            else -> {
                p1 as j_2
                a0_2.a(
                    target as Message, p1, o_2.Q(changed or 1)
                )
                return UnitValue.VALUE
            }
        }

    }
}
