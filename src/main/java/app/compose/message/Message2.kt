package app.compose.message

/**
 * The message a card shows: who wrote it and what it says.
 */
class Message2(val author: String, val body: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Message2) {
            return false
        }
        if (author != other.author) {
            return false
        }
        if (body != other.body) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return author.hashCode() * 31 + body.hashCode()
    }

    override fun toString(): String {
        return "Message(author=$author, body=$body)"
    }
}
