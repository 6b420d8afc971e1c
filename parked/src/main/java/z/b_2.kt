/*
 * A read-only set view over the keys of the persistent map l: size and contains go straight to the
 * map, and iteration is handed to c_2 with l and j. Companion m is a shared empty instance whose j
 * and k are both a0.b_2.a.
 */
package z

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap

class b_2<E>(
    @JvmField val j: Any?,
    @JvmField val k: Any?,
    @JvmField val l: PersistentHashMap<E, *>
) : x.a_2<E>, AbstractSet<E>() {

    override val size: Int
        get() = l.size

    override fun iterator(): Iterator<E> {
        return c_2(l, j)
    }

    override fun contains(element: E): Boolean {
        return l.containsKey(element)
    }

    companion object {
        @JvmField
        val m = b_2<Nothing>(
            j = a0.b_2.a,
            k = a0.b_2.a,
            l = PersistentHashMap.emptyOf<Nothing, Any?>()
        )
    }
}
