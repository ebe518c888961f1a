/*
 * Handles a click on the meal-break choice in the remark popup. It hides the other-remark layout,
 * unchecks the work and other boxes, and writes a preset meal remark into a Ref holder shared with
 * the popup.
 */
package com.ixdania.trackmyhours.activity

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class RemarkPopUpMealClickListener(private val activity: MainActivity, private val otherLayout: RelativeLayout, private val cbforWork: CheckBox,
                                             private val check_for_other: CheckBox, private val position: Int, private val remarkcheckIn: Ref.ObjectRef<String>,
                                             private val remarkcheckOut: Ref.ObjectRef<String>) : View.OnClickListener {
    override fun onClick(view: View) {
        otherLayout.visibility = View.GONE
        cbforWork.isChecked = false
        check_for_other.isChecked = false
        // When this row's flag is false, the check-in remark is filled; otherwise the check-out
        // remark is.
        if (activity.checkInOutArrayList!![position].flag == false) {
            remarkcheckIn.element = "Ending meal break"
        } else {
            remarkcheckOut.element = "starting meal break"
        }
    }
}
