/*
 * Collects database settings in mutable properties and checks them in build(), which passes all
 * five values to the a_2 constructor that keeps them in its fields.
 */
package app.database

import android.content.Context
import androidx.appcompat.widget.b0_2
import com.google.android.material.internal.a_2

open class DatabaseConfigBuilder(val context: Context) {

    var databaseName: String? = null

    var callback: b0_2? = null

    var noBackupDirectory = false

    var allowDataLoss = false

    fun build(): a_2 {
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }

        // A no-backup configuration needs a real name, so a null or empty name fails here.
        if (noBackupDirectory && (databaseName == null || databaseName!!.isEmpty())) {
            throw IllegalArgumentException(
                "Must set a non-null database name" +
                        " to a configuration that uses the no backup directory."
            )
        }

        return a_2(context, databaseName, callback!!, noBackupDirectory, allowDataLoss)
    }
}
