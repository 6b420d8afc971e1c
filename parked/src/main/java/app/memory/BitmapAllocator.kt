package app.memory

import android.graphics.Bitmap
import kotlin.math.ceil

class BitmapAllocator : Pool<Bitmap> {

    // RGB_565 takes two bytes per pixel, so a one-pixel-wide bitmap of ceil(size / 2) rows holds size bytes
    override fun get(size: Int): Bitmap {
        return Bitmap.createBitmap(1,ceil(size / 2.0).toInt(), Bitmap.Config.RGB_565)
    }

    override fun release(value: Bitmap) {
        // A recycled bitmap frees its pixels and cannot be drawn again.
        value.recycle()
    }

}
