/*
 * Handles a click on the work choice in the remark popup. It hides the other-remark layout and
 * clears the meal and other checkboxes so only one choice stays ticked. It then stores a preset
 * remark through the shared Ref holders.
 */
package com.ixdania.trackmyhours.activity

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout

internal class RemarkPopUpWorkClickListener(private val activity: MainActivity, private val otherLayout: RelativeLayout, private val check_for_meal_brk: CheckBox,
                                             private val check_for_other: CheckBox, private val position: Int, private val remarkcheckIn: kotlin.jvm.internal.Ref.ObjectRef<String>,
                                             private val remarkcheckOut: kotlin.jvm.internal.Ref.ObjectRef<String>) : View.OnClickListener {
    override fun onClick(view: View) {
        otherLayout.visibility = View.GONE
        check_for_meal_brk.isChecked = false
        check_for_other.isChecked = false

        // When flag is false, the check-in remark is set; otherwise the check-out remark is.
        if (activity.checkInOutArrayList!![position].flag == false) {
            remarkcheckIn.element = "Check in for work"
        } else {
            remarkcheckOut.element = "Check out for the day"
        }
    }
}
