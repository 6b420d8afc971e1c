/*
 * Wraps a fixed SQL string as a query with no arguments to bind, which also serves as its own
 * span-matching callback.
 */
package app.database

import android.text.TextUtils
import k2.MatchState
import k2.SpanProcessCallback

class SimpleSqlQuery(val queryString: String, val type: Int) : SqlQuery, SpanProcessCallback {

    constructor(queryString: String) : this(queryString, 0)

    override fun asBindable(): SpanProcessCallback = this

    override fun getSql(): String = queryString

    override fun matchSegment(sequence: CharSequence, start: Int, end: Int, state: MatchState): Boolean {
        if (TextUtils.equals(sequence.subSequence(start, end), queryString)) {
            // Keeps only the low two flag bits and sets bit 4, so flags of 11 become (11 and 3) or
            // 4 = 7. It returns false only on an exact text match.
            state.flags = state.flags and 3 or 4
            return false
        }
        return true
    }

    // there are no arguments to bind
    override fun bindArgs(statement: StatementBinder) {}

    override fun toString(): String {
        return when (type) {
            2 -> "<$queryString>"
            else -> super.toString()
        }
        }
}
