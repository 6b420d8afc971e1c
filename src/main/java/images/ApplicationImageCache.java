package images;

import android.database.Cursor;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.provider.model.Application;

import io.CursorCloser;
import provider.ApplicationsContract;

import java.util.Hashtable;

public final class ApplicationImageCache {
    /** When each package's image was last asked of the applications app. */
    public static final Hashtable<String, Long> requestTimes = new Hashtable<>();
    public static final Hashtable<String, Long> pendingRequests = new Hashtable<>();

    /** The stored row of this launcher activity, or null. */
    public static Application getApplication(String packageName, String className) {
        Cursor cursor = null;
        try {
            cursor = BaseApplication.instance.getContentResolver().query(ApplicationsContract.CONTENT_URI,
                    ApplicationsContract.PROJECTION, "PACKAGE_NAME=? AND CLASS_NAME=?",
                    new String[]{packageName, className}, null);
            return cursor != null && cursor.moveToFirst() ? Application.fromCursor(cursor) : null;
        } finally {
            CursorCloser.close(cursor);
        }
    }
}
