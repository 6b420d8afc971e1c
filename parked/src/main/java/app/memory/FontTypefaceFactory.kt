/*
 * Maps a weight and style to one of the platform's default typefaces, and hands out a lazily
 * created shared instance.
 */
package app.memory

import android.graphics.Typeface
import androidx.compose.ui.text.font.k_2
import androidx.compose.ui.text.font.m_2
import androidx.compose.ui.text.font.r_2
import app.common.Callback

class FontTypefaceFactory : TypefaceResolver, r_2, Callback {

    companion object {

        @JvmField
        var instance: FontTypefaceFactory? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FontTypefaceFactory {
            if (instance == null) {
                instance = FontTypefaceFactory()
            }
            return instance!!
        }
    }

    override fun createTypeface(weight: m_2, style: Int): Typeface {
        val typeface: Typeface
        // Only style 0 with weight m_2.l yields Typeface.DEFAULT; every other pair goes through
        // defaultFromStyle.
        if (k_2.a(style, 0) && weight == m_2.l) {
            typeface = Typeface.DEFAULT
        } else {
            // Bold when weight.c compares at least as large as m_2.j.c; combined with italic, this
            // picks one of four styles.
            val bold = (weight.c.compareTo(m_2.j.c)) >= 0
            val italic = k_2.a(style, 1)
            val typefaceStyle = if (bold && italic) {
                Typeface.BOLD_ITALIC
            } else if (bold) {
                Typeface.BOLD
            } else if (italic) {
                Typeface.ITALIC
            } else {
                Typeface.NORMAL
            }
            typeface = Typeface.defaultFromStyle(typefaceStyle)
        }
        return typeface
    }

    override fun sizeOf(t: Any): Int {
        return (t as SizedItem).size
    }

}
