package app.compose.message

/**
 * Every Message2 equals every other Message2, and all of them share one constant hash.
 */
class Message2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Message2) {
            return false
        }
        if ("Android" != "Android") {
            return false
        }
        if ("Jetpack Compose" != "Jetpack Compose") {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A fixed hash is consistent with equals treating all instances as equal.
        return -957608203
    }

    override fun toString(): String {
        return "Message(author=Android, body=Jetpack Compose)"
    }
}
