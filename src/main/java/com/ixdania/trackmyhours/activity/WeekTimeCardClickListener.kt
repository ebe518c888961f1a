/*
 * Handles taps on rows of the week time card list in MainActivity and routes each tap by the id of
 * the tapped view. The add-hours icon opens AddManualHourActivity for the row; the time-in and
 * time-out cells open a time picker only when the row's check-in state allows it, and otherwise
 * show an alert naming the row's weekday. The row equal to Constants.currentlyRunningTracker is
 * judged by MainActivity.checkedIn, and every other row by its own flag. Picked times go to
 * separate listener classes, except a non-running row's check-out, which is checked and stored
 * inline.
 */
package com.ixdania.trackmyhours.activity

import android.app.TimePickerDialog
import android.content.Intent
import android.view.View
import android.widget.TimePicker

import com.ixdania.trackmyhours.Adapter.WeekTimeCardAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.util.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WeekTimeCardClickListener(val activity: MainActivity) : WeekTimeCardAdapter.onItemClickListener {
    override fun onClick(view: View, position: Int) {
        when (view.id) {
            // The position is sent under the plain key "position", so the receiving screen must
            // read it by that same name.
            R.id.ivAddHours -> {
                activity.startActivity(
                    Intent(activity, AddManualHourActivity::class.java).putExtra(
                        "position",
                        position
                    )
                )
            }
            R.id.tv_time_in -> {

                // The row's check-out time is cleared only once a check-in time is taken.
                // The currently running row is gated by the activity-wide flag. Every other row is
                // gated by its own item flag.
                if (Constants.currentlyRunningTracker == position) {
                    // A running row that is already checked in must be checked out before a new
                    // check-in time can be chosen.
                    if (activity.checkedIn) {
                        activity.alertDialog(activity.resources.getString(R.string.firstCheckOut) + " " + (activity.checkInOutArrayList!![position].weekDay))
                    } else {

                        val c = Calendar.getInstance()
                        val hour = c.get(Calendar.HOUR_OF_DAY)
                        val minute = c.get(Calendar.MINUTE)

                        // The picker opens at the current hour and minute in 12-hour mode and
                        // passes the chosen time, with this listener and the row position, to
                        // WeekDataCheckInTimeListener.
                        val timePickerDialog = TimePickerDialog(
                            activity,
                            WeekDataCheckInTimeListener(this, position), hour, minute, false
                        )
                        timePickerDialog.setTitle("Select Time")
                        timePickerDialog.show()

                    }
                } else if (activity.checkInOutArrayList!![position].flag) {
                    activity.alertDialog(
                        activity.resources.getString(R.string.firstCheckOut) + " " + (activity.checkInOutArrayList!![position].weekDay)
                    )
                } else {
                    val c = Calendar.getInstance()
                    val hour = c.get(Calendar.HOUR_OF_DAY)
                    val minute = c.get(Calendar.MINUTE)
                    // Rows that are not running use WeekDataCheckInTimeNullableListener instead.
                    val mTimePicker =
                        TimePickerDialog(
                            activity,
                            WeekDataCheckInTimeNullableListener(this, position), hour, minute, false
                        )
                    mTimePicker.setTitle("Select Time")
                    mTimePicker.show()

                }
            }
            R.id.tv_time_out -> {
                // Time-out mirrors time-in with the test reversed: a check-out time can be picked
                // only once the row is checked in.
                if (Constants.currentlyRunningTracker == position) {
                    if (!activity.checkedIn) {
                        activity.alertDialog(
                            activity.resources.getString(R.string.firstCheckIn) + " " + activity.checkInOutArrayList!![position].weekDay
                        )
                    } else {
                        val c = Calendar.getInstance()
                        val hour = c.get(Calendar.HOUR_OF_DAY)
                        val minute = c.get(Calendar.MINUTE)

                        val timePickerDialog =
                            TimePickerDialog(
                                activity,
                                WeekDataCheckOutTimeListener(this, position), hour, minute, false
                            )
                        timePickerDialog.setTitle("Select Time")
                        timePickerDialog.show()
                    }

                } else if (!activity.checkInOutArrayList!![position].flag) {

                    activity.alertDialog(
                        activity.resources.getString(R.string.firstCheckIn) + " " + activity.checkInOutArrayList!![position].weekDay
                    )
                } else {
                    val c = Calendar.getInstance()
                    val hour = c.get(Calendar.HOUR_OF_DAY)
                    val minute = c.get(Calendar.MINUTE)

                    // For a non-running row, the picked time is checked here against the row's
                    // saved check-in and the current clock before anything is stored.
                    val timePickerDialog =
                        TimePickerDialog(activity, object : TimePickerDialog.OnTimeSetListener {
                            override fun onTimeSet(
                                view: TimePicker,
                                hourOfDay: Int,
                                minute: Int
                            ) {
                                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val curDate = Date()

                                // The candidate is the row's currentDate plus the picked time
                                // without zero padding, so 9:05 becomes "9:5"; this same string is
                                // the one that gets stored.
                                val date =
                                    formatter.parse(activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute)
                                // checkInTime is parsed with the same pattern, so it must hold a
                                // date and a time in yyyy-MM-dd HH:mm form.
                                val saveDate =
                                    formatter.parse(activity.checkInOutArrayList!![position].checkInTime)
                                // Check-out must not be earlier than the saved check-in
                                if (saveDate.compareTo(date) > 0) {
                                    activity.alertDialog("Select Proper Date")
                                } else if (date.compareTo(curDate) > 0) {
                                    // A time equal to the check-in passes the first test, because
                                    // only a strictly earlier time is rejected; a time later than
                                    // now is rejected here.
                                    activity.alertDialog("Do not Select future date")
                                } else {
                                    // The check-out time is stored before the remark popup opens,
                                    // and only when it lies between the check-in and now.
                                    activity.checkInOutArrayList!![position].checkOutTime = activity.checkInOutArrayList!![position].currentDate + " " + hourOfDay.toString() + ":" + minute
                                    // The remark popup is opened with false for this row; the
                                    // running row's check-out goes through
                                    // WeekDataCheckOutTimeListener instead.
                                    activity.RemarkPopUp(position, false)
                                }
                            }
                        }, hour, minute, false)
                    timePickerDialog.setTitle("Select Time")
                    timePickerDialog.show()
                }

            }
        }
    }
}
