/*
 * Swallowing the exception from close lets a finally block call this without masking the original
 * exception or result.
 */
package io;

public final class CursorCloser {
    /** Closes a stream, a cursor or a database helper without throwing; null does nothing. */
    public static void close(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
