/*
 * Converts font sizes between SP and DP by looking each value up in two parallel tables through
 * ArrayInterpolator, with the tables swapped for each direction. Equality, hashing and the string
 * form all use the array contents, not the array references.
 */
package app.fontscale

import interpolation.ArrayInterpolator

/** A FontSizeConverter that interpolates between pairs of (SP, DP) values. */
class FontScaleConverter(
    @JvmField val fromSpValues: FloatArray,
    @JvmField val toDpValues: FloatArray,
) : FontSizeConverter {

    init {
        // The non-short-circuit and evaluates both checks: sizes 3 and 3 pass, while sizes 0 and 0
        // or 3 and 2 throw IllegalArgumentException.
        require(
            (fromSpValues.size == toDpValues.size) and fromSpValues.isNotEmpty()
        ) { "Array lengths must match and be nonzero" }
    }

    /**
     * The DP table is the input axis here and the SP table the output, the reverse of
     * convertSpToDp.
     */
    override fun convertDpToSp(dp: Float) = ArrayInterpolator.interpolate(dp, toDpValues, fromSpValues)

    override fun convertSpToDp(sp: Float) = ArrayInterpolator.interpolate(sp, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        if (other !is FontScaleConverter) {
            return false
        }
        if (!fromSpValues.contentEquals(other.fromSpValues)) {
            return false
        }
        if (!toDpValues.contentEquals(other.toDpValues)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        // Both content hashes are mixed, so converters that are equal by equals also hash the
        // same.
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return ("FontScaleConverter{fromSpValues="
                + fromSpValues.contentToString()
                + ", toDpValues="
                + toDpValues.contentToString()
                + "}")
    }
}
