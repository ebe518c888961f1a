/*
 * Dismisses the held dialog on any click of the view it listens to.
 */
package com.ixdania.trackmyhours.activity

import android.app.Dialog
import android.view.View

internal class AlertManualHourDismissListener (private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
