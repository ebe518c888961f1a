/*
 * Turns the hours and minutes typed for one day into a single minute count and stores it as that
 * date's card. The same count is copied into the week screen's in-memory day before this screen
 * closes. onCreate runs the three BaseActivity steps in order, and initViews picks the day model
 * that saveManualHours later changes. The week screen must be alive in Constants.mainActivity,
 * because the model, the adapter and the week counter are all reached through it.
 */
package com.ixdania.trackmyhours.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.database.DatabaseHelper
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.util.Constants

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Adds hours by hand for the week screen's row given by the extra "position". They are saved in
 * minutes as both the total and the manual total of that day's card.
 */
class AddManualHourActivity : BaseActivity(), View.OnClickListener {

    lateinit var databaseHelper: DatabaseHelper
    lateinit var checkInOutModel: CheckInOutModel
    lateinit var edtHours: EditText
    lateinit var edtMinutes: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_manual_hour)

        findViews()
        initViews()
        setListeners()
    }

    override fun findViews() {
        edtHours = findViewById(R.id.edtHours)
        edtMinutes = findViewById(R.id.edtMinutes)
        databaseHelper = DatabaseHelper(this)
    }

    override fun initViews() {
        // A missing "position" extra falls back to row 0. The model is the list's own object, not
        // a copy, so the fields saveManualHours sets later show on the week screen without a
        // reload.
        checkInOutModel = Constants.mainActivity!!.checkInOutArrayList!![intent.getIntExtra("position", 0)]
        findViewById<TextView>(R.id.txtDayName).text = checkInOutModel.weekDay
        findViewById<TextView>(R.id.txtDate).text = checkInOutModel.currentDate
    }

    override fun setListeners() {
        findViewById<View>(R.id.iv_back_btn).setOnClickListener(this)
        findViewById<View>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back_btn -> onBackPressed()
            R.id.tvSubmit -> saveManualHours()
        }
    }

    /**
     * An empty field counts as 0. With nothing entered nothing is saved.
     */
    fun saveManualHours() {
        // Example: "7" and "30" give 7 * 60 + 30 = 450 minutes. Blank or non-numeric text counts
        // as 0 for its field.
        val minutes = (edtHours.text.toString().toIntOrNull() ?: 0) * 60 + (edtMinutes.text.toString().toIntOrNull() ?: 0)
        if (minutes == 0) {
            Toast.makeText(this, "Please enter hours", Toast.LENGTH_LONG).show()
            return
        }
        val date = checkInOutModel.currentDate
        // The zone is stored by its short standard-time name, whether or not daylight saving is in
        // effect now.
        val timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        val addedOn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

        var timecardId = 0
        // A timecardId of 0 means the date has no card yet. A found card is updated in place;
        // otherwise the id returned by addTimeCard is kept, so the in-memory day points at the new
        // row.
        val cursor = databaseHelper.SelectTimeCardData(date)!!
        if (cursor.moveToFirst()) {
            timecardId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
        }
        cursor.close()
        if (timecardId > 0) {
            databaseHelper.updateTimeCard(timecardId, date, minutes, timeZone, minutes, addedOn)
        } else {
            timecardId = databaseHelper.addTimeCard(date, minutes, timeZone, minutes, addedOn)
        }

        // The week screen keeps the day in memory too, as deleteManualRecord clears it there.
        checkInOutModel.timecardId = timecardId
        checkInOutModel.manual_total_hours = minutes
        checkInOutModel.totalTime = minutes
        val mainActivity = Constants.mainActivity!!
        // The model fields must be set before this redraw and the week total recount. For 450
        // minutes the week screen then reads "Week Total: 7h 30m".
        mainActivity.weekTimeCardAdapter!!.updateData(mainActivity.checkInOutArrayList!!)
        mainActivity.getWeekWiseCounter()
        finish()
    }
}
