/*
 * Checks a check-out time picked for a week-view row against that row's check-in and the current
 * time. If it passes, it stores the time and opens the remark popup with false as the second
 * argument.
 */
package com.ixdania.trackmyhours.activity

import android.app.TimePickerDialog
import android.widget.TimePicker
import java.text.SimpleDateFormat
import java.util.Date

internal class WeekDataCheckOutTimeListener(private val adapterListener: WeekTimeCardClickListener, private val position: Int) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val dateHourformat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val curDate = Date()
        val pickedDate = dateHourformat.parse(adapterListener.activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute)
        // The stored check-in must parse with the same pattern; an unpadded value like "<date>
        // 9:5" still reads as 09:05.
        val prevDate = dateHourformat.parse(adapterListener.activity.checkInOutArrayList!![position].checkInTime)
        // The check-in bound is tested first, so a time failing both checks shows only this alert;
        // a time equal to the check-in passes.
        if (prevDate.compareTo(pickedDate) > 0) { // selected time before the check-in
            adapterListener.activity.alertDialog("Select Proper Date")
        } else if (pickedDate.compareTo(curDate) > 0) { // selected time lies in the future
            adapterListener.activity.alertDialog("Do not Select future date")
        } else {
            adapterListener.activity.checkInOutArrayList!![position].checkOutTime = (adapterListener.activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute)
            adapterListener.activity.RemarkPopUp(position, false)
        }
    }
}
