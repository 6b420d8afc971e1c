/*
 * A closeable target for positional parameter binding; bindDouble and bindLong take the value
 * first and the index second.
 */
package app.database;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindString(int index, String string);

    void bindDouble(double value, int index);

    void bindNull(int index);

    void bindLong(long longValue, int index);

    void bindBlob(int index, byte[] blob);
}
