/*
 * Hosts Compose content inside a classic view hierarchy and renders one MessageCard with fixed
 * text; the JvmOverloads constructor lets XML layouts inflate it.
 */
package com.seldelin.applications.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import app.compose.message.Message
import app.compose.message.MessageCard

class KotlinTestComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    AbstractComposeView(context, attrs) {
    @Composable
    override fun Content() {
        MessageCard(Message("Android", "Jetpack Compose"))
    }
}
