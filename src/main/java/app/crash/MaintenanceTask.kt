/*
 * Runs the maintenance job chosen by taskId: id 0 passes filesDir/shared to
 * UnitConversions.clearFolder, and any other id does nothing.
 */
package app.crash

import com.seldelin.shared.BaseApplication
import common.UnitConversions
import java.io.File

class MaintenanceTask(val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                val sharedFilesFolder = File(BaseApplication.instance.filesDir, "shared")
                UnitConversions.clearFolder(sharedFilesFolder, true)
            }
        }
    }
}
