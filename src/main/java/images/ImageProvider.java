/*
 * Holds the content URI for application image change notifications.
 */
package images;

import android.net.Uri;

/**
 * Observers of this URI hear when an application image file has been written.
 */
public final class ImageProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.seldelin.application/IMAGES");
}
