/*
 * Runs once the online version name is known and compares it with the installed app version. It
 * opens the activity's forced-update dialog only when the comparison returns -1 and
 * Constants.showUpdateDialog is still set.
 */
package com.ixdania.trackmyhours.activity

import com.ixdania.trackmyhours.util.Constants

internal class GetVersionCodeOnPostExecuteRunnable(private val getVersionCode: MainActivity.GetVersionCode, private val onlineVersion: String) : Runnable {
    override fun run() {
        var installedAppVersion = ""
        // If the installed version can't be read, an empty string goes into the comparison.
        try {
            installedAppVersion = Constants.getAppVersion(Constants.context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failed comparison yields 0, so no dialog appears.
        val comparison = try {
            Constants.compareVersionNames(installedAppVersion, onlineVersion)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        if (comparison == -1) {
            // Clearing showUpdateDialog first keeps later runs from opening the dialog again.
            if (Constants.showUpdateDialog) {
                Constants.showUpdateDialog = false
                getVersionCode.activity.showForceUpdateDialog(Constants.context)
            }
        }
    }
}
