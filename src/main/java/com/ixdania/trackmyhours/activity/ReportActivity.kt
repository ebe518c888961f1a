/*
 * Shows a report for a date interval. It reads the interval text, total hours, and start and end
 * dates from the launching intent, displays the first two, and lists the entries held in
 * Constants.finalArrayList. onCreate runs findViews, initViews and setListeners in that order,
 * because the later steps use the views and context the first one assigns. The export button
 * passes the same four values, unchanged, to CreatePdfActivity.
 */
package com.ixdania.trackmyhours.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.Adapter.ReportHistoryListAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.database.DatabaseHelper
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.ParamArgs
import com.ixdania.trackmyhours.widgets.TypefaceTextView

class ReportActivity : BaseActivity(),View.OnClickListener {
    lateinit var context: Context
    lateinit var databaseHelper: DatabaseHelper
    lateinit var txtIntervalDate: TypefaceTextView
    lateinit var tv_history_title: TypefaceTextView
    lateinit var txtTotalHour: TypefaceTextView
    lateinit var rvWeekHistory: RecyclerView
    lateinit var iv_export_report_btn: AppCompatImageView

    /**
     * These four strings are filled from the launching intent in initViews, and sent out again
     * under the same ParamArgs keys when the export button starts CreatePdfActivity.
     */
    var total_hour : String = ""
    var intervalDate : String = ""
    var startDate : String = ""
    var endDate : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViews()
        initViews()
        setListeners()
    }

    override fun findViews() {
        txtIntervalDate = findViewById(R.id.txtIntervalDate)
        tv_history_title = findViewById(R.id.tv_history_title)
        txtTotalHour = findViewById(R.id.txtTotalHour)
        rvWeekHistory = findViewById(R.id.rvWeekHistory)
        iv_export_report_btn = findViewById(R.id.iv_export_report_btn)


        // context is set here, after the view lookups, and setListeners relies on it for the
        // layout manager and the adapter.
        context = this
        databaseHelper = DatabaseHelper(context)
    }

    override fun initViews() {
        // Each value is read by the same ParamArgs key that onClick later writes, so the PDF
        // screen receives exactly what this screen was given.
        total_hour = intent.getStringExtra(ParamArgs.TOTAL_HOURS)
        intervalDate = intent.getStringExtra(ParamArgs.INTERVAL_DATE)
        startDate = intent.getStringExtra(ParamArgs.START_DATE)
        endDate = intent.getStringExtra(ParamArgs.END_DATE)

        // Only the interval and the total are shown; the start and end dates are kept only so they
        // can be forwarded.
        txtIntervalDate.text =  ""+intervalDate
        txtTotalHour.text =   ""+total_hour
    }

    override fun setListeners() {
        findViewById<AppCompatImageView>(R.id.iv_back_btn).setOnClickListener(this)
        iv_export_report_btn.setOnClickListener(this)

        rvWeekHistory!!.setHasFixedSize(true)
        rvWeekHistory!!.layoutManager = LinearLayoutManager(context)

        // The list uses the shared Constants.finalArrayList directly, so it shows whatever that
        // list holds when this screen opens; the item click handler does nothing.
        rvWeekHistory!!.adapter = ReportHistoryListAdapter(context,
            Constants.finalArrayList,
            object : ReportHistoryListAdapter.onItemClickListener {
                override fun onItemClick(view: View, position: Int) {

                }
            })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back_btn -> {
                onBackPressed()
            }
            // Starts CreatePdfActivity with all four extras; nothing here finishes this screen, so
            // it stays beneath the new one.
            iv_export_report_btn.id -> {
                        startActivity(
                            Intent(
                                context,
                                CreatePdfActivity::class.java
                            ).putExtra(
                                ParamArgs.INTERVAL_DATE,
                                intervalDate
                            ).putExtra(
                                ParamArgs.TOTAL_HOURS,
                                total_hour
                            ).putExtra(
                                ParamArgs.START_DATE,
                                startDate
                            ).putExtra(
                                ParamArgs.END_DATE,
                                endDate
                            )

                        )

            }
        }


    }
}
