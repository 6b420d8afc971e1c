/*
 * Holds a density, a font scale and a converter, and implements z0.b_2 by returning the two
 * numbers and handing conversions to the converter. i wraps converter.a's result with a fixed
 * constant through a.a_2.v. p converts only when the type read from sp matches that same constant.
 * Equality and hashing use all three fields.
 */
package app.density

class DensityWithConverter(
    @JvmField val density: Float,
    @JvmField val fontScale: Float,
    @JvmField val converter: a1.a_2
) : z0.b_2 {

    override fun getDensity(): Float {
        return density
    }

    override fun d(): Float {
        return fontScale
    }

    override fun i(px: Float): Long {
        return a.a_2.v(4294967296L, converter.a(px))
    }

    /**
     * Any sp whose type from z0.j_2.b fails z0.k_2.a against spType throws IllegalStateException;
     * only a match reaches converter.b.
     */
    override fun p(sp: Long): Float {
        val spType = 4294967296L
        val type = z0.j_2.b(sp)
        if (z0.k_2.a(type, spType)) {
            return converter.b(z0.j_2.c(sp))
        }
        throw IllegalStateException("Only Sp can convert to Px")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DensityWithConverter) return false

        // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return density.compareTo(other.density) == 0 &&
                fontScale.compareTo(other.fontScale) == 0 &&
                converter == other.converter
    }

    override fun hashCode(): Int {
        return converter.hashCode() + androidx.activity.b_2.b(
            java.lang.Float.hashCode(density) * 31,
            fontScale,
            31
        )
    }

    override fun toString(): String {
        return "DensityWithConverter(density=$density, fontScale=$fontScale, converter=$converter)"
    }
}
