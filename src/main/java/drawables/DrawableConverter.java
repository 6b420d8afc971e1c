/*
 * Turns any Drawable into a CachedBitmap, reusing the bitmap of a BitmapDrawable and otherwise
 * rendering the drawable onto a new ARGB_8888 bitmap that keeps transparency.
 */
package drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cachefile.CachedBitmap;

public final class DrawableConverter {
    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn at its intrinsic size
     * (1 pixel at least).
     */
    public static CachedBitmap toBitmapHolder(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new CachedBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        // Drawables with no intrinsic size report -1, as a ColorDrawable does, and get a 1 by 1
        // bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself; its bounds stay at this size after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new CachedBitmap(bitmap);
    }
}
