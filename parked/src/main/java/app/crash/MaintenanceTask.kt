// Imports of MaintenanceTask.kt that only parked code uses:
import android.os.Handler
import android.os.RemoteException
import com.seldelin.shared.activity.BaseActivity
import c4.SettingsServiceProxy
import m8.AppPreferences
import com.facebook.fresco.animation.bitmap.preparation.ondemandanimation.a_2
import com.facebook.imagepipeline.nativecode.d_2
import t6.FrameLoaderRegistry
import v5.CloseableRefs
import java.util.Date

// Parked branches of MaintenanceTask.kt (nothing kept builds these cases):
            1 -> {
                val homeNavigationItem = BaseActivity.homeNavigationItem
                // Asks the service only when no app string is stored. A RemoteException is
                // swallowed.
                if (AppPreferences.getAppString() == null) {
                    val settingsService = d_2.m(true, null)
                    // When d_2.m returns null the branch ends with no string saved, so a later run
                    // of this case finds getAppString still null and asks again.
                    if (settingsService != null) {
                        try {
                            // The result of d_2.m is cast to SettingsServiceProxy before its
                            // appString is read and passed to saveAppString; only a
                            // RemoteException from that read is caught.
                            BaseApplication.saveAppString((settingsService as SettingsServiceProxy).appString)
                        } catch (e: RemoteException) {
                            e.message
                        }
                    }
                }
            }
            2 -> {
                // getAndSet(0) reads and resets each counter in one step, so every event falls
                // into exactly one window.
                val regularCount = a_2.a.getAndSet(0).toFloat()
                val severeCount = a_2.b.getAndSet(0).toFloat()
                val dropped = a_2.c.getAndSet(0).toFloat()
                // The counts are Floats, so the ratios below are fractions; with Int division, 10
                // severe out of 40 would give 0 instead of 0.25.
                val total = regularCount + severeCount + dropped
                // A zero total means no events were counted in this window and the ratios would be
                // NaN, so the ratios and the clearing of moved are skipped, but the handler still
                // posts the next run.
                if (total > 0.0f) {
                    val moved = a_2.d
                    // Severe over 25% or dropped over 10% applies -v; otherwise regular over 98%
                    // applies +v. For example, 30 regular, 10 severe and 0 dropped gives exactly
                    // 0.25, so nothing is applied. moved is cleared in every case.
                    when { (severeCount / total).let { it > 0.25f }
                            || (dropped / total).let { it > 0.1f }
                    -> for ((activity, v) in moved) {
                        a_2.a(activity, -v)
                        }
                        (regularCount / total).let { it > 0.98f } ->
                            for ((activity, v) in moved) {
                                // For example, 99 regular, 1 severe and 0 dropped gives a total of
                                // 100: severe 0.01 and dropped 0 pass neither first check, and
                                // regular 0.99 exceeds 0.98, so each entry gets +v.
                                a_2.a(activity, v)
                            }
                    }

                    moved.clear()
                }

                (a_2.e.value as Handler).postDelayed(a_2.f, 2000.toLong())
            }
            else -> {
                // Loaders unused for over 10 s are evicted under the registry lock. filter returns
                // a new map, so removing from loaders inside forEach is allowed.
                val expireMs = 10000L
                // cutoff is now minus 10 000 ms, so a loader last used 12 s ago falls before it
                // and expires, while one used 9 s ago stays.
                val cutoff = Date(System.currentTimeMillis() - expireMs)

                // Filtering, frame closing and removal all run inside one synchronized block on
                // the loaders map, so code that also locks it never sees a loader half cleared.
                synchronized(FrameLoaderRegistry.loaders) {
                    val expired = FrameLoaderRegistry.loaders
                        .filter { it.value.lastUsed < cutoff }

                    expired.forEach { (path, bitmapData) ->
                        val loader = bitmapData.loader
                        val bufferFramesHash = loader.bufferFramesHash
                        for (frame in bufferFramesHash.values) {
                            // Frame references are closed before the map is cleared. Setting
                            // lastFrameIndex to -1 leaves the loader holding no frame.
                            CloseableRefs.closeSafely(frame.bitmapRef)
                        }
                        bufferFramesHash.clear()
                        loader.lastFrameIndex = -1
                        FrameLoaderRegistry.loaders.remove(path)
                    }
                }
                (a_2.e.value as Handler).postDelayed(a_2.g, 10000.toLong())
            }
