/*
 * Renders the Compose activity under Robolectric's native graphics, reads its texts from the
 * Compose semantics tree and checks that the drawn frame has visible pixels. The host view is
 * found by a depth-first search of the content view. A copy of the frame is written as a PNG to
 * the temporary folder for inspection.
 */
package com.seldelin.applications

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JavaTestComposeActivityTest {
    @Test
    fun showsTheMessageCard() {
        val activity = Robolectric.buildActivity(JavaTestComposeActivity::class.java).setup().get()
        // Drains the main looper so the first composition and layout are done before the tree and
        // the view size are read.
        shadowOf(Looper.getMainLooper()).idle()
        val content: ViewGroup = activity.findViewById(android.R.id.content)!!
        val root = findRoot(content)!!
        assertEquals(listOf("Android", "Jetpack Compose"), texts(root.semanticsOwner.unmergedRootSemanticsNode))

        val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        File(System.getProperty("java.io.tmpdir"), "JavaTestComposeActivity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ushr 24 keeps the alpha byte of each ARGB pixel; more than 50 non-transparent pixels
        // shows the card was actually drawn.
        assertTrue(pixels.count { it ushr 24 != 0 } > 50)
    }

    /**
     * Returns the first view in depth-first order that implements ViewRootForTest, or null if
     * there is none.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Pre-order walk of the unmerged tree: a node's own Text values come before its children's, so
     * each text node counts on its own.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { texts(it) }
}
