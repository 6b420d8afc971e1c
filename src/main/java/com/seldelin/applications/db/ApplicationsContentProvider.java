/*
 * Exposes the Application table through an OrmLite content provider that opens the database with
 * ApplicationsOpenHelper. onCreate registers two URI patterns for the Application class: the bare
 * table path as a directory (match code 1), and the table path followed by a numeric id as a
 * single item (match code 2).
 */
package com.seldelin.applications.db;

import com.seldelin.shared.applications.provider.model.Application;
import com.tojc.ormlite.android.OrmLiteSimpleContentProvider;
import com.tojc.ormlite.android.framework.MatcherController;
import com.tojc.ormlite.android.framework.MimeTypeVnd;

public class ApplicationsContentProvider
    extends OrmLiteSimpleContentProvider<ApplicationsOpenHelper> {
  @Override
  public final Class<ApplicationsOpenHelper> getHelperClass() {
    return ApplicationsOpenHelper.class;
  }

  @Override
  public final boolean onCreate() {
    setMatcherController(
        new MatcherController()
            .add(
                Application.class,
                MimeTypeVnd.SubType.DIRECTORY,
                "",
                1)
            .add(
                Application.class,
                MimeTypeVnd.SubType.ITEM,
                "#",
                2)
            .initialize());

    return true;
  }
}
