/*
 * Checks a check-in time picked for a week-view row, then stores it and opens the remark popup.
 * The picked hour and minute are joined unpadded to the row's date, so 9 and 5 give "<date> 9:5",
 * which the parser reads as 09:05. The time is refused if it is before the row's last check-out or
 * later than now.
 */
package com.ixdania.trackmyhours.activity

import android.app.TimePickerDialog
import android.widget.TimePicker
import java.text.SimpleDateFormat
import java.util.Date

internal class WeekDataCheckInTimeNullableListener(private val adapterListener: WeekTimeCardClickListener, private val position: Int) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val dateHourformat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val curDate = Date()

        val pickedDate = dateHourformat.parse(adapterListener.activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute)
        var prevDate: Date? = null
        // Any failure here leaves prevDate null: a null list, an empty list (index -1) or a
        // check-out that won't parse.
        try {
            prevDate = dateHourformat.parse(adapterListener.activity.checkInOutArrayList!![position].checkInOutList!![adapterListener.activity.checkInOutArrayList!![position].checkInOutList!!.size - 1].checkOutTime)
        } catch (e: Exception) {
            prevDate = null
        }
        // With no earlier check-out only the future-time check applies.
        if (prevDate != null && prevDate.compareTo(pickedDate) > 0) { // selected time before the last check-out
            adapterListener.activity.alertDialog("Select Proper Date")
        } else if (pickedDate.compareTo(curDate) > 0) { // selected time lies in the future
            adapterListener.activity.alertDialog("Do not Select future date")
        } else {
            // Times equal to the last check-out or to now are accepted. Clearing the check-out
            // leaves the row with an open session.
            adapterListener.activity.checkInOutArrayList!![position].checkOutTime = ""
            adapterListener.activity.checkInOutArrayList!![position].checkInTime = (adapterListener.activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute)
            adapterListener.activity.RemarkPopUp(position, true)
        }
    }
}
