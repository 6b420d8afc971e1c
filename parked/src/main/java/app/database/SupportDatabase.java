/*
 * A closeable database handle that can switch write-ahead logging on or off.
 */
package app.database;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);

    androidx.sqlite.db.framework.b_2 getFrameworkDatabase();
}
