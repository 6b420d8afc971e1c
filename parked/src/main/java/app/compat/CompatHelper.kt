/*
 * Bundles a database opener, a size function and two package checks. checkProviderInstaller reads
 * a local module version by reflection from a descriptor class loaded through the application's
 * class loader. It then asks the supplied ModuleConfig for a remote version and reports both, with
 * a comparison code, in a ModuleResult. getPackageSignatures reads the signatures recorded for a
 * named package.
 */
package app.compat

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import androidx.appcompat.widget.b0_2
import androidx.sqlite.db.framework.g_2
import app.common.Callback
import app.common.ModuleConfig
import app.database.DbOpenFactory
import app.database.SupportDatabase
import app.measure.Measurable
import app.module.ModuleResult
import com.seldelin.shared.activity.BaseActivity
import com.google.android.material.internal.a_2

class CompatHelper():DbOpenFactory, Callback {

    override fun open(configuration: a_2): SupportDatabase {
        return g_2(configuration.c as Context?, configuration.d as String?, configuration.e as b0_2?, configuration.a, configuration.b)
    }

    override fun sizeOf(value: Any): Int {
        // Throws ClassCastException when value is not a Measurable.
        return (value as Measurable).size
    }


    companion object {
        @JvmField
        var instance: CompatHelper? = null


    }

    fun checkProviderInstaller(
        activity: BaseActivity,
        k: ModuleConfig
    ): ModuleResult {
        // Stays 0 when the descriptor class or its fields cannot be loaded, or when MODULE_ID
        // differs from the expected name.
        var version = 0

        var remoteVersion = 0


        val result = ModuleResult()
        try{
        var classLoader = activity.applicationContext.classLoader
        var className = "com.google.android.gms.dynamite.descriptors.com.google.android.gms.providerinstaller.dynamite.ModuleDescriptor"
        var c1=classLoader.loadClass(className)
        val MODULE_ID_field = c1.getDeclaredField("MODULE_ID")
            val MODULE_VERSION_field = c1.getDeclaredField("MODULE_VERSION")
            var MODULE_ID=MODULE_ID_field.get( null)
           if(MODULE_ID!="com.google.android.gms.providerinstaller.dynamite"){
               "${MODULE_ID_field.get( null)}"
           }else{
                version=MODULE_VERSION_field.getInt( null)
           }

    }catch (e: ClassNotFoundException){
        // descriptor class missing: the local version stays 0
    } catch(e: Exception) {
        "Failed to load module descriptor class: "+e.message
    }
        result.localVersion=version

        if(version!=0){
            // The flag passed to getVersion is true only when no local version was found.
            remoteVersion= k.getVersion(activity,false)
            result.remoteVersion=remoteVersion
        }else{
            remoteVersion=k.getVersion(activity,true)
            result.remoteVersion=remoteVersion
        }
        // Both zero gives 0. Otherwise the code is -1 when the local version is at least the
        // remote one, else 1. For example, local 0 and remote 3 gives 1, and local 5 and remote 5
        // gives -1.
        if(version==0&&remoteVersion==0){
            result.resultCode=0
        }else{
            result.resultCode=if(version>=remoteVersion)-1 else 1
        }


        return result
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(pManager: PackageManager, packageName: String?): Array<Signature?> {
        // A null packageName throws NullPointerException before the lookup.
        val packageInfo: PackageInfo = pManager.getPackageInfo(packageName!!, PackageManager.GET_SIGNATURES)
        return packageInfo.signatures
    }
}
