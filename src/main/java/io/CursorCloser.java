package io;

import java.io.Closeable;

public final class CursorCloser {
    /** Closes without throwing; null does nothing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /** Closes a cursor or a database helper without throwing; null does nothing. */
    public static void close(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
