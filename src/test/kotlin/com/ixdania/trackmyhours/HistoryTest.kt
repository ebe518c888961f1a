/*
 * Drives the month history and month detail screens under Robolectric. setUp seeds the same three
 * sessions in this year and last year, so every March shows 2h 30m and every November 1h 30m.
 * tearDown cancels the week screens' timers and restores the default locale, which one test
 * switches to the UK. openLastYearsMonth reaches a detail screen the way a user does: history
 * button, year back, then a month row.
 */
package com.ixdania.trackmyhours

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.activity.HistoryDetailActivity
import com.ixdania.trackmyhours.util.Constants

import kotlinx.android.synthetic.main.activity_history.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.util.Calendar
import java.util.Locale

/**
 * A 2000dp tall screen lays out more rows, so findViewHolderForAdapterPosition finds rows far down
 * the lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HistoryTest {

    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun setUp() {
        // Left by the week screen of another test; no session runs here.
        Constants.runningHour = 0
        seedThreeDays(year)
        seedThreeDays(year - 1)
    }

    /**
     * Read when the test object is built, before any test changes the locale, so tearDown can put
     * the original back.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        stopTimers()
        Locale.setDefault(locale)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Opens a month of last year from the month history. */
    private fun openLastYearsMonth(month: Int): HistoryDetailActivity {
        val history = openHistory()
        history.iv_backward_btn.performClick()
        history.year_history_list.findViewHolderForAdapterPosition(month)!!.itemView.performClick()
        // Robolectric only records the started intent; building it here turns it into a running
        // detail screen.
        return Robolectric.buildActivity(HistoryDetailActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
    }

    @Test
    fun listsTheMonthsOfThisYearWithTheirTotalsAndStepsTheYear() {
        val history = openHistory()
        val list = history.year_history_list
        assertEquals(12, list.adapter!!.itemCount)
        val march = list.findViewHolderForAdapterPosition(2)!!.itemView
        // Position 2 is March, where 120 + 30 seeded minutes make 150, shown as 2h 30m.
        assertEquals(listOf("3.", "March", "Today: 2h 30m"), listOf(text(march, R.id.tvCount), text(march, R.id.tvMonth), text(march, R.id.tvTotalCounter)))
        // Position 10 is November, with its single 90-minute session.
        assertEquals("Today: 1h 30m", text(list.findViewHolderForAdapterPosition(10)!!.itemView, R.id.tvTotalCounter))

        val thisMonth = Calendar.getInstance().get(Calendar.MONTH)
        val highlight = history.getColor(R.color.main_header)
        assertEquals(highlight, list.findViewHolderForAdapterPosition(thisMonth)!!.itemView.findViewById<TextView>(R.id.tvMonth).currentTextColor)
        // The % 12 wraps December to January, so there is always a following month that must not
        // be highlighted.
        assertNotEquals(highlight, list.findViewHolderForAdapterPosition((thisMonth + 1) % 12)!!.itemView.findViewById<TextView>(R.id.tvMonth).currentTextColor)

        assertEquals("History of $year", history.tv_history_title.text.toString())
        // The current year is the newest, so forward is disabled until the user steps back a year.
        assertFalse(history.iv_forward_btn.isEnabled)
        history.iv_backward_btn.performClick()
        assertEquals("History of ${year - 1}", history.tv_history_title.text.toString())
        assertTrue(history.iv_forward_btn.isEnabled)
        history.iv_forward_btn.performClick()
        assertEquals("History of $year", history.tv_history_title.text.toString())
        assertFalse(history.iv_forward_btn.isEnabled)
    }

    @Test
    fun aMonthOpensItsDaysUnderWeekHeaders() {
        // Last year's March, so that no day of it is today, which shows the week screen's total.
        val detail = openLastYearsMonth(Calendar.MARCH)

        assertEquals("Mar ${year - 1}", text(detail.window.decorView, R.id.tv_history_title))
        // Week headers are the sticky items; leaving them out leaves one item per day of the
        // month.
        val days = detail.items.filter { !it.isSticky }
        assertEquals(31, days.size)
        // Index 4 is March 5, with its 09:00 to 11:00 session. Index 5, March 6, has no session,
        // so its times are empty and its total is 0m.
        assertEquals(listOf("Total: 2h", "${year - 1}-03-05 09:00", "${year - 1}-03-05 11:00"), listOf(days[4].totalTime, days[4].inTime, days[4].outTime))
        assertEquals(listOf("Total: 0m", "", ""), listOf(days[5].totalTime, days[5].inTime, days[5].outTime))
        val march = Calendar.getInstance()
        march.set(year - 1, Calendar.MARCH, 5)
        assertEquals(march.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH), days[4].title)

        val headers = detail.items.filter { it.isSticky }.map { it.title }
        // Headers are numbered in order from 1, with no gaps.
        assertEquals((1..headers.size).map { "Week $it" }, headers)
        val list = detail.findViewById<RecyclerView>(R.id.rvWeekHistory)
        // The first laid-out child is the first week header, drawn with the " * " prefix.
        assertEquals(" * Week 1", text(list.getChildAt(0), R.id.textView))

        // Where weeks start on Monday and need four days, a 31-day month that starts on a Friday
        // or Saturday still shows all its days.
        Locale.setDefault(Locale.UK)
        val first = Calendar.getInstance()
        // Friday or later means Friday or Saturday, since Saturday is the highest DAY_OF_WEEK.
        // first() throws if no month of last year has 31 days and starts on one of those days.
        val month = (0..11).first {
            first.set(year - 1, it, 1)
            first.getActualMaximum(Calendar.DATE) == 31 && first.get(Calendar.DAY_OF_WEEK) >= Calendar.FRIDAY
        }
        assertEquals(31, openLastYearsMonth(month).items.count { !it.isSticky })
    }
}
