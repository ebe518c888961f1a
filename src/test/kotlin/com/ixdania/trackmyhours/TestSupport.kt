/*
 * Shared helpers for the Robolectric tests: opening screens, seeding the database the way the app
 * writes it, reading view texts and SQL results, and steering dialogs, time zones and the clock.
 * Every week screen opened through startMain is kept in started so stopTimers can cancel its timer
 * in tearDown. Dialog helpers act on ShadowDialog.getLatestDialog and call idle after each click,
 * so the dialog they handle must be the newest one shown.
 */
package com.ixdania.trackmyhours

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.activity.HistoryActivity
import com.ixdania.trackmyhours.activity.MainActivity
import com.ixdania.trackmyhours.database.DatabaseHelper

import kotlinx.android.synthetic.main.activity_main.*

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Global for the whole test process and emptied only by stopTimers.
 */
val started = ArrayList<MainActivity>()

/** Opens the week screen as the launcher does. */
fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    started.add(activity)
    return activity
}

/** Cancels the one-minute timers of the week screens a test opened, so none fires in another. */
fun stopTimers() {
    // t is the activity's timer; the safe call skips a screen that has none.
    started.forEach { it.t?.cancel() }
    started.clear()
}

/**
 * Runs every main-looper task that is due now, such as a dialog shown from a posted click.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The texts a view shows, in the order of its view tree. */
fun texts(view: View): List<String> = when {
    // A hidden view, INVISIBLE or GONE, hides its whole subtree. Groups are walked depth-first in
    // child order, empty TextViews add nothing, and EditText values count because EditText is a
    // TextView.
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Taps the Check In / Check Out button and submits its remark dialog with the work remark. */
fun checkInOrOut(activity: MainActivity) {
    activity.TV_Check_in_btn.performClick()
    dialogClick(R.id.cbforWork)
    dialogClick(R.id.tvSubmit)
}

/** Three days with one session each, in March (before and after the 10th) and November. */
fun seedThreeDays(year: Int) {
    val context = RuntimeEnvironment.getApplication()
    // 120, 30 and 90 minutes: 150 in March, 90 in November and 240 in the year.
    seedSession(context, "$year-03-05", "09:00", "11:00", 120)
    seedSession(context, "$year-03-15", "13:00", "13:30", 30)
    seedSession(context, "$year-11-20", "10:00", "11:30", 90)
}

/** Opens the month history from the week screen's history button. */
fun openHistory(): HistoryActivity {
    val main = startMain()
    main.iv_history_btn.performClick()
    // Only the started intent is recorded, so it is built into a running screen here.
    return Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
}

/** Clicks a view of the dialog on top. */
fun dialogClick(id: Int) {
    ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    idle()
}

/** The week row of today: Sunday is 0. */
fun todayIndex() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1

/** The laid-out view of a week row. */
fun row(activity: MainActivity, position: Int): View =
    activity.RV_weektimecard.findViewHolderForAdapterPosition(position)!!.itemView

/** The texts of a week row's sessions, each "<in> to <out>|<minutes>". */
fun sessions(activity: MainActivity, position: Int): List<String> {
    val list = row(activity, position).findViewById<RecyclerView>(R.id.listView)
    return (0 until list.childCount).map {
        val item = list.getChildAt(it)
        item.findViewById<TextView>(R.id.txtDateTime).text.toString() + "|" + item.findViewById<TextView>(R.id.txtCounter).text
    }
}

/** One column of every row a query gives. */
fun column(activity: MainActivity, sql: String, vararg args: String): List<String> {
    // The varargs are bound in order to the query's ? placeholders, and only column 0 of each row
    // is read.
    val cursor = DatabaseHelper(activity).readableDatabase.rawQuery(sql, args)
    val values = ArrayList<String>()
    while (cursor.moveToNext()) values.add(cursor.getString(0))
    cursor.close()
    return values
}

/**
 * Moves the start of today's open session the given minutes back, as if that time had passed.
 * Stays clear of a minute's end, so the minutes counted from now are exact.
 */
fun backdateOpenSession(activity: MainActivity, minutes: Int): String {
    // Sleeps while more than 50 s into the current minute, so the backdated start and the caller's
    // next reading fall in the same minute. The format then drops seconds: at 10:20 with 30
    // minutes the start becomes 09:50.
    while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(500)
    return moveOpenSessionStart(activity, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(System.currentTimeMillis() - minutes * 60000L)))
}

fun moveOpenSessionStart(activity: MainActivity, start: String): String {
    // The week screen's model and the database both change, so the screen and later queries agree.
    // The update touches every session whose stop_time is empty.
    activity.checkInOutArrayList!![todayIndex()].checkInTime = start
    DatabaseHelper(activity).writableDatabase.execSQL(
        "update tblTimeCardDetails set start_time = ? where stop_time = ''", arrayOf(start))
    return start
}

/** A card for the date with one closed session, stored as the app stores them. */
fun seedSession(context: Context, date: String, start: String, stop: String, minutes: Int) {
    val databaseHelper = DatabaseHelper(context)
    // Manual total 0 and an added-on stamp at the stop time, with the zone recorded as "GMT".
    val id = databaseHelper.addTimeCard(date, minutes, "GMT", 0, "$date $stop:00")
    // Session times carry no seconds, as "yyyy-MM-dd HH:mm"; the stamp carries them.
    databaseHelper.addTimeCardDetail(id, date, "$date $start", "$date $stop", "Check in for work", "Check out for the day", minutes, "$date $stop:00")
}

/** Makes it about noon in the default time zone, so picked times of today lie clearly before or after now. */
fun useNoonTimeZone(): TimeZone {
    val old = TimeZone.getDefault()
    // Example: at 20:xx UTC the offset is 12 - 20 = -8, giving "GMT-08:00" and a local 12:xx. UTC
    // hours 0 to 23 give offsets from +12 to -11, and %+03d always writes a sign and two digits.
    val utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)))
    return old
}

/** Moves the default time zone, where need be, so that today is not the given weekday. */
fun useTimeZoneWhereTodayIsNot(weekday: Int) = TimeZone.setDefault(
    (-12..14).map { TimeZone.getTimeZone(String.format("GMT%+03d:00", it)) }
        .first { Calendar.getInstance(it).get(Calendar.DAY_OF_WEEK) != weekday })

/** Sets the time picker on top and confirms it, as a user would. */
fun pickTime(hourOfDay: Int, minute: Int) {
    val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
    picker.updateTime(hourOfDay, minute)
    // The positive button fires the app's time-set listener, and idle lets any dialog it opens
    // appear.
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** The text of the alert on top. */
fun alertText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtTitle).text.toString()
