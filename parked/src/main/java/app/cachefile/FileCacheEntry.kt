/*
 * Pairs a cache key with a wrapped file, reading its modification time from disk lazily while the
 * stored value is negative.
 */
package app.cachefile

import app.io.FileHandle
import java.io.File

class FileCacheEntry (
    file: File,
    val key: String
) {

    val file: FileHandle = FileHandle(file)

    var accessTime: Long = -1
    var modifiedTime: Long = -1
        get() {
            if (field < 0) {
                field = file.file.lastModified()
            }
            return field
        }

}
