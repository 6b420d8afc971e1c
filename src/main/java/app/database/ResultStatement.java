/*
 * A statement binder that also reports changed rows and the last inserted row id.
 */
package app.database;

public interface ResultStatement extends StatementBinder {
    int getChangeCount();

    long getLastInsertRowId();
}
