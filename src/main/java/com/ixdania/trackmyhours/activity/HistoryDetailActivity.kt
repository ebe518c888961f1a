/*
 * Shows one month of time-card history as a list grouped into weeks, and builds a summary report
 * for that month or a chosen date range. initViews reads the selected month and year from the
 * intent, and getWeekRecord walks the month day by day. For each date it queries DatabaseHelper
 * and appends week headers and day rows to items, which then backs the RecyclerView. The export
 * button opens a dialog whose submit calls manageReport, which turns the choice into yyyy-MM-dd
 * bounds plus a label for getReportRecord. getReportRecord fills Constants.finalArrayList and
 * starts ReportActivity. Totals for today and for the running time card are read from
 * Constants.mainActivity, so that activity must be set while this list is built.
 */
package com.ixdania.trackmyhours.activity

import android.app.Dialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.trading212.stickyheader.StickyHeaderDecoration
import com.ixdania.trackmyhours.Adapter.HistoryDetailAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.database.DatabaseHelper
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.model.HistoryDetailResponse
import com.ixdania.trackmyhours.model.ReportDateModel
import com.ixdania.trackmyhours.model.ReportHistoryListModel
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.ParamArgs
import com.ixdania.trackmyhours.widgets.TypefaceTextView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Serves as the click listener for the back and export buttons; onClick tells them apart by view
 * id.
 */
class HistoryDetailActivity : BaseActivity(), View.OnClickListener {
    lateinit var context: Context
    /**
     * Created in findViews; each query method hands back a cursor that this class closes itself in
     * finally blocks.
     */
    lateinit var databaseHelper: DatabaseHelper
    lateinit var adview: AdView
    /**
     * month is 1-based (January is 1) and year is parsed from the intent in initViews;
     * manageReport reuses both for the by-month report.
     */
    var month = 0
    var year = 0
    /**
     * Header rows and day rows for the RecyclerView, in display order. The list is only appended
     * to, so each getWeekRecord call adds another copy of the month.
     */
    var items = ArrayList<HistoryDetailResponse>()
    /**
     * Rebuilt at the start of every getReportRecord call: timeCardIDlist holds the raw rows from
     * SelectReportDetail, and finalArrayList holds one model per row, built from it.
     */
    var finalArrayList = ArrayList<ReportHistoryListModel>()
    var timeCardIDlist = ArrayList<ReportDateModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        // The order matters: findViews sets the lateinit context, databaseHelper and adview that
        // initViews and setListeners use, and calling them first would throw.
        findViews()
        initViews()
        setListeners()
    }

    override fun findViews() {
        context = this
        databaseHelper = DatabaseHelper(context)
        adview = findViewById<AdView>(R.id.adView)
    }

    override fun initViews() {
        // The title takes the first three characters of the month name, so "January" shows as
        // "Jan", followed by the year string. A month name shorter than three characters would
        // make substring throw.
        findViewById<TypefaceTextView>(R.id.tv_history_title).text =
            intent.getStringExtra(ParamArgs.SELECTED_MONTH)!!.substring(0, 3) + " " + intent.getStringExtra(ParamArgs.SELECTED_YEAR)
        // The year extra is trimmed before parsing, so surrounding spaces are tolerated, but
        // non-numeric text throws.
        year = intent.getStringExtra(ParamArgs.SELECTED_YEAR)!!.trim().toInt()
        // SELECTED_MONTH_INT is 0-based, as in Calendar, and is shifted to 1-based here. A missing
        // extra defaults to 0, which becomes January.
        month = intent.getIntExtra(ParamArgs.SELECTED_MONTH_INT, 0) + 1
        getWeekRecord(year, month)
        // The day count here is only logged; the list itself takes the month length from Calendar
        // inside getWeekRecord.
        Log.e(TAG, "getTotalDaysInMonth::" + getTotalDaysInMonth(intent.getIntExtra(ParamArgs.SELECTED_MONTH_INT, 0) + 1))

    }
    /**
     * Builds one header row per calendar week and one day row per date for the given 1-based
     * month. It then attaches the rows to the RecyclerView with a sticky-header decoration. Each
     * day's total, check-in and check-out are looked up separately, and a failed lookup leaves
     * that field at its default instead of dropping the day.
     */
    fun getWeekRecord(year: Int, month: Int) {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month - 1
        // The walk starts on the 1st and advances one day per row via cal.add, so cal always holds
        // the date of the row being built.
        cal[Calendar.DATE] = 1
        var totalDays = 0
        val weekNum = cal[Calendar.WEEK_OF_YEAR]
        // This is the number of calendar weeks the month touches, not days / 7. It decides how
        // many "Week n" header rows are added. Weeks are counted from Sunday, whatever the locale,
        // as the loop below closes each one on Saturday.
        cal.firstDayOfWeek = Calendar.SUNDAY
        cal.minimalDaysInFirstWeek = 1
        val weeks = cal.getActualMaximum(Calendar.WEEK_OF_MONTH)
        // Bounds the walk: once this many days are added, both loops stop.
        val daysInMonth = cal.getActualMaximum(Calendar.DATE)
        var weekNumber = 1
        weekLoop@ for (i in 0 until weeks) {
            items.add(HistoryDetailResponse("Week $weekNumber", "", "", "", true))
            // one row per day; the week closes after Saturday
            var day = 0
            // day starts at 0 so the loop is entered, and is then set to the current DAY_OF_WEEK.
            // After Saturday (7) is processed, the check fails and the week closes. For a month
            // whose 1st is a Thursday, week 1 therefore holds Thursday, Friday and Saturday, and
            // week 2 starts on Sunday.
            while (day < 7) {
                day = cal[Calendar.DAY_OF_WEEK]
                print("Today is ")
                var dayOfWeek = ""
                // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, which this mapping
                // follows.
                when (day) {
                    1 -> dayOfWeek = "Sunday"
                    2 -> dayOfWeek = "Monday"
                    3 -> dayOfWeek = "Tuesday"
                    4 -> dayOfWeek = "Wednesday"
                    5 -> dayOfWeek = "Thursday"
                    6 -> dayOfWeek = "Friday"
                    7 -> dayOfWeek = "Saturday"
                }
                val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                // This yyyy-MM-dd string is the key passed to every query for the day below.
                val stringdate = dateFormat.format(cal.time)
                var cursor: Cursor? = null
                var totalTime = ""
                var totalhours = 0
                var timecardId = 0
                var checkInTime = ""
                var checkOutTime = ""
                try {
                    // The first row gives the card id and its stored total. A day with no row
                    // keeps both at 0, which later renders as a zero total.
                    cursor = databaseHelper.SelectTimeCardData(stringdate)
                    if (cursor!!.moveToFirst()) {
                        timecardId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                        totalhours = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
                    }
                    // For today's date, the total is copied as-is from the main screen's total
                    // text, with no "Total: " prefix added here.
                    if (SimpleDateFormat("yyyy-MM-dd").format(Date()) == stringdate) {
                        totalTime = Constants.mainActivity!!.txt_Total.text.toString()
                    } else if (Constants.mainActivity!!.runningTimeCardID == timecardId) {
                        // running time card: sum its sessions, an open one counts up to now
                        if (timecardId > 0) {
                            // The first cursor is closed before being replaced with the card's
                            // session rows, so the finally block only has to close the current
                            // one.
                            cursor!!.close()
                            cursor = databaseHelper.SelectTimeCardAllDetails(timecardId, stringdate)!!
                        }
                        var tempHours = 0
                        if (cursor!!.count > 0) {
                            cursor.moveToFirst()
                            do {
                                val startTime =
                                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                                checkInTime = startTime
                                val stopTime =
                                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                                checkOutTime = stopTime
                                // An empty STOP_TIME marks a session still in progress. It is
                                // measured up to the current time, formatted yyyy-MM-dd HH:mm like
                                // the stored times.
                                if (stopTime == "") {
                                    val stringdate =
                                        SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().time)
                                    tempHours += Constants.calculateTimeMinutes(
                                        startTime,
                                        stringdate
                                    )
                                } else {
                                    tempHours += Constants.calculateTimeMinutes(
                                        startTime,
                                        stopTime
                                    )
                                }
                            } while (cursor.moveToNext())
                        }
                        // Other days use the TOTAL_TIME stored on the card; only the running card
                        // is re-summed from its sessions, so its figure includes time not yet
                        // saved.
                        totalTime = "Total: " + Constants.calculateTime(tempHours)
                    } else totalTime =
                        "Total: " + Constants.calculateTime(totalhours)
                } catch (e: Exception) {
                    // On any error the day still gets a row, with whatever total and times were
                    // set before the failure.
                    e.printStackTrace()
                } finally {
                    try {
                        if (cursor != null) cursor.close()
                    } catch (e: Exception) {
                    }
                }
                // For a day with a card, check-in is replaced by START_TIME from the first row of
                // SelectTimeCardDetailsDataNoLimit. This overrides the value that the running-card
                // loop left from its last session.
                if (timecardId > 0) {
                    try {
                        cursor = databaseHelper.SelectTimeCardDetailsDataNoLimit(
                            timecardId,
                            stringdate
                        )

                        if (cursor!!.moveToFirst()) checkInTime =
                            cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor!!.close()
                    }
                }
                try {
                    // Check-out is taken from the first row of SelectTimeCardDetailsData. This
                    // query runs even when timecardId is 0, and a missing row leaves checkOutTime
                    // unchanged.
                    cursor = databaseHelper.SelectTimeCardDetailsData(timecardId, stringdate)

                    if (cursor!!.moveToFirst()) checkOutTime =
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor!!.close()
                }
                // Day rows are built with false as the last argument, and week headers with true.
                items.add(HistoryDetailResponse(dayOfWeek, totalTime, checkInTime, checkOutTime, false))
                cal.add(Calendar.DATE, 1)
                // The day count lets the labelled break end both loops once the month's last day
                // is added. The final week can therefore be short, and its weekNumber++ is
                // skipped.
                totalDays++
                if (totalDays == daysInMonth) {
                    break@weekLoop
                }
            }
            weekNumber++
        }
        // The adapter is built only after the whole month is added, so the list appears in one
        // pass.
        findViewById<RecyclerView>(R.id.rvWeekHistory).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvWeekHistory).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvWeekHistory).adapter =
            HistoryDetailAdapter(context, items)
        // The decoration is added on each call, so a second call to getWeekRecord would stack
        // another StickyHeaderDecoration on the same RecyclerView.
        findViewById<RecyclerView>(R.id.rvWeekHistory).addItemDecoration(
            StickyHeaderDecoration()
        )
        findViewById<RecyclerView>(R.id.rvWeekHistory).adapter!!.notifyDataSetChanged()
    }

    /**
     * Needs adview from findViews. The ad loads after MobileAds.initialize is called with the app
     * id string resource.
     */
    override fun setListeners() {
        findViewById<AppCompatImageView>(R.id.iv_back_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_export_report_btn).setOnClickListener(this)
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        val adRequest = AdRequest.Builder().build()
        adview.loadAd(adRequest)

    }

    /**
     * Maps a 1-based month number to a day count. Months 4, 6, 9 and 11 give 30, month 2 depends
     * on the current calendar year, and every other value, including out-of-range ones, gives 31.
     * In this class its result is only logged.
     */
    fun getTotalDaysInMonth(month: Int): Int {
        Log.e(TAG, "getTotalDaysInMonth::month" + month)
        return when (month) {
            4, 6, 9, 11 -> 30

            2 ->
                if ( (Calendar.getInstance()[Calendar.YEAR] % 4 == 0)
                )
                    29
                else
                    28

            else -> 31
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        val id = v!!.id
        if (id == findViewById<AppCompatImageView>(R.id.iv_back_btn).id) {
            onBackPressed()
        } else if (id == findViewById<AppCompatImageView>(R.id.iv_export_report_btn).id) {

            // The export dialog uses a transparent window background and no title, so the layout's
            // own shape is what shows.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.select_date_dialog)
            val window = dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Half the screen height is used as the height of the dialog, and as its width where
            // the screen is that wide, applied at setLayout below.
            val halfHeight = displayMetrics.heightPixels / 2

            val llCustom = dialog.findViewById<LinearLayout>(R.id.llCustom)
            val cbByYear = dialog.findViewById<CheckBox>(R.id.cbByYear)
            val cbCustom = dialog.findViewById<CheckBox>(R.id.cbCustom)
            val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
            val tvSubmit = dialog.findViewById<TextView>(R.id.tvSubmit)
            val edt_Start = dialog.findViewById<TypefaceTextView>(R.id.edt_start)
            val edt_End = dialog.findViewById<TypefaceTextView>(R.id.edt_end)
            val txtByMonth = dialog.findViewById<TypefaceTextView>(R.id.txtByMonth)
            // The month label shows the full SELECTED_MONTH string, e.g. "By January Month".
            txtByMonth.text = "By ${intent.getStringExtra(ParamArgs.SELECTED_MONTH)} Month"
            // End-date picker: it opens on today and cannot go past today, and it rejects an end
            // earlier than the chosen start.
            edt_End.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val c: Calendar = Calendar.getInstance()
                    val year: Int = c.get(Calendar.YEAR)
                    val month: Int = c.get(Calendar.MONTH)
                    val day: Int = c.get(Calendar.DAY_OF_MONTH)
                    val datePickerDialog = DatePickerDialog(
                        context,
                        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                            var second_date = "%d-%02d-%02d".format(year, monthOfYear + 1, dayOfMonth)
                            var first_date=edt_Start.text.toString()
                            // Plain string comparison works because both values are zero-padded
                            // yyyy-MM-dd, so text order matches calendar order. With no start
                            // chosen the start text is empty, which compares lower than any date,
                            // so any end is accepted.
                            if(first_date.compareTo(second_date)>0){
                                Toast.makeText(context, "Please select proper date interval", Toast.LENGTH_LONG).show()
                            }else
                                edt_End.setText(second_date)
                        }, year, month, day
                    )
                    datePickerDialog.datePicker.maxDate = c.timeInMillis
                    datePickerDialog.show()
                }
            })
            // Start-date picker: it also opens on today and is capped at today.
            edt_Start.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val c: Calendar = Calendar.getInstance()
                    val year: Int = c.get(Calendar.YEAR)
                    val month: Int = c.get(Calendar.MONTH)
                    val day: Int = c.get(Calendar.DAY_OF_MONTH)
                    val datePickerDialog = DatePickerDialog(
                        context,
                        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                            edt_Start.setText("%d-%02d-%02d".format(year, monthOfYear + 1, dayOfMonth))
                            // Changing the start clears the end, so the end has to be picked again
                            // and checked against the new start.
                            edt_End.setText("")
                        }, year, month, day
                    )
                    datePickerDialog.datePicker.maxDate = c.timeInMillis
                    datePickerDialog.show()
                }

            })
            tvSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // The two checkboxes are kept mutually exclusive by their own click listeners,
                    // so at most one branch applies. The strings passed here must match exactly
                    // the tags that manageReport tests for.
                    if (cbByYear.isChecked) {
                        dialog.dismiss()
                        manageReport("cbByYear", "", "")
                    } else if (cbCustom.isChecked) {
                        // The dialog stays open while a date is missing, so it can still be
                        // picked.
                        if (edt_End.text.toString() != "" && edt_Start.text.toString() != "") {
                            dialog.dismiss()
                            manageReport("cbCustom", edt_Start.text.toString(), edt_End.text.toString())
                        } else
                            Toast.makeText(
                                context,
                                "Please select date interval",
                                Toast.LENGTH_LONG
                            ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "Please Select Any Option!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })

            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    dialog.dismiss()

                }
            })
            // Each checkbox forces itself checked and the other unchecked, so clicking a checked
            // box again does not clear it. Only the custom option shows the start/end fields in
            // llCustom.
            cbByYear.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    llCustom.setVisibility(View.GONE)
                    cbByYear.isChecked = true
                    cbCustom.isChecked = false

                }
            })
            cbCustom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    llCustom.setVisibility(View.VISIBLE)
                    cbByYear.isChecked = false
                    cbCustom.isChecked = true

                }
            })

            window.setLayout(Math.min(halfHeight, displayMetrics.widthPixels), halfHeight)
            dialog.show()

        }
    }
    /**
     * Turns a report choice into yyyy-MM-dd start and end strings plus a label, then calls
     * getReportRecord. A tag other than "cbCustom" or "cbByYear" does nothing.
     */
    fun manageReport(tag: String, edt_start: String, edt_end: String) {

        if (tag.equals("cbCustom")) {
            var start_date_inter = ""
            var end_date_inter = ""
            try {
                // A date that fails to parse leaves its half of the label empty, so the label can
                // degrade to " - " while the raw strings are still passed on.
                val parsedDate1 = SimpleDateFormat("yyyy-MM-dd").parse(edt_start)
                val mdyFormat1 = SimpleDateFormat("MMM dd")
                start_date_inter = mdyFormat1.format(parsedDate1!!)
            } catch (e: Exception) {

            }
            try {
                val parsedDate1 = SimpleDateFormat("yyyy-MM-dd").parse(edt_end)
                val mdyFormat1 = SimpleDateFormat("MMM dd, yyyy")
                end_date_inter = mdyFormat1.format(parsedDate1!!)
            } catch (e: Exception) {

            }
            // The start label omits the year and the end label includes it, giving a label like
            // "Mar 05 - Apr 10, " followed by the year.
            getReportRecord(edt_start, edt_end, "$start_date_inter - $end_date_inter", tag)
        } else if (tag.equals("cbByYear")) {
            var start_date_inter = ""
            var end_date_inter = ""
            // "cbByYear" reports the month on screen, from the year and month fields.
            val c = Calendar.getInstance()
            // Setting day 1 before asking for the actual maximum makes the maximum follow the
            // chosen month. For month 2 this gives 28 or 29 according to that year.
            c.set(year, month - 1, 1)
            // Last and first day come from that month. For a 30-day month the range is
            // year-MM-01 to year-MM-30.
            val lastDate = c.getActualMaximum(Calendar.DAY_OF_MONTH)
            val firstDate = c.getActualMinimum(Calendar.DAY_OF_MONTH)
            // c.get(Calendar.MONTH) + 1 turns the 0-based month back to 1-based, and %02d pads it,
            // so the strings match the yyyy-MM-dd keys used by the queries.
            val starDate = "%d-%02d-%02d".format(year, c.get(Calendar.MONTH) + 1, firstDate)
            val lastDates = "%d-%02d-%02d".format(year, c.get(Calendar.MONTH) + 1, lastDate)
            try {
                val parsedDate1 = SimpleDateFormat("yyyy-MM-dd").parse(starDate)
                val mdyFormat1 = SimpleDateFormat("MMM dd")
                start_date_inter = mdyFormat1.format(parsedDate1!!)
            } catch (e: Exception) {

            }
            try {
                val parsedDate1 = SimpleDateFormat("yyyy-MM-dd").parse(lastDates)
                val mdyFormat1 = SimpleDateFormat("MMM dd, yyyy")
                end_date_inter = mdyFormat1.format(parsedDate1!!)
            } catch (e: Exception) {

            }
            getReportRecord(starDate, lastDates, "$start_date_inter - $end_date_inter", tag)
        }

    }

    /**
     * Gathers the total and per-card session details for the inclusive range edtStart..edtEnd. It
     * publishes them through Constants.finalArrayList and starts ReportActivity with the range and
     * label as extras. The screen is opened even when the queries fail or find nothing.
     */
    fun getReportRecord(edtStart: String, edtEnd: String, intervalDate: String,tag:String) {
        var cursor: Cursor? = null
        var totalHours = ""
        try {
            // SelectTotalHours is read through the column name "totalTime". With no row or on
            // error, totalHours stays empty and is passed on as an empty string.
            cursor = databaseHelper.SelectTotalHours(edtStart, edtEnd)

            if (cursor!!.moveToFirst()) {
                totalHours =
                    Constants.calculateTime(cursor.getInt(cursor.getColumnIndex("totalTime"))).toString()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                cursor?.close()
            } catch (e: Exception) {
            }
        }

        // Both lists are replaced, not cleared, so each report starts empty.
        finalArrayList = ArrayList()
        timeCardIDlist = ArrayList()
        try {
            // Reading the rows into timeCardIDlist first, and only then querying details per card,
            // keeps this cursor still while the detail cursors are opened and closed.
            cursor = databaseHelper.SelectReportDetail(edtStart, edtEnd)

            if (cursor!!.moveToFirst()) {
                do {
                    val timecardID = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                    val timecardDate = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TIMECARD_DATE))
                    val totalTime = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
                    val manualTotalHour = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MANUAL_TOTAL_HOURS))
                    timeCardIDlist.add(
                        ReportDateModel(
                            timecardID,
                            timecardDate,
                            totalTime,
                            manualTotalHour
                        )
                    )
                } while (cursor.moveToNext())
                for (i in timeCardIDlist.indices) {
                    val reportHistoryListModel = ReportHistoryListModel()
                    reportHistoryListModel.date = timeCardIDlist[i].date
                    reportHistoryListModel.manualTotalHour =
                        Constants.calculateTime(timeCardIDlist[i].manualHours)
                    reportHistoryListModel.totalTime =
                        Constants.calculateTime(timeCardIDlist[i].totalTime)
                    var detailCursor: Cursor? = null
                    try {
                        // Each card's sessions for its own date become CheckInOutModel entries.
                        // Start and stop are converted with convertTimeTo12, and DURATION_MINS is
                        // copied as the session's totalTime.
                        detailCursor = databaseHelper.SelectTimeCardDetailsDataNoLimit(
                            timeCardIDlist[i].timeCardID, timeCardIDlist[i].date
                        )
                        val remarkList = ArrayList<CheckInOutModel>()
                        if (detailCursor!!.moveToFirst()) {
                            do {
                                val checkInOutModel = CheckInOutModel()
                                val checkInTime = detailCursor.getString(detailCursor.getColumnIndex(DatabaseHelper.START_TIME))
                                val checkOutTime = detailCursor.getString(detailCursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                                val checkInRemark = detailCursor.getString(detailCursor.getColumnIndex(DatabaseHelper.REMARK_CHECKIN))
                                val checkOutRemark = detailCursor.getString(detailCursor.getColumnIndex(DatabaseHelper.REMARK_CHECKOUT))
                                val diffHour = detailCursor.getInt(detailCursor.getColumnIndex(DatabaseHelper.DURATION_MINS))
                                checkInOutModel.checkInTime = Constants.convertTimeTo12(checkInTime)
                                checkInOutModel.checkOutTime = Constants.convertTimeTo12(checkOutTime)
                                checkInOutModel.remarkCheckIn = checkInRemark
                                checkInOutModel.remarkCheckOut = checkOutRemark
                                checkInOutModel.totalTime = diffHour
                                remarkList.add(checkInOutModel)
                            } while (detailCursor.moveToNext())
                            // The sessions are added only when the card has at least one detail
                            // row; otherwise the model keeps its initial remarkList. remarkList
                            // must already be non-null, or the !! throws and the error is caught
                            // below.
                            reportHistoryListModel.remarkList!!.addAll(remarkList)
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        detailCursor!!.close()
                    }
                    finalArrayList.add(
                        reportHistoryListModel
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                cursor?.close()
            } catch (e: Exception) {
            }
        }
        // The shared list is replaced with a fresh one and then filled, so rows from an earlier
        // report do not carry over into this one.
        Constants.finalArrayList = ArrayList()
        Constants.finalArrayList.addAll(finalArrayList)
        // Only the range, label and total travel in the intent; the row data is passed through
        // Constants.finalArrayList, filled just above.
        startActivity(
            Intent(
                context,
                ReportActivity::class.java
            )
                .putExtra(ParamArgs.INTERVAL_DATE, intervalDate)
                .putExtra(ParamArgs.TOTAL_HOURS, totalHours)
                .putExtra(ParamArgs.START_DATE, edtStart)
                .putExtra(ParamArgs.END_DATE, edtEnd)
        )
    }

    companion object {
        /**
         * The class's simple name, used as the log tag in initViews and getTotalDaysInMonth.
         */
        var TAG = HistoryDetailActivity::class.java.simpleName
    }
}
