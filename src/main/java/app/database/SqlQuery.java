/*
 * SQL text paired with a callback that binds its arguments onto a StatementBinder.
 */
package app.database;

public interface SqlQuery {
    String getSql();

    void bindArgs(StatementBinder statement);
}
