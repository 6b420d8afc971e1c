/*
 * Immutable wrapper: getBitmap returns the same Bitmap object it was given, which may be null.
 */
package cachefile;

import android.graphics.Bitmap;

/**
 * A bitmap as DrawableConverter made it.
 */
public final class CachedBitmap {
    private final Bitmap bitmap;

    public CachedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
