/*
 * Names the applications table's content URI and the columns read from it.
 */
package provider;

import android.net.Uri;

/**
 * The APPLICATIONS table as ApplicationsContentProvider serves it.
 */
public final class ApplicationsContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.seldelin.application/APPLICATIONS");

    /** The columns in the order Application.fromCursor reads them. */
    public static final String[] PROJECTION = {
        "_id", "TITLE_ON_DEVICE_NO_ACCENT", "TITLE_ON_DEVICE", "DESCRIPTION", "CATEGORY_KEY",
        "PACKAGE_NAME", "CLASS_NAME", "IMAGE_URL", "IS_GAME", "DETAILS_DATE", "IS_FAVORITE",
        "NOT_ON_PLAY_STORE", "CATEGORY_DESCRIPTION"
    };
}
