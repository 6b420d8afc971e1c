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
import b5.StringCipher
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.DownsampleMode
import com.facebook.imagepipeline.core.ImagePipelineFactory
import app.crash.CrashHandler
import app.crash.CrashReporter
import app.crash.MaintenanceTask
import app.crash.NativeLoadCallback
import app.crash.TaskRunner
import e6.ApplicationContextSupplier
import e6.DialogFactory
import f.FileSupplier
import f4.ApplicationHost
import f4.CrashReportTask
import f5.ErrorLog
import app.compat.CompatError
import app.cachefile.CacheSettings
import app.cachefile.CacheSettingsBuilder
import m8.AppPreferences
import p7.Tracing
import s5.FrescoLogger
import s5.LogConfig
import s7.ColorPacker
import java.lang.reflect.InvocationTargetException

/**
 * Class for keeping track of application-wide global states.
 */
open class BaseApplication : Application(), ApplicationHost {

    /**
     * Memory class of the application in megabytes.
     *
     * @see [ActivityManager.getMemoryClass]
     */
    var memoryClassMb = 0

    /**
     * Filled on first read of isHomeApp. That read needs instance set, so it must not happen
     * before onCreate.
     */
    var homeAppCache: Boolean? = null
    val isHomeApp: Boolean
        get() {
            if (homeAppCache == null) {
                homeAppCache = isSamePackage(SeldelinBaseApps.HOME)
            }
            return homeAppCache!!
        }

    /**
     * Needs placeholderResId set to a drawable with a constant state, or the !! throws. mutate
     * gives each caller its own state, so changing alpha or bounds on one copy leaves the others
     * alone.
     */
    fun newPlaceholderDrawable(): Drawable {
        // We apply mutate to the drawable to make sure we have an unique instance of this drawable.
        return instance.resources.getDrawable(placeholderResId, null).constantState!!.newDrawable()
            .mutate()
    }

    val logEnabled: Boolean = true

    val crashReportingEnabled: Boolean = true

    override fun onCreate() {
        super.onCreate()
        // Set first because the companion helpers read instance, and the crash handler must be in
        // place before later steps that can fail.
        instance = this
        initCrashReporter()

        val executor = TaskRunner.executor
        TaskRunner.mainHandler = Handler(Looper.getMainLooper())
        initMemoryClassMb()
        initFresco()
        initMaintenance()
    }

    private fun initCrashReporter() {
        synchronized(CrashReporter::class.java) {
            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The previous default handler is handed to CrashHandler rather than dropped.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(defaultUncaughtExceptionHandler))
            val errorLogPath = ErrorLog.path
            // Only a stored crash state of 1 queues a report.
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
            // Uses largeMemoryClass only when the manifest sets FLAG_LARGE_HEAP. If the package
            // lookup fails, the value falls back to 16.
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
            memoryClassMb = 16
        }
    }

    private fun initFresco() {
        // With memoryClassMb 256, the limits are 5 MiB*256 = 1280 MiB, then 256 MiB on low space,
        // then 128 MiB on very low space. The halving is done in integer maths first, so 33 gives
        // 16 MiB.
        val memClass = memoryClassMb.toLong()
        val memCache = 5242880L * memClass
        val diskCache = memClass * 1048576L
        val slowCache = memClass / 2L * 1048576L

        val cacheSettingsBuilder = CacheSettingsBuilder(this)
        cacheSettingsBuilder.directorySupplier = FileSupplier(cacheDir)
        cacheSettingsBuilder.maxSize = memCache
        cacheSettingsBuilder.maxSizeOnLowSpace = diskCache
        cacheSettingsBuilder.maxSizeOnVeryLowSpace = slowCache
        cacheSettingsBuilder.version = 3
        val pipelineConfig = CacheSettings(cacheSettingsBuilder)

        val configBuilder = com.facebook.imagepipeline.core.c_2(this)
        configBuilder.c = pipelineConfig
        configBuilder.b = DownsampleMode.ALWAYS
        val prefill = com.facebook.imagepipeline.core.d_2(configBuilder)
        Tracing.checkpoint()

        // A second call only logs a warning. Setup still goes on after it.
        if(DialogFactory.initialized) {
            if(LogConfig.config.isLoggable(Log.WARN)) {
                FrescoLogger.log(DialogFactory::class.java.simpleName, Log.WARN, "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!")
            }
        } else {
            DialogFactory.initialized = true
        }

        val nativeLoaderReady = synchronized(ColorPacker::class.java) {
            ColorPacker.delegate != null
        }
        // Native code is loaded by reflection only when no delegate exists yet. Any reflection
        // failure becomes CompatError(7), so startup does not abort.
        if (!nativeLoaderReady) {
            Tracing.checkpoint()


            try {
                Class
                    .forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer")
                    .getMethod("init", Context::class.java)
                    .invoke(
                        null,
                        this
                    )
            } catch (e1: ClassNotFoundException) {
                ColorPacker.fallback(
                    CompatError(7)
                )
            } catch (e2: IllegalAccessException) {
                ColorPacker.fallback(
                    CompatError(7)
                )
            } catch (e3: InvocationTargetException) {
                ColorPacker.fallback(
                    CompatError(7)
                )
            } catch (e4: NoSuchMethodException) {
                ColorPacker.fallback(
                    CompatError(7)
                )
            } finally {
                Tracing.checkpoint()
            }


        }

        val applicationContext = applicationContext
        synchronized(ImagePipelineFactory::class.java) {
            if (ImagePipelineFactory.u != null && LogConfig.config.isLoggable(Log.WARN)) {
                FrescoLogger.log(ImagePipelineFactory::class.java.simpleName, Log.WARN, "ImagePipelineFactory has already been initialized! `ImagePipelineFactory.initialize(...)` should only be called once to avoid unexpected behavior.")
            }
            // Always replaces an existing factory; the warning above is the only check.
            ImagePipelineFactory.u = ImagePipelineFactory(prefill)
        }
        Tracing.checkpoint()
        SimpleDraweeView.q = ApplicationContextSupplier(applicationContext, 0)

        Tracing.checkpoint()
        Tracing.checkpoint()
    }

    private fun initMaintenance() {
        try {
            TaskRunner.submit("clearSharedFolderContent", MaintenanceTask(0), true)
        } catch (e: Exception) {
            // failing to schedule the cleanup is not fatal
        }

        com.facebook.imagepipeline.nativecode.d_2.m(true, NativeLoadCallback())
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: BaseApplication

        var sessionCount = 0

        var launchCount = 0

        var lastVersionCode = 0

        var placeholderResId = 0

        /**
         * Whether the specified seldelin application uses the same
         * package as this application.
         */
        fun isSamePackage(apps: SeldelinBaseApps): Boolean {
            return apps.packageName == instance.packageName
        }

        fun logError(message: String, e: Throwable) {
            CrashReporter.getInstance()
            CrashReporter.logError(message, e)
        }

        fun logException(e: Exception, message: String) {
            CrashReporter.getInstance()
            CrashReporter.logException(e, message, e.message, false)
        }

        fun saveAppString(appString: String?) {
            // Written at most once. A stored value is never overwritten, a null input is ignored,
            // and failures are logged, not thrown. commit writes synchronously.
            if (AppPreferences.getAppString() == null && appString != null) {
                try {
                    val encoded = (StringCipher.instanceHolder.get() as StringCipher).encode(appString)
                    val edit = AppPreferences.getPreferences().edit()
                    edit.putString("PREF_P_025", encoded)
                    edit.commit()
                } catch (e: Exception) {
                    logException(e, "setAppString")
                }
            }
        }
    }
}
