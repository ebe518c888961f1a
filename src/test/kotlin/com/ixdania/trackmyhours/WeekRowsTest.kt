/*
 * Tests the week screen's rows: entering check-in and check-out times by hand, adding manual
 * hours, and the alerts that guard both. setUp moves the default time zone so that it is about
 * noon, which makes 08:00 to 11:30 past and 15:00 future. tearDown restores the zone and cancels
 * timers. tap clicks a view of today's row and runs the looper. Results are read back through SQL
 * with column, through row texts and through alertText.
 */
package com.ixdania.trackmyhours

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ixdania.trackmyhours.activity.AddManualHourActivity
import com.ixdania.trackmyhours.activity.MainActivity
import com.ixdania.trackmyhours.database.DatabaseHelper

import kotlinx.android.synthetic.main.activity_main.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WeekRowsTest {

    /**
     * The zone in force before setUp changed it, restored in tearDown.
     */
    private lateinit var timeZone: TimeZone
    private lateinit var today: String

    @Before
    fun setUp() {
        timeZone = useNoonTimeZone()
        // Formatted after the zone change, so it is today's date in the noon zone.
        today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
    }

    @After
    fun tearDown() {
        stopTimers()
        TimeZone.setDefault(timeZone)
    }

    private fun tap(activity: MainActivity, id: Int) {
        row(activity, todayIndex()).findViewById<View>(id).performClick()
        idle()
    }

    private fun weekday(activity: MainActivity) = activity.checkInOutArrayList!![todayIndex()].weekDay

    @Test
    fun checkInTimeByHandMustLieBetweenTheLastCheckOutAndNow() {
        // Today already has a closed 08:00 to 09:00 session.
        seedSession(RuntimeEnvironment.getApplication(), today, "08:00", "09:00", 60)
        val activity = startMain()

        tap(activity, R.id.tv_time_in)
        // 08:30 is before the last check-out at 09:00, so it is refused.
        pickTime(8, 30)
        assertEquals("Select Proper Date", alertText())
        tap(activity, R.id.tv_time_in)
        // 15:00 lies after the local noon, so it is in the future.
        pickTime(15, 0)
        assertEquals("Do not Select future date", alertText())

        tap(activity, R.id.tv_time_in)
        // 10:15 lies between 09:00 and now, and the remark dialog that follows opens a session
        // with an empty stop_time.
        pickTime(10, 15)
        dialogClick(R.id.cbforWork)
        dialogClick(R.id.tvSubmit)

        assertEquals(listOf("$today 08:00|$today 09:00", "$today 10:15|"),
            column(activity, "select start_time || '|' || stop_time from tblTimeCardDetails order by detail_id"))
        assertEquals("Check Out", activity.TV_Check_in_btn.text.toString())
        tap(activity, R.id.tv_time_in)
        // While a session is open, a hand-set check-in is refused with the day's name.
        assertEquals("Please check out first for " + weekday(activity), alertText())
    }

    @Test
    fun checkInTimeByHandOnADayWithoutCheckOutTakesAnyPastTime() {
        val activity = startMain()
        tap(activity, R.id.tv_time_in)
        pickTime(15, 0)
        // With no earlier check-out, now is the only bound.
        assertEquals("Do not Select future date", alertText())

        tap(activity, R.id.tv_time_in)
        pickTime(11, 30)
        dialogClick(R.id.cbforWork)
        dialogClick(R.id.tvSubmit)

        assertEquals(listOf("$today 11:30|"), column(activity, "select start_time || '|' || stop_time from tblTimeCardDetails"))
        assertEquals("Check Out", activity.TV_Check_in_btn.text.toString())
    }

    @Test
    fun checkInTimeByHandOnALaterDayIsRefused() {
        useTimeZoneWhereTodayIsNot(Calendar.SATURDAY)
        val activity = startMain()
        // todayIndex() + 1 is tomorrow's row, which needs today not to be Saturday, the last row.
        row(activity, todayIndex() + 1).findViewById<View>(R.id.tv_time_in).performClick()
        idle()
        pickTime(9, 0)
        assertEquals("Do not Select future date", alertText())
        // Nothing is stored for the refused day.
        assertEquals(emptyList<String>(), column(activity, "select timecard_id from tblTimeCards"))
    }

    @Test
    fun checkOutTimeByHandNeedsACheckInAndALaterTime() {
        val activity = startMain()
        tap(activity, R.id.tv_time_out)
        // Without an open session, a check-out time cannot be set.
        assertEquals("Please check in first for " + weekday(activity), alertText())

        checkInOrOut(activity)
        // The open session's start is fixed at 10:00, so the picks below have a known reference.
        moveOpenSessionStart(activity, "$today 10:00")
        tap(activity, R.id.tv_time_out)
        pickTime(9, 30)
        // 09:30 is before the 10:00 check-in, so it is refused.
        assertEquals("Select Proper Date", alertText())
        tap(activity, R.id.tv_time_out)
        pickTime(15, 0)
        assertEquals("Do not Select future date", alertText())

        tap(activity, R.id.tv_time_out)
        pickTime(11, 30)
        dialogClick(R.id.cbforWork)
        dialogClick(R.id.tvSubmit)

        // 10:00 to 11:30 is 90 minutes, stored on the session and as the card's total.
        assertEquals(listOf("$today 11:30|90"), column(activity, "select stop_time || '|' || duration_mins from tblTimeCardDetails"))
        assertEquals(listOf("90"), column(activity, "select total_time from tblTimeCards"))
        // The row shows 12-hour times and the length as 1h 30m.
        assertEquals(listOf("10:00 AM to 11:30 AM|1h 30m"), sessions(activity, todayIndex()))
        assertEquals("Check In", activity.TV_Check_in_btn.text.toString())
    }

    @Test
    fun manualHoursAreSavedInMinutesAndShownOnTheRow() {
        val activity = startMain()
        tap(activity, R.id.ivAddHours)
        val intent = shadowOf(activity).nextStartedActivity
        // The extra carries today's row index, which AddManualHourActivity uses to pick its day.
        assertEquals(todayIndex(), intent.getIntExtra("position", -1))
        val addHours = Robolectric.buildActivity(AddManualHourActivity::class.java, intent).setup().get()
        assertEquals(today, addHours.findViewById<TextView>(R.id.txtDate).text.toString())

        addHours.findViewById<View>(R.id.tvSubmit).performClick()
        // Both fields are empty, so the sum is 0: a toast shows and no card is created.
        assertEquals("Please enter hours", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), column(activity, "select timecard_id from tblTimeCards"))

        addHours.findViewById<EditText>(R.id.edtHours).setText("7")
        addHours.findViewById<EditText>(R.id.edtMinutes).setText("30")
        addHours.findViewById<View>(R.id.tvSubmit).performClick()
        idle()

        assertTrue(addHours.isFinishing)
        // 7 * 60 + 30 = 450 minutes, stored as both the total and the manual total.
        assertEquals(listOf("450|450"), column(activity, "select total_time || '|' || manual_total_hours from tblTimeCards where timecard_date = ?", today))
        val row = row(activity, todayIndex())
        assertEquals("Total: 7h 30m", row.findViewById<TextView>(R.id.tv_total).text.toString())
        // Once a day has manual hours, ivRight replaces ivAddHours, and tapping it gives the
        // alreadyCheck alert.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivRight).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivAddHours).visibility)
        assertEquals("Week Total: 7h 30m", activity.txt_week_Total.text.toString())
        tap(activity, R.id.ivRight)
        assertEquals(activity.getString(R.string.alreadyCheck), alertText())
    }

    @Test
    fun addingHoursToADayWithSessionsShowsAlreadyCheck() {
        val activity = startMain()
        checkInOrOut(activity)

        tap(activity, R.id.ivAddHours)
        // A day with a session refuses manual hours and starts no screen.
        assertEquals(activity.getString(R.string.alreadyCheck), alertText())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun checkInOnADayWithManualHoursAsksToDeleteThem() {
        // Today holds 120 manual minutes and no sessions.
        DatabaseHelper(RuntimeEnvironment.getApplication()).addTimeCard(today, 120, "GMT", 120, "$today 08:00:00")
        val activity = startMain()

        activity.TV_Check_in_btn.performClick()
        assertEquals(activity.getString(R.string.ManualHouralreadyCheck), alertText())
        // No closes the alert and keeps the card.
        dialogClick(R.id.tvNO)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("120"), column(activity, "select manual_total_hours from tblTimeCards"))

        activity.TV_Check_in_btn.performClick()
        dialogClick(R.id.tvYes)
        // Yes deletes the card first. The remark dialog then checks in on a fresh card whose
        // manual total is 0.
        assertEquals(emptyList<String>(), column(activity, "select timecard_id from tblTimeCards"))
        dialogClick(R.id.cbforWork)
        dialogClick(R.id.tvSubmit)
        assertEquals(listOf("0|Check in for work"), column(activity,
            "select c.manual_total_hours || '|' || d.remark_checkin from tblTimeCards c join tblTimeCardDetails d on d.timecard_id = c.timecard_id"))
        assertEquals("Check Out", activity.TV_Check_in_btn.text.toString())
    }
}
