package com.seldelin.applications.view

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

// Recomposition callback that re-runs MessageCard with the force-recompose bit set.
class MessageCardContent(private val msg: Message, private val changed: Int) :
    Lambda(2), Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changedFlags: Int) {
    // Passes the captured flags, ignoring changedFlags; for example, changed 0x6 becomes 0x7.
    MessageCard(msg, composer, changed.or(0x1))
  }
}
