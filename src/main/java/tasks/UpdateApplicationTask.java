/*
 * Runnable that writes one Application back to the applications table by its id.
 */
package tasks;

import android.content.ContentUris;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.provider.model.Application;

import provider.ApplicationsContract;

/**
 * Writes an application's row to the table through the provider, which notifies its observers.
 * Kind 1 updates the row with the application's id.
 */
public final class UpdateApplicationTask implements Runnable {
    public final Application application;
    public final int kind;

    public UpdateApplicationTask(Application application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The URI carries the row, so an id of 42 appends /42, and no where clause is passed; the
        // returned row count is not read.
        BaseApplication.instance.getContentResolver().update(
                ContentUris.withAppendedId(ApplicationsContract.CONTENT_URI, application.getId()),
                Application.toContentValues(application), null, null);
    }
}
