/*
 * Creates and upgrades the SQLite database holding the Application table, and resets the shared
 * database-state preference whenever that table is created or rebuilt.
 */
package com.seldelin.applications.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seldelin.applications.ApplicationsApplication;
import com.seldelin.shared.applications.provider.model.Application;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ApplicationsOpenHelper extends OrmLiteSqliteOpenHelper {

  public ApplicationsOpenHelper(final Context context) {
    // Database name and schema version 1; raising the version sends existing installs through
    // onUpgrade.
    super(context, "ApplicationDB28", null, 1);
  }

  @Override
  public final void onCreate(
      final SQLiteDatabase sqLiteDatabase,
      final ConnectionSource connectionSource) {

    try {
      // This literal equals the empty-state value that ApplicationsApplication builds from its own
      // constants, so getDbState reports the table as empty.
      ApplicationsApplication.setDbState(
          "APPLICATIONS_DB_STATE_EMPTY");

      TableUtils.createTableIfNotExists(
          connectionSource,
          Application.class);
    } catch (final SQLException ignore) {
    }
  }

  @Override
  public final void onUpgrade(
      final SQLiteDatabase sqLiteDatabase,
      final ConnectionSource connectionSource,
      final int oldVersionCode,
      final int newVersionCode) {
    try {
      ApplicationsApplication.setDbState(
          "APPLICATIONS_DB_STATE_EMPTY");
    } catch (final Exception ignore) {
    }

    try {
      // The table is dropped with ignoreErrors set to true and then recreated, so every stored row
      // is discarded on upgrade.
      TableUtils.dropTable(
          connectionSource,
          Application.class,
          true);
    } catch (final SQLException ignore) {
    }

    try {
      TableUtils.createTable(
          connectionSource,
          Application.class);
    } catch (final SQLException ignore) {
    }
  }
}
