/*
 * Renders a Message as two unstyled text lines, stacked in call order, and holds no state of its
 * own.
 */
package app.compose.message

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable

// The message card: the author above the body.
@Composable
fun MessageCard(msg: Message) {
    Column {
        BasicText(msg.author)
        BasicText(msg.body)
    }
}
