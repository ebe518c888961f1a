package com.ixdania.trackmyhours.activity

import com.ixdania.trackmyhours.util.Constants

internal class GetVersionCodeOnPostExecuteRunnable(private val getVersionCode: MainActivity.GetVersionCode, private val onlineVersion: String) : Runnable {
    override fun run() {
        var installedAppVersion = ""
        try {
            installedAppVersion = Constants.getAppVersion(Constants.context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failed comparison counts as 0, and 0 never shows the update dialog.
        val flag = try {
            Constants.compareVersionNames(installedAppVersion, onlineVersion)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        if (flag == -1) {
            // Clearing mobileflag first keeps later runs from opening the dialog again.
            if (Constants.mobileflag) {
                Constants.mobileflag = false
                getVersionCode.activity.showForceUpdateDialog(Constants.context)
            }
        }
    }
}
