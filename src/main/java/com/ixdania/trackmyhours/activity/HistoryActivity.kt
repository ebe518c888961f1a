/*
 * Shows a yearly history screen that lists a total for each of the twelve months of the current
 * year, and exports a time report for a chosen date range. On creation it queries the database
 * helper month by month, formats each total into a MonthListModel and hands the list to
 * MonthListAdapter; tapping a month opens the detail screen. The year field is shared state:
 * setHistoryTitle sets it together with the title text, the arrow buttons parse the year back out
 * of that title, and the export path reads it. Exporting runs from a dialog through manageReport
 * to getReportRecord, which builds report rows, stores them in Constants.finalArrayList and starts
 * ReportActivity.
 */
package com.ixdania.trackmyhours.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.ixdania.trackmyhours.Adapter.MonthListAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.database.DatabaseHelper
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.model.HistoryDetailResponse
import com.ixdania.trackmyhours.model.MonthListModel
import com.ixdania.trackmyhours.model.ReportDateModel
import com.ixdania.trackmyhours.model.ReportHistoryListModel
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.ParamArgs
import com.ixdania.trackmyhours.widgets.TypefaceTextView

import kotlinx.android.synthetic.main.activity_history.*

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The activity is its own click listener, so the single onClick dispatches the four buttons
 * registered in setListeners by comparing view ids.
 */
class HistoryActivity : BaseActivity(), View.OnClickListener {

    lateinit var adview: AdView
    lateinit var databaseHelper: DatabaseHelper
    /**
     * Holds one entry per month in calendar order, so an adapter position equals the zero-based
     * month index sent as SELECTED_MONTH_INT.
     */
    var monthArrayList: ArrayList<MonthListModel> = ArrayList()
    var monthName: ArrayList<String> = ArrayList()
    lateinit var context: Context
    /**
     * Overwritten with the current year in initViews before any click handler can read it; after
     * that, setHistoryTitle keeps it equal to the year shown in the title.
     */
    var year = 2019
    var items: ArrayList<HistoryDetailResponse> = ArrayList()
    /**
     * Replaced with a new list on every export in getReportRecord, so rows from an earlier export
     * are not carried over.
     */
    var finalArrayList: ArrayList<ReportHistoryListModel> = ArrayList()
    var timeCardIDlist: ArrayList<ReportDateModel> = ArrayList()
    /**
     * The order matters: findViews must assign adview before setListeners calls loadAd on it, and
     * initViews fills the list before the handlers exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        findViews()
        initViews()
        setListeners()
    }

    override fun findViews() {
        adview = findViewById(R.id.adView)
    }

    override fun initViews() {
        databaseHelper = DatabaseHelper(this)
        context = this
        // The list index matches Calendar.MONTH values (0 is January), and the comparison in the
        // month loop below relies on that.
        monthName.add("January")
        monthName.add("February")
        monthName.add("March")
        monthName.add("April")
        monthName.add("May")
        monthName.add("June")
        monthName.add("July")
        monthName.add("August")
        monthName.add("September")
        monthName.add("October")
        monthName.add("November")
        monthName.add("December")

        val currentYear = getCurrentYear()
        year = currentYear
        for (month in 0..11) {
            val monthListModel: MonthListModel = MonthListModel()
            monthListModel.monthName = monthName[month].toString()
            try {
                // The loop index is zero-based but the query takes a one-based month, so index 0
                // asks for month 1 of the current year.
                val mCursor = databaseHelper.getMonthWiseRecord(month + 1, currentYear)
                // If the cursor has no rows, totalTime is never set on the model. A null cursor
                // throws here; the exception is caught below and the month is still added.
                if (mCursor!!.moveToFirst()) {
                    // Only the last row's total is used
                    var totalTime = 0
                    do {
                        totalTime = mCursor.getInt(mCursor.getColumnIndex("totalTime"))
                    } while (mCursor.moveToNext())
                    // Only the month matching today's calendar month gets Constants.runningHour
                    // added to its stored total before formatting. This works because the loop
                    // always queries the current year.
                    if (Calendar.getInstance().get(Calendar.MONTH) == month) {
                        monthListModel.totalTime = Constants.calculateTime(totalTime + Constants.runningHour)
                    } else {
                        monthListModel.totalTime = Constants.calculateTime(totalTime)
                    }
                }
                mCursor.close()
            } catch (e: Exception) {
                print(e)
            }

            // Runs after the try/catch, so the list ends with twelve entries even when some
            // queries fail.
            monthArrayList.add(monthListModel)
        }
        refreshListWithYear()

        setHistoryTitle(currentYear)

        // The title starts at the current year, and the forward arrow may not move past it, so it
        // begins disabled and greyed.
        iv_forward_btn.isEnabled = false
        iv_forward_btn.isClickable = false
        iv_forward_btn.setColorFilter(resources.getColor(R.color.grey))

        year_history_list.setHasFixedSize(true)
        year_history_list.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Builds a fresh adapter over monthArrayList and passes it today's zero-based month. The click
     * handler reads year when the tap happens, so the detail screen gets the year shown in the
     * title, while the month totals stay the ones loaded in initViews.
     */
    fun refreshListWithYear() {
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
        year_history_list.adapter = MonthListAdapter(this, currentMonth, monthArrayList, object : MonthListAdapter.onItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(Intent(this@HistoryActivity, HistoryDetailActivity::class.java)
                        .putExtra(ParamArgs.SELECTED_MONTH_INT, position)
                        .putExtra(ParamArgs.SELECTED_MONTH, monthArrayList[position].monthName)
                        .putExtra(ParamArgs.SELECTED_YEAR, "" + year))
            }

        })
    }

    private fun getCurrentYear(): Int {
        val cal = Calendar.getInstance()
        return cal.get(Calendar.YEAR)
    }

    @SuppressLint("SetTextI18n")
    private fun setHistoryTitle(year: Int) {

        tv_history_title.text = resources.getString(R.string.history_of) + " " + year
        this.year = year

    }

    override fun setListeners() {

        iv_back_btn.setOnClickListener(this)
        iv_export_report_btn.setOnClickListener(this)
        iv_backward_btn.setOnClickListener(this)
        iv_forward_btn.setOnClickListener(this)

        MobileAds.initialize(this, getString(R.string.admob_app_id))

        val adRequest = AdRequest.Builder().build()
        adview.loadAd(adRequest)

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            iv_back_btn.id -> {
                onBackPressed()
            }
            iv_backward_btn.id -> {
                iv_forward_btn.isEnabled = true
                iv_forward_btn.isClickable = true
                iv_forward_btn.setColorFilter(resources.getColor(R.color.white))
                // For example, with a title ending in 2024, stripping leaves "2024", so the year
                // becomes 2023. Going back always lands below the current year, so forward is
                // enabled again unconditionally.
                setHistoryTitle(tv_history_title.text.toString().trim().replace(resources.getString(R.string.history_of), "").replace(" ", "").toInt() - 1)
            }

            iv_forward_btn.id -> {
                // The title advances first; the check below then adds one to the new year. For
                // example, in 2024 with the title at 2022, the title becomes 2023 and 2023+1 >
                // 2024 is false, so forward stays enabled; the next tap shows 2024, and 2025 >
                // 2024 disables it.
                setHistoryTitle(tv_history_title.text.toString().trim().replace(resources.getString(R.string.history_of), "").replace(" ", "").toInt() + 1)
                if (tv_history_title.text.toString().trim().replace(resources.getString(R.string.history_of), "").replace(" ", "").toInt() + 1 > getCurrentYear()) {
                    iv_forward_btn.isEnabled = false
                    iv_forward_btn.isClickable = false
                    iv_forward_btn.setColorFilter(resources.getColor(R.color.grey))
                } else {
                    iv_forward_btn.isEnabled = true
                    iv_forward_btn.isClickable = true
                    iv_forward_btn.setColorFilter(resources.getColor(R.color.white))
                }
            }
            iv_export_report_btn.id -> {
                // A new dialog and a new set of listeners are created on each tap of the export
                // button.
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.select_date_dialog)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val height = displayMetrics.heightPixels
                val width = displayMetrics.widthPixels

                val llCustom = dialog.findViewById<LinearLayout>(R.id.llCustom)
                val cbByYear = dialog.findViewById<CheckBox>(R.id.cbByYear)
                val cbCustom = dialog.findViewById<CheckBox>(R.id.cbCustom)
                val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
                val tvSubmit = dialog.findViewById<TextView>(R.id.tvSubmit)
                val tvByMonth = dialog.findViewById<TypefaceTextView>(R.id.txtByMonth)
                val edtEnd = dialog.findViewById<TypefaceTextView>(R.id.edt_end)
                val edtStart = dialog.findViewById<TypefaceTextView>(R.id.edt_start)
                getIntent().getStringExtra(ParamArgs.SELECTED_YEAR)
                // The label shows the year being browsed, which is the same year a by-year export
                // uses in manageReport.
                tvByMonth.text = "By Year " + year
                edtEnd.setOnClickListener {
                    val c = Calendar.getInstance()
                    val year = c.get(Calendar.YEAR)
                    val monthOfYear = c.get(Calendar.MONTH)
                    val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
                    // The lambda parameters shadow the outer year, month and day. DatePicker
                    // months are zero-based, so one is added when the date is formatted as
                    // yyyy-MM-dd.
                    val datePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                        val sEndDate = "%d-%02d-%02d".format(year, monthOfYear + 1, dayOfMonth)
                        val startText = edtStart.text.toString()
                        // Compare as dates
                        val isBeforeStart = try {
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            format.parse(startText).after(format.parse(sEndDate))
                        } catch (e: Exception) {
                            // If the start date cannot be parsed, the strings are compared
                            // instead. An empty start sorts below any date, so the end date is
                            // accepted.
                            startText.compareTo(sEndDate) > 0
                        }
                        if (isBeforeStart) {
                            Toast.makeText(context, "Please select proper date interval", Toast.LENGTH_LONG).show()
                        } else {
                            edtEnd.text = sEndDate
                        }
                    }, year, monthOfYear, dayOfMonth)
                    // Setting maxDate to now keeps future dates out of the range.
                    datePickerDialog.datePicker.maxDate = c.timeInMillis
                    datePickerDialog.show()
                }

                edtStart.setOnClickListener {
                    val c = Calendar.getInstance()
                    val year = c.get(Calendar.YEAR)
                    val monthOfYear = c.get(Calendar.MONTH)
                    val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
                    val datePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        edtStart.text = "%d-%02d-%02d".format(year, monthOfYear + 1, dayOfMonth)
                        // Picking a new start clears the end date, so the end must be chosen again
                        // and checked against the new start.
                        edtEnd.text = ""
                    }, year, monthOfYear, dayOfMonth)
                    datePickerDialog.datePicker.maxDate = c.timeInMillis
                    datePickerDialog.show()
                }

                // By-year takes priority. A custom range needs both dates filled in, and with
                // neither option checked the dialog stays open.
                tvSubmit.setOnClickListener {
                    if (cbByYear.isChecked) {
                        dialog.dismiss()
                        manageReport("cbByYear", "", "")
                    } else if (cbCustom.isChecked) {
                        if (edtEnd.text.toString().equals("") || edtStart.text.toString().equals("")) {
                            Toast.makeText(context, "Please select date interval", Toast.LENGTH_LONG).show()
                        } else {
                            dialog.dismiss()
                            manageReport("cbCustom", edtStart.text.toString(), edtEnd.text.toString())
                        }
                    } else {
                        Toast.makeText(context, "Please Select Any Option!", Toast.LENGTH_LONG).show()
                    }

                }
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }

                // The two checkboxes act as a radio pair, and the custom date fields are visible
                // only in custom mode.
                cbByYear.setOnClickListener {
                    llCustom.visibility = View.GONE
                    cbByYear.isChecked = true
                    cbCustom.isChecked = false
                }

                cbCustom.setOnClickListener {
                    llCustom.visibility = View.VISIBLE
                    cbByYear.isChecked = false
                    cbCustom.isChecked = true
                }

                // The height is half the screen, and the width is the smaller of the screen width
                // and that height. For example, a 1080x2160 screen gives a 1080x1080 dialog.
                dialog.window!!.setLayout(Math.min(width, height / 2), height / 2)
                dialog.show()
            }
        }

    }

    /**
     * The tag picks the mode; any other tag does nothing. The raw yyyy-MM-dd dates go to the
     * queries, and a readable label is built alongside them. For example, 2024-03-05 to 2024-04-10
     * gives "Mar 05 - Apr 10, 2024" with month names from the default locale. If a date fails to
     * parse, its half of the label stays empty.
     */
    fun manageReport(tag: String, edtStart: String, edtEnd: String) {
        if (tag.equals("cbCustom")) {
            var start = ""
            var end = ""

            try {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(edtStart)
                start = SimpleDateFormat("MMM dd").format(date)
            } catch (e: Exception) {
            }

            try {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(edtEnd)
                end = SimpleDateFormat("MMM dd, yyyy").format(date)
            } catch (e: Exception) {
            }

            getReportRecord(edtStart, edtEnd, "$start - $end", tag)
        } else if (tag.equals("cbByYear")) {

            Calendar.getInstance()
            // year follows the title, so a by-year export covers the year being browsed, which may
            // not be the current one. The dates are zero-padded, like the custom range dates.
            val sStartDate = "$year-01-01"
            val sEndDate = "$year-12-31"


            var start = ""
            var end = ""

            try {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(sStartDate)
                start = SimpleDateFormat("MMM dd").format(date)
            } catch (e: Exception) {
            }

            try {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(sEndDate)
                end = SimpleDateFormat("MMM dd, yyyy").format(date)
            } catch (e: Exception) {
            }

            // For the year 2023 this passes 2023-01-01, 2023-12-31 and the label "Jan 01 - Dec 31,
            // 2023".
            getReportRecord(sStartDate, sEndDate, "$start - $end", tag)

        }


    }

    /**
     * Runs synchronously and in two phases: first one total for the range, then one row per day
     * with its sessions. Failures are printed and skipped, so ReportActivity is started with
     * whatever was gathered.
     */
    fun getReportRecord(edtStart: String, edtEnd: String, intervalDate: String, tag: String) {
        var total_hours = ""

        var mCursor: Cursor? = null

        try {
            mCursor = databaseHelper.SelectTotalHours(edtStart, edtEnd)
            // Only the first row is read. With no rows, total_hours stays an empty string and is
            // passed on as is.
            if (mCursor!!.moveToFirst()) {
                val totalTime = mCursor.getInt(mCursor.getColumnIndex("totalTime"))
                total_hours = Constants.calculateTime(totalTime).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (mCursor != null) mCursor.close()
            } catch (e: Exception) {
            }

        }

        finalArrayList = ArrayList()
        timeCardIDlist = ArrayList()

        var cursor: Cursor? = null

        try {
            cursor = databaseHelper.SelectReportDetail(edtStart, edtEnd)
            if (cursor!!.moveToFirst()) {
                do {
                    timeCardIDlist.add(ReportDateModel(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID)),
                            cursor.getString(cursor.getColumnIndex(DatabaseHelper.TIMECARD_DATE)),
                            cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME)),
                            cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MANUAL_TOTAL_HOURS))))
                } while (cursor.moveToNext())


                // Each card returned by the range query leads to a second query for its sessions,
                // looked up by card id and date.
                for (i in timeCardIDlist.indices) {
                    val reportHistoryListModel = ReportHistoryListModel()
                    reportHistoryListModel.date = timeCardIDlist[i].date
                    reportHistoryListModel.manualTotalHour = Constants.calculateTime(timeCardIDlist[i].manualHours)
                    reportHistoryListModel.totalTime = Constants.calculateTime(timeCardIDlist[i].totalTime)

                    var mCursor: Cursor? = null
                    try {

                        mCursor = databaseHelper.SelectTimeCardDetailsDataNoLimit(timeCardIDlist[i].timeCardID, timeCardIDlist[i].date)
                        val checkInOutModelList: ArrayList<CheckInOutModel> = java.util.ArrayList()
                        if (mCursor!!.moveToFirst()) {
                            do {
                                val checkInOutModel: CheckInOutModel = CheckInOutModel()
                                val startTime = mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.START_TIME))
                                val stopTime = mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                                val remarkCheckIn = mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.REMARK_CHECKIN))
                                val remarkCheckOut = mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.REMARK_CHECKOUT))
                                val duration = mCursor.getInt(mCursor.getColumnIndex(DatabaseHelper.DURATION_MINS))

                                // Start and stop times go through convertTimeTo12, while the
                                // DURATION_MINS value is stored unformatted.
                                checkInOutModel.checkInTime = Constants.convertTimeTo12(startTime)
                                checkInOutModel.checkOutTime = Constants.convertTimeTo12(stopTime)
                                checkInOutModel.remarkCheckIn = remarkCheckIn
                                checkInOutModel.remarkCheckOut = remarkCheckOut
                                checkInOutModel.totalTime = duration
                                checkInOutModelList.add(checkInOutModel)

                            } while (mCursor.moveToNext())
                            // The sessions are attached only when at least one row exists;
                            // otherwise remarkList is left as the model created it.
                            reportHistoryListModel.remarkList!!.addAll(checkInOutModelList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    } finally {
                        mCursor!!.close()
                    }
                    // The row is added after its own try block, so a day whose session query fails
                    // still appears, without sessions.
                    finalArrayList.add(reportHistoryListModel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                cursor!!.close()
            } catch (e: Exception) {
            }
        }
        // The rows reach ReportActivity through the shared Constants.finalArrayList, which is
        // replaced with a copy here. Only the label, the total and the raw dates travel as intent
        // extras.
        Constants.finalArrayList = ArrayList()
            Constants.finalArrayList.addAll(finalArrayList)
            startActivity(Intent(context, ReportActivity::class.java)
                .putExtra(ParamArgs.INTERVAL_DATE, intervalDate)
                .putExtra(ParamArgs.TOTAL_HOURS, total_hours)
                .putExtra(ParamArgs.START_DATE, edtStart)
                .putExtra(ParamArgs.END_DATE, edtEnd))

    }
}
