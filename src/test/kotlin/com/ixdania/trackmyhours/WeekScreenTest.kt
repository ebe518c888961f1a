/*
 * Robolectric tests that start MainActivity and drive its week screen through check-in and
 * check-out. They check the header, the button, the day and week totals, the seven day rows, the
 * tblTimeCards and tblTimeCardDetails tables and the stored preferences. A session backdated by N
 * minutes is expected to show a duration of exactly N minutes. Locale and time zone are
 * process-wide defaults, so they are saved when the test instance is made and put back after every
 * test.
 */
package com.ixdania.trackmyhours

import android.view.View
import android.widget.TextView

import com.ixdania.trackmyhours.activity.MainActivity
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.Preferences

import kotlinx.android.synthetic.main.activity_main.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * A 2000dp-tall screen gives the list room to lay out all seven day rows at once, which the row
 * lookups rely on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WeekScreenTest {

    /**
     * Read when the instance is made, before any test changes them; JUnit makes a new instance for
     * each test, so each test restores the values it started with.
     */
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()

    /**
     * Runs after every test, failed ones too, so a changed locale or time zone does not reach
     * later tests.
     */
    @After
    fun tearDown() {
        stopTimers()
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
    }

    /**
     * Today's date in the form compared with timecard_date and the DATE preference, taken in
     * whatever zone is the default when the instance is made.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)

    @Test
    fun opensThisWeekSundayToSaturdayWithTodayHighlighted() {
        // Also where the locale starts weeks on Monday, on a day other than Sunday.
        Locale.setDefault(Locale.UK)
        useTimeZoneWhereTodayIsNot(Calendar.SUNDAY)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // A fresh start with nothing recorded shows the checked-out state, and zero totals are
        // written as 0m.
        assertEquals("Checked out!", activity.header_title.text.toString())
        assertEquals("Check In", activity.TV_Check_in_btn.text.toString())
        assertEquals("Today: 0m", activity.txt_Total.text.toString())
        assertEquals("Week Total: 0m", activity.txt_week_Total.text.toString())

        val sunday = Calendar.getInstance()
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 whatever the locale, so on a Wednesday
        // (4) this adds 1 - 4 = -3 days and lands on that week's Sunday.
        sunday.add(Calendar.DATE, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK))
        val days = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        for (i in 0..6) {
            val row = row(activity, i)
            assertEquals(days[i], (row.findViewById<View>(R.id.weekday1) as TextView).text.toString())
            assertEquals(SimpleDateFormat("yyyy-MM-dd").format(sunday.time), activity.checkInOutArrayList!![i].currentDate)
            sunday.add(Calendar.DATE, 1)
            // Only today's row gets a background on rlMain.
            if (i == todayIndex()) assertNotNull(row.findViewById<View>(R.id.rlMain).background)
            else assertNull(row.findViewById<View>(R.id.rlMain).background)
            // Native ads go under rows 2 and 5; the ad stand-in leaves their places empty.
            val adPlace = row.findViewById<android.view.ViewGroup>(R.id.fl_adplaceholder2)
            assertEquals(if (i == 2 || i == 5) View.VISIBLE else View.GONE, adPlace.visibility)
            assertEquals(0, adPlace.childCount)
        }
    }

    @Test
    fun checkInNeedsARemarkThenStoresTheCardAndAnOpenSession() {
        val activity = startMain()
        activity.TV_Check_in_btn.performClick()
        dialogClick(R.id.tvSubmit)
        // Submitting with no remark chosen keeps the dialog open and writes no card.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(emptyList<String>(), column(activity, "select timecard_id from tblTimeCards"))

        // Ticking the work option supplies the remark, so the next submit goes through.
        dialogClick(R.id.cbforWork)
        dialogClick(R.id.tvSubmit)

        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Check Out", activity.TV_Check_in_btn.text.toString())
        assertEquals("Checked in! Tracker is running...", activity.header_title.text.toString())
        val cardId = column(activity, "select timecard_id from tblTimeCards where timecard_date = ?", today).single()
        // SQLite's || gives NULL if either side is NULL, so a trailing bar with nothing after it
        // shows that stop_time is stored as an empty string while the session is open.
        assertEquals(listOf("Check in for work|"), column(activity,
            "select remark_checkin || '|' || stop_time from tblTimeCardDetails where timecard_id = ?", cardId))
        // The open card's id and date are kept in preferences; a check-out sets the id back to 0.
        assertEquals(cardId.toInt(), Preferences.getInt(Preferences.TIMECARD_ID))
        assertEquals(today, Preferences.getString(Preferences.DATE))
        assertTrue(sessions(activity, todayIndex()).single().contains(" to Now|"))
    }

    @Test
    fun checkOutClosesTheSessionAndTwoSessionsAddUp() {
        val activity = startMain()
        checkInOrOut(activity)
        // The backdated start and the stop_time read back below give the exact values the expected
        // 12-hour line is built from.
        val start = backdateOpenSession(activity, 90)

        checkInOrOut(activity)

        assertEquals("Check In", activity.TV_Check_in_btn.text.toString())
        assertEquals("Checked out!", activity.header_title.text.toString())
        assertEquals(0, Preferences.getInt(Preferences.TIMECARD_ID))
        val stop = column(activity, "select stop_time from tblTimeCardDetails").single()
        assertEquals(listOf("90|Check out for the day"),
            column(activity, "select duration_mins || '|' || remark_checkout from tblTimeCardDetails"))
        // The card's total_time is the sum of its sessions' minutes, here just the one of 90.
        assertEquals(listOf("90"), column(activity, "select total_time from tblTimeCards"))
        // 90 minutes reads as 1h 30m: 90 / 60 = 1 hour, and 90 % 60 = 30 minutes.
        assertEquals(listOf(Constants.convertTimeTo12(start) + " to " + Constants.convertTimeTo12(stop) + "|1h 30m"),
            sessions(activity, todayIndex()))
        assertEquals("Today: 1h 30m", activity.txt_Total.text.toString())
        assertEquals("Week Total: 1h 30m", activity.txt_week_Total.text.toString())

        activity.TV_Check_in_btn.performClick()
        // Choosing the other option and typing text makes that text the check-in remark.
        dialogClick(R.id.check_for_other)
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.txtOtherText).setText("Site visit")
        dialogClick(R.id.tvSubmit)
        backdateOpenSession(activity, 30)
        checkInOrOut(activity)

        assertEquals(listOf("Check in for work|90", "Site visit|30"),
            column(activity, "select remark_checkin || '|' || duration_mins from tblTimeCardDetails order by detail_id"))
        // 90 + 30 = 120 minutes, shown as 2h with no 0m part when the minutes are zero.
        assertEquals(listOf("120"), column(activity, "select total_time from tblTimeCards"))
        assertEquals("Today: 2h", activity.txt_Total.text.toString())
        assertEquals("Week Total: 2h", activity.txt_week_Total.text.toString())
    }

    @Test
    fun theTimeBetweenTwoStampsReadsInHoursAndMinutes() {
        // 09:00 to 11:00 is 120 minutes and reads 2h; 09:00 to 10:30 is 90 minutes and reads 1h
        // 30m.
        assertEquals(listOf("2h", "1h 30m"), listOf("11:00", "10:30").map { Constants.calculateTime("2026-01-05 09:00", "2026-01-05 $it") })
    }

    @Test
    fun theMinuteTimerCountsTheOpenSessionAndSetsItselfAgain() {
        val activity = startMain()
        checkInOrOut(activity)
        backdateOpenSession(activity, 45)
        val timer = activity.t

        // Runs the minute task at once instead of waiting on the timer, so the 45 backdated
        // minutes show as 45m.
        activity.myTimerTask!!.run()
        idle()

        assertTrue(sessions(activity, todayIndex()).single().endsWith(" to Now|45m"))
        assertEquals("Today: 45m", activity.txt_Total.text.toString())
        assertEquals("Week Total: 45m", activity.txt_week_Total.text.toString())
        // A different instance after the tick means the task scheduled itself again on a fresh
        // timer.
        assertNotSame(timer, activity.t)
    }

    @Test
    fun aRestartWithASessionOpenResumesCheckedInAndCountsToNow() {
        val first = startMain()
        checkInOrOut(first)
        backdateOpenSession(first, 75)

        // A second activity, started while the first one's session is still open, must rebuild the
        // checked-in state from what was stored.
        val activity = startMain()

        assertEquals("Checked in! Tracker is running...", activity.header_title.text.toString())
        assertEquals("Check Out", activity.TV_Check_in_btn.text.toString())
        // 75 minutes reads 1h 15m, counted up to now because the session has no stop time.
        assertTrue(sessions(activity, todayIndex()).single().endsWith(" to Now|1h 15m"))
        assertEquals("Today: 1h 15m", activity.txt_Total.text.toString())
    }
}
