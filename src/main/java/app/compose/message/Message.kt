package app.compose.message

/**
 * The message a card shows: who wrote it and what it says.
 */
data class Message(val author: String, val body: String)
