package com.ixdania.trackmyhours

import android.view.View
import android.widget.TextView

import com.ixdania.trackmyhours.activity.MainActivity

import kotlinx.android.synthetic.main.activity_main.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WeekScreenTest {

    @Test
    fun opensThisWeekSundayToSaturdayWithTodayHighlighted() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals("Checked out!", activity.header_title.text.toString())
        assertEquals("Check In", activity.TV_Check_in_btn.text.toString())
        assertEquals("Today: 0m", activity.txt_Total.text.toString())
        assertEquals("Week Total: 0m", activity.txt_week_Total.text.toString())

        val sunday = Calendar.getInstance()
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        val days = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        for (i in 0..6) {
            val row = row(activity, i)
            assertEquals(days[i], (row.findViewById<View>(R.id.weekday1) as TextView).text.toString())
            assertEquals(SimpleDateFormat("yyyy-MM-dd").format(sunday.time), activity.checkInOutArrayList!![i].currentDate)
            sunday.add(Calendar.DATE, 1)
            if (i == todayIndex()) assertNotNull(row.findViewById<View>(R.id.rlMain).background)
            else assertNull(row.findViewById<View>(R.id.rlMain).background)
        }
    }
}
