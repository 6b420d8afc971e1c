package com.seldelin.applications.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import app.compose.message.Message
import app.compose.message.Message2

class KotlinTestComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    AbstractComposeView(context, attrs) {
    @Composable
    override fun Content() {
        Message(Message2("Android", "Jetpack Compose"))
    }
}
