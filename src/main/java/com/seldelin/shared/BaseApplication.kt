/*
 * Sets up process-wide state when the app process starts. onCreate publishes the instance,
 * installs a crash handler that wraps the previous default one, and measures the heap size class.
 * It then configures the Fresco image pipeline from that size and schedules a cleanup of the
 * shared files folder. The order matters because later steps read earlier results: initFresco
 * sizes its disk cache from memoryClassMb, and isHomeApp and MaintenanceTask reach the app through
 * the static instance. The companion holds process-wide counters and settings plus logging helpers
 * that forward to CrashReporter.
 */
package com.seldelin.shared

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.logging.FLog
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.SystemDelegate
import app.crash.CrashHandler
import app.crash.CrashReportTask
import app.crash.CrashReporter
import app.crash.MaintenanceTask
import app.crash.TaskRunner
import preferences.AppPreferences
import java.lang.reflect.InvocationTargetException

/**
 * Class for keeping track of application-wide global states.
 */
open class BaseApplication : Application() {

    /**
     * Memory class of the application in megabytes.
     *
     * @see [ActivityManager.getMemoryClass]
     */
    var memoryClassMb = 0

    var homeAppCache: Boolean? = null
    /**
     * Computed on first read and cached in homeAppCache. It reads instance, so it throws if used
     * before onCreate has set it.
     */
    val isHomeApp: Boolean
        get() {
            if (homeAppCache == null) {
                homeAppCache = isSamePackage(SeldelinBaseApps.HOME)
            }
            return homeAppCache!!
        }

    /**
     * Copies the drawable through its constant state, and the !! throws if the resource's drawable
     * has none.
     */
    fun newPlaceholderDrawable(): Drawable {
        // We apply mutate to the drawable to make sure we have an unique instance of this drawable.
        return instance.resources.getDrawable(placeholderResId, null).constantState!!.newDrawable()
            .mutate()
    }

    /**
     * Both flags are fixed at true and cannot change at runtime.
     */
    val logEnabled: Boolean = true

    val crashReportingEnabled: Boolean = true

    override fun onCreate() {
        super.onCreate()
        // Set before anything else runs, since isHomeApp and MaintenanceTask read it.
        instance = this
        initCrashReporter()

        TaskRunner.mainHandler = Handler(Looper.getMainLooper())
        // Must come before initFresco, whose cache sizes are multiples of memoryClassMb. While the
        // class is still 0, every cache size would be 0.
        initMemoryClassMb()
        initFresco()
        initMaintenance()
    }

    private fun initCrashReporter() {
        synchronized(CrashReporter::class.java) {
            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The previous default handler is passed into CrashHandler rather than discarded.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(defaultUncaughtExceptionHandler))
            // A crash state of 1 saved in preferences makes startup queue a report task for the
            // earlier crash.
            if (AppPreferences.getCrashState() == 1) {
                TaskRunner.submit(
                    "Report previous crash",
                    CrashReportTask(1), false
                )
            }
        }
    }

    private fun initMemoryClassMb() {
        try {
            // Apps that request a large heap in the manifest get largeMemoryClass, and others get
            // memoryClass; both values are in megabytes.
            if (packageManager.getPackageInfo(
                    packageName,
                    0
                ).applicationInfo!!.flags and ApplicationInfo.FLAG_LARGE_HEAP
                == ApplicationInfo.FLAG_LARGE_HEAP
            ) {
                memoryClassMb =
                    (getSystemService(ACTIVITY_SERVICE) as ActivityManager).largeMemoryClass
            } else {
                memoryClassMb =
                    (getSystemService(ACTIVITY_SERVICE) as ActivityManager).memoryClass
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package cannot be found, a 16 MB class is assumed.
            memoryClassMb = 16
        }
    }

    private fun initFresco() {
        val memClass = memoryClassMb.toLong()
        // With a 16 MB class the limits are max 80 MB, low-space 16 MB and very-low 8 MB. The
        // division comes first, so an odd class like 257 gives 128 MB.
        val maxCacheSize = 5L * ByteConstants.MB * memClass
        val lowDiskSpaceCacheSize = memClass * ByteConstants.MB
        val veryLowDiskSpaceCacheSize = memClass / 2L * ByteConstants.MB

        val cacheSettingsBuilder = DiskCacheConfig.newBuilder(this)
        cacheSettingsBuilder.setBaseDirectoryPath(cacheDir)
        cacheSettingsBuilder.setMaxCacheSize(maxCacheSize)
        cacheSettingsBuilder.setMaxCacheSizeOnLowDiskSpace(lowDiskSpaceCacheSize)
        cacheSettingsBuilder.setMaxCacheSizeOnVeryLowDiskSpace(veryLowDiskSpaceCacheSize)
        cacheSettingsBuilder.setVersion(3)
        val diskCacheConfig = cacheSettingsBuilder.build()

        val configBuilder = ImagePipelineConfig.newBuilder(this)
        configBuilder.setMainDiskCacheConfig(diskCacheConfig)
        configBuilder.setDownsampleEnabled(true) // DownsampleMode.ALWAYS
        val pipelineConfig = configBuilder.build()

        // A repeat call only logs a warning, and the rest of the setup still runs.
        if(frescoInitialized) {
            if(FLog.isLoggable(Log.WARN)) {
                FLog.w("Fresco", "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!")
            }
        } else {
            frescoInitialized = true
        }

        val nativeLoaderReady = synchronized(NativeLoader::class.java) {
            NativeLoader.isInitialized()
        }
        // Native code is loaded by reflection only when no delegate exists yet. Any reflection
        // failure falls back to the system loader, so startup does not abort.
        if (!nativeLoaderReady) {


            // init is static, so it is invoked with a null receiver and this application as its
            // Context argument.
            try {
                Class
                    .forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer")
                    .getMethod("init", Context::class.java)
                    .invoke(
                        null,
                        this
                    )
            } catch (e: ClassNotFoundException) {
                NativeLoader.init(SystemDelegate())
            } catch (e: IllegalAccessException) {
                NativeLoader.init(SystemDelegate())
            } catch (e: InvocationTargetException) {
                NativeLoader.init(SystemDelegate())
            } catch (e: NoSuchMethodException) {
                NativeLoader.init(SystemDelegate())
            }


        }

        // The hasBeenInitialized check and initialize share this lock. An existing factory only
        // causes a warning and is still initialized again with the new config.
        synchronized(ImagePipelineFactory::class.java) {
            if (ImagePipelineFactory.hasBeenInitialized() && FLog.isLoggable(Log.WARN)) {
                FLog.w(ImagePipelineFactory::class.java.simpleName, "ImagePipelineFactory has already been initialized! `ImagePipelineFactory.initialize(...)` should only be called once to avoid unexpected behavior.")
            }
            ImagePipelineFactory.initialize(pipelineConfig)
        }
        // Placed after the pipeline factory is initialized, which the controller builder supplier
        // draws on.
        SimpleDraweeView.initialize(PipelineDraweeControllerBuilderSupplier(applicationContext))
    }

    private fun initMaintenance() {
        try {
            // Any exception from submit is swallowed, so startup continues without the cleanup.
            TaskRunner.submit("clearSharedFolderContent", MaintenanceTask(0), true)
        } catch (e: Exception) {
            // failing to schedule the cleanup is not fatal
        }

    }

    companion object {
        /**
         * The Application object lives as long as the process, so holding it statically does not
         * outlive its context. Reading it before onCreate throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: BaseApplication

        var sessionCount = 0

        var launchCount = 0

        var lastVersionCode = 0

        var placeholderResId = 0

        /** Set once Fresco has been set up in this process. */
        var frescoInitialized = false

        /**
         * Whether the specified seldelin application uses the same
         * package as this application.
         */
        fun isSamePackage(apps: SeldelinBaseApps): Boolean {
            // Compares package names by plain string equality and needs instance to be set.
            return apps.packageName == instance.packageName
        }

        @JvmStatic
        fun logError(message: String, e: Throwable) {
            CrashReporter.logError(message, e)
        }

        @JvmStatic
        fun logException(e: Exception, message: String) {
            // Passes the exception's message, which may be null, alongside the caller's message.
            CrashReporter.logException(e, message, e.message, false)
        }

    }
}
