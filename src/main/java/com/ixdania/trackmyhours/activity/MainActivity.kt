/*
 * Runs the main screen: it shows the current Sunday-to-Saturday week of time cards, lets the user
 * check in and out with a remark, and keeps per-day and weekly minute totals in step with
 * DatabaseHelper. onCreate calls findViews, initViews and setListeners in that order. The first
 * sets up ads and reads the running card id, the second builds seven day models and fills them
 * from the database, and the third decides from that id whether a session is running. A check-in
 * or check-out click opens RemarkPopUp, whose Submit writes the card and session rows, flips
 * checkedIn and the header, and re-runs refreshList and the one-minute timer. The day models in
 * checkInOutArrayList, indexed 0 for Sunday to 6 for Saturday, share with
 * Constants.currentlyRunningTracker, runningTimeCardID and the TIMECARD_ID and DATE preferences
 * the job of marking the running day.
 */
package com.ixdania.trackmyhours.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.ixdania.trackmyhours.Adapter.WeekTimeCardAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.database.DatabaseHelper
import com.ixdania.trackmyhours.model.CheckInOutListModel
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.Preferences

import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

import org.jsoup.Jsoup

/**
 * The activity is itself the click listener for the history and check-in buttons; every other
 * listener in the screen is an inline object or lambda.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    companion object {
        var TAG: String = MainActivity::class.java.simpleName

    }

    /**
     * Scratch reference reassigned for each of the seven days in initViews; the list keeps every
     * instance, so this field ends up pointing at Saturday's model.
     */
    lateinit var checkInOutModel: CheckInOutModel
    /**
     * After initViews it holds seven day models in Sunday-to-Saturday order, so an index equals
     * DAY_OF_WEEK minus 1 (Sunday 1 gives 0, Saturday 7 gives 6).
     * Constants.currentlyRunningTracker and every position or item parameter here are indexes into
     * this list.
     */
    var checkInOutArrayList: ArrayList<CheckInOutModel>? = ArrayList()
    lateinit var header_title: TextView
    /**
     * Its listener requests a new ad after each close or failed load, so the check-out path only
     * has to test isLoaded before showing it.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * The task last scheduled by refreshTimer.
     */
    internal var myTimerTask: MyTimerTask? = null
    lateinit var databaseHelper: DatabaseHelper
    var flagDetails: Boolean = false

    /**
     * Stored TOTAL_TIME of the card for the date chosen in setListeners, or 0 when that date has
     * no card.
     */
    var totalCounter = 0
    /**
     * Copied from weekTotal once initViews has loaded every day.
     */
    var weekTotalCounter = 0
    lateinit var txt_Total: TextView
    lateinit var txt_week_Total: TextView
    /**
     * Day names in Sunday-first order; initViews gives entry k to the model for day k.
     */
    var weekDays: ArrayList<String>? = ArrayList()
    /**
     * Created once by setWeekDataAdapter; later refreshes go through updateData or
     * notifyDataSetChanged on the same instance.
     */
    var weekTimeCardAdapter: WeekTimeCardAdapter? = null
    lateinit var adview: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The order of these three calls matters: findViews stores the activity in Constants and
        // reads the running card id, initViews creates databaseHelper and fills the day list, and
        // setListeners needs both of them.
        findViews()

        initViews()
        setListeners()
        // The version check runs only when a connection is available; its result arrives later in
        // onPostExecute.
        if (Constants.isNetworkAvailable(this@MainActivity)) {
            GetVersionCode().execute()
        }
    }

    /**
     * Besides binding views, sets the shared state the rest of the screen relies on: the activity
     * in Constants, the running card id, the default running day and both ad loads.
     */
    override fun findViews() {

        val c = Calendar.getInstance()
        val value1: Int = c.getActualMaximum(Calendar.WEEK_OF_MONTH)

        println("getActualMaximum::" + value1);
        header_title = findViewById<TextView>(R.id.header_title)
        txt_week_Total = findViewById<TextView>(R.id.txt_week_Total)
        txt_Total = findViewById<TextView>(R.id.txt_Total)
        adview = findViewById<AdView>(R.id.adView)
        // Must run before the next line, which reads Constants.context to load the running
        // card id.
        Constants.mainActivity = this@MainActivity
        Constants.context = this@MainActivity

        // The id of the card that is still checked in; setListeners treats any value above 0 as a
        // running session.
        runningTimeCardID = Constants.getRunningTimeCardId(Constants.context!!)!!
        // The running day defaults to today, for example a Thursday (DAY_OF_WEEK 5) gives index 4.
        // initViews moves it to the day whose card id matches runningTimeCardID.
        Constants.currentlyRunningTracker = c.get(Calendar.DAY_OF_WEEK) - 1
        // Ads are initialised with the app id before any request is built.
        MobileAds.initialize(this@MainActivity, getString(R.string.admob_app_id))

        val adRequest = AdRequest.Builder().build()
        adview.loadAd(adRequest)

        mInterstitialAd = InterstitialAd(this@MainActivity)
        mInterstitialAd!!.adUnitId = getString(R.string.interestitial)
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        mInterstitialAd!!.loadAd(adRequest)
        // Keeps an interstitial ready: after a close or a failed load it requests another with the
        // same request, and a successful load is only logged.
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                Log.e(TAG, "onAdClosed: ")
                mInterstitialAd!!.loadAd(adRequest)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.e(TAG, "onAdFailedToLoad: ")
                mInterstitialAd!!.loadAd(adRequest)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.e(TAG, "onAdLoaded: ")
            }
        }
    }

    /**
     * Builds the week model from the database: dates for Sunday to Saturday, then for each day the
     * card id, manual hours, the first session's times and remarks, every session with its minutes
     * and the day total. The adapter is attached only after that.
     */
    override fun initViews() {
        // Day keys are "yyyy-MM-dd" strings. setListeners and the submit handler look cards up
        // with the same format, so all of them must agree.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val c = Calendar.getInstance()
        // Moves to the Sunday (minimum DAY_OF_WEEK) of the current week, with weeks starting on
        // Sunday whatever the locale.
        c.firstDayOfWeek = Calendar.SUNDAY
        c.set(Calendar.DAY_OF_WEEK, c.getActualMinimum(Calendar.DAY_OF_WEEK))
        weekDays!!.add("Sunday")
        weekDays!!.add("Monday")
        weekDays!!.add("Tuesday")
        weekDays!!.add("Wednesday")
        weekDays!!.add("Thursday")
        weekDays!!.add("Friday")
        weekDays!!.add("Saturday")
        databaseHelper = DatabaseHelper(this@MainActivity)
        // Seven iterations, one day apart. For example, with today a Wednesday the calendar was
        // first moved back to Sunday, and the loop fills Sunday through Saturday of this week.
        for (k in 0..6) {
            checkInOutModel = CheckInOutModel()
            checkInOutModel.weekDay = weekDays!![k]
            val date = format.format(c.time)
            checkInOutModel.currentDate = date
            checkInOutArrayList!!.add(checkInOutModel)
            c.add(Calendar.DATE, 1)
        }

        // Declared outside the day loop, but each one is set or reset for every day before it is
        // read, so one day's values do not carry into the next.
        var TimecardId = 0
        var remark_checkin = ""
        var remark_checkout = ""
        var check_in_Time = ""
        var check_out_time = ""

        for (i in checkInOutArrayList!!.indices) {

            var cursor: Cursor? = null
            try {

                // The day's card row, if any; only the first row is read.
                cursor = databaseHelper.SelectTimeCardData(checkInOutArrayList!![i].currentDate)

                var manualTotalHours: Int

                // A day without a card gets id 0 and no manual hours; the detail queries below
                // still run with id 0.
                if (cursor!!.moveToFirst()) {
                    TimecardId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
                    manualTotalHours = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MANUAL_TOTAL_HOURS))
                    // A card checked in on an earlier day of the week stays the running day, so
                    // its open session keeps counting live instead of showing 0.
                    if (TimecardId == runningTimeCardID) {
                        Constants.currentlyRunningTracker = i
                    }
                } else {
                    TimecardId = 0
                    manualTotalHours = 0
                }

                checkInOutArrayList!![i].timecardId = TimecardId
                checkInOutArrayList!![i].manual_total_hours = manualTotalHours

                try {
                    check_in_Time = ""
                    check_out_time = ""
                    remark_checkin = ""
                    remark_checkout = ""
                    cursor.close()
                    // The first detail row supplies the times and remarks shown for the day; if
                    // there is none, all four stay empty.
                    cursor = databaseHelper.SelectTimeCardDetailsData(
                        TimecardId,
                        checkInOutArrayList!![i].currentDate
                    )

                    if (cursor!!.moveToFirst()) {
                        check_in_Time =
                                cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                        check_out_time =
                                cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                        remark_checkin =
                                cursor.getString(cursor.getColumnIndex(DatabaseHelper.REMARK_CHECKIN))
                        remark_checkout =
                                cursor.getString(cursor.getColumnIndex(DatabaseHelper.REMARK_CHECKOUT))
                    }

                    checkInOutArrayList!![i].checkInTime = check_in_Time
                    checkInOutArrayList!![i].checkOutTime = check_out_time
                    checkInOutArrayList!![i].remarkCheckIn = remark_checkin
                    checkInOutArrayList!![i].remarkCheckOut = remark_checkout


                    cursor!!.close()
                    // Every session row of the day; each becomes one list entry with its own
                    // minutes.
                    cursor = databaseHelper.SelectTimeCardAllDetails(
                        TimecardId,
                        checkInOutArrayList!![i].currentDate
                    )
                    var counter = 0

                    val checkInOutListModels = ArrayList<CheckInOutListModel>()
                    if (cursor!!.count > 0) {
                        var diff: Int
                        cursor.moveToFirst()
                        do {
                            check_in_Time =
                                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                            check_out_time =
                                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))

                            // An empty stop time marks an open session. It is measured from its
                            // start to the current minute only on the running day, using
                            // Constants.calculateTimeMinutes. An open session on any other day
                            // adds 0.
                            if (check_out_time.equals("", ignoreCase = true)) {
                                val dateFormat: DateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val date = Calendar.getInstance()
                                val strdate = dateFormat.format(date.time)
                                if (Constants.currentlyRunningTracker == i) {
                                    diff = Constants.calculateTimeMinutes(check_in_Time, strdate)
                                } else {
                                    diff = 0
                                }
                                // flag ends up describing the last row the cursor returns: true
                                // while that row is open, false once it has a stop time.
                                // RemarkPopUp uses it to decide which remark a choice fills.
                                checkInOutArrayList!![i].flag = true
                            } else {
                                diff = Constants.calculateTimeMinutes(check_in_Time, check_out_time)
                                checkInOutArrayList!![i].flag = false
                            }

                            val checkInOutListModel = CheckInOutListModel()
                            checkInOutListModel.checkInTime = check_in_Time
                            checkInOutListModel.checkOutTime = check_out_time
                            checkInOutListModel.counter = diff
                            counter += diff

                            checkInOutListModels.add(checkInOutListModel)
                        } while (cursor.moveToNext())
                    }
                    // totalTime is the sum of the session minutes, for example sessions of 60 and
                    // 45 plus an open session on another day give 105.
                    checkInOutArrayList!![i].checkInOutList = checkInOutListModels
                    checkInOutArrayList!![i].totalTime = counter

                    // refreshList queries the same sessions again and also updates the Today label
                    // and, through getWeekWiseCounter, weekTotal.
                    val timecardiId = checkInOutArrayList!![i].timecardId
                    refreshList(
                        timecardiId,
                        checkInOutArrayList!![i].currentDate,
                        i
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor!!.close()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                if (cursor!=null){
                    cursor.close()
                }
            }

        }


        // weekTotal was set by the getWeekWiseCounter calls made from refreshList during the loop.
        weekTotalCounter=weekTotal

        // Attaching the adapter after the loop means it starts with all seven days already filled.
        RV_weektimecard!!.setHasFixedSize(true)
        RV_weektimecard!!.setLayoutManager(LinearLayoutManager(this@MainActivity))
        setWeekDataAdapter()
    }

    /**
     * Weekly minutes; every getWeekWiseCounter call recomputes it from zero.
     */
    var weekTotal:Int=0

    /**
     * Rebuilds one day's sessions and total from the database. Unlike initViews, it leaves flag
     * untouched and adds an open session to the total only when item is the running day. It then
     * sets the Today label if item is today and, on the UI thread, recomputes the week total and
     * redraws the list. item is a list index from 0 to 6.
     */
    fun refreshList(timeCardId: Int, currentDate: String, item: Int) {
        val cursor = databaseHelper.SelectTimeCardAllDetails(
            timeCardId,
            currentDate
        )
        var check_in_Time = ""
        var check_out_time = ""

        var counter = 0
        val checkInOutListModels = ArrayList<CheckInOutListModel>()
        if (cursor!!.count > 0) {
            var diff: Int
            cursor.moveToFirst()
            do {
                check_in_Time =
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                check_out_time =
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                if (check_out_time.equals("", ignoreCase = true)) {
                    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    val date = Calendar.getInstance()
                    val strdate = dateFormat.format(date.time)
                    // Same rule as in initViews: only the running day's open session grows with
                    // the clock.
                    if (Constants.currentlyRunningTracker == item) {
                        diff = Constants.calculateTimeMinutes(check_in_Time, strdate)
                        counter += Constants.calculateTimeMinutes(check_in_Time, strdate)
                    } else {
                        diff = 0
                    }
                } else {
                    diff = Constants.calculateTimeMinutes(check_in_Time, check_out_time)
                    counter += Constants.calculateTimeMinutes(check_in_Time, check_out_time)
                }

                val checkInOutListModel = CheckInOutListModel()
                checkInOutListModel.checkInTime = check_in_Time
                checkInOutListModel.checkOutTime = check_out_time
                checkInOutListModel.counter = diff
                checkInOutListModels.add(checkInOutListModel)

            } while (cursor.moveToNext())
        }
        // Both the list and totalTime are replaced, so getWeekWiseCounter reads the live total for
        // the running day.
        checkInOutArrayList!![item].checkInOutList = checkInOutListModels

        checkInOutArrayList!![item].totalTime = counter
        try {
            val calendar = Calendar.getInstance()
            val day: Int = calendar.get(Calendar.DAY_OF_WEEK)

            // The Today label only follows today's index, for example Saturday (DAY_OF_WEEK 7)
            // matches item 6.
            if (item == (day - 1)) {
                txt_Total.setText("Today: " + Constants.calculateTime(counter))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                cursor.close()
            } catch (e: Exception) {
            }
        }



        // The week total is recomputed before the adapter redraws, so the label and the list show
        // the same data.
        runOnUiThread {
            getWeekWiseCounter()


            weekTimeCardAdapter!!.notifyDataSetChanged()
        }

    }

    /**
     * Adds up the stored TOTAL_TIME of every day except the running one, which uses its in-memory
     * totalTime instead, so a live open session counts before it is written. Example: Monday
     * stored 120 and Tuesday running with totalTime 45, with no other cards, give 165 minutes.
     */
    fun getWeekWiseCounter() {
        weekTotal=0
        for (i in checkInOutArrayList!!.indices) {

            try {
                val checkInOutModel = checkInOutArrayList!![i]

                // A day without a card adds 0; any exception skips that day without a message.
                val cursor = databaseHelper.SelectTimeCardData(checkInOutModel.currentDate)!!

                var Total_time = 0
                if (cursor.moveToFirst()) {
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                    Total_time = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
                    Log.d("Total Time", "Total Time$Total_time")
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MANUAL_TOTAL_HOURS))
                }
                cursor.close()

                if (Constants.currentlyRunningTracker == i) {
                    Log.d("Total Time", "currentlly Time" + checkInOutArrayList!![i].totalTime)
                    weekTotal = weekTotal + checkInOutArrayList!![i].totalTime
                } else {

                    weekTotal = weekTotal + Total_time

                }

            } catch (e: Exception) {
            }

        }

        Log.d("weekTotal", "weekTotal" + weekTotal)
        // Constants.calculateTime formats the minutes for the label.
        txt_week_Total.setText("Week Total: " + Constants.calculateTime(weekTotal))

    }


    /**
     * Creates the adapter on the first call and afterwards only hands the list to updateData, so
     * the RecyclerView keeps one adapter. The adapter receives today's DAY_OF_WEEK (1 for Sunday
     * to 7 for Saturday), not the 0-based index.
     */
    private fun setWeekDataAdapter() {
        val calendar = Calendar.getInstance()
        val day: Int = calendar.get(Calendar.DAY_OF_WEEK)
        if (weekTimeCardAdapter != null) {
            weekTimeCardAdapter!!.updateData(checkInOutArrayList!!)
        } else {

            weekTimeCardAdapter = WeekTimeCardAdapter(
                this@MainActivity,
                day,
                checkInOutArrayList!!,
                WeekTimeCardClickListener(this@MainActivity)
            );

            RV_weektimecard!!.adapter = weekTimeCardAdapter
        }


    }

    /**
     * Besides wiring the two buttons, this restores the check-in state. It reads the card for the
     * saved DATE preference, or for today when that is empty, and turns a nonzero
     * runningTimeCardID into the checked-in header, button text and a running timer.
     */
    override fun setListeners() {
        iv_history_btn!!.setOnClickListener(this)
        TV_Check_in_btn!!.setOnClickListener(this)

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var currentDate = sdf.format(Date())
        // The submit handler stores the card's day here when that day is today and clears it on a
        // running check-out, so a session started on an earlier day is looked up by its own date.
        val date = Preferences.getString(Preferences.DATE)
        if (!date.equals("")) {
            currentDate = date
        }

        var cursor: Cursor? = null
        var TimecardId = 0
        try {
            cursor = databaseHelper.SelectTimeCardData(currentDate)

            if (cursor!!.moveToFirst()) {
                TimecardId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                totalCounter = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
            } else {
                TimecardId = 0
                totalCounter = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor!=null)
                cursor!!.close()
        }

        if (TimecardId > 0) {
            var check_in_Time: String
            var check_out_time: String
            try {
                cursor = databaseHelper.SelectTimeCardDetailsData(TimecardId, currentDate)

                if (cursor!!.moveToFirst()) {
                    check_in_Time =
                            cursor.getString(cursor.getColumnIndex(DatabaseHelper.START_TIME))
                    check_out_time =
                            cursor.getString(cursor.getColumnIndex(DatabaseHelper.STOP_TIME))
                    if (check_out_time.equals("", ignoreCase = true)) {
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                        val c = Calendar.getInstance()
                        Constants.calculateTimeMinutes(check_in_Time, dateFormat.format(c.time))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                cursor!!.close()
            }

        }

        // checkedIn starts false and is set here only from the saved id; after this, the submit
        // handler keeps it in step.
        if (runningTimeCardID > 0) {
            checkedIn = true
        }



        if (checkedIn) {
            header_title!!.text = "Checked in! Tracker is running..."
            TV_Check_in_btn!!.text = "Check Out"
            Constants.runningHour = 0
            checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            Calendar.getInstance()

            // Starts the one-minute refresh for the running day, with checkinflag true.
            refreshTimer(Constants.currentlyRunningTracker, true);
        } else {
            TV_Check_in_btn!!.text = "Check In"
            header_title!!.text = "Checked out!"
            checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

        }

    }

    /**
     * At most one timer is kept here: refreshTimer replaces it and a running check-out cancels it.
     */
    var t: Timer? = Timer()

    /**
     * Cancels any earlier timer first. A cancelled Timer cannot accept new tasks, so a fresh one
     * is made for every schedule. Each call therefore leaves a single pending run for position.
     */
    fun refreshTimer(position: Int, checkinflag: Boolean) {
        if (t != null) {
            t!!.cancel()
            t = null
        }

        t = Timer()
        myTimerTask = MyTimerTask(position, checkinflag)

        // Runs once, one minute from now
        t!!.schedule(myTimerTask, 60000)
    }


    /**
     * Carries the day index and mode to the runnable that run hands to the UI thread.
     */
    inner class MyTimerTask(var position: Int, var checkinflag: Boolean) :
        TimerTask() {
        val activity = this@MainActivity

        /**
         * Timer calls this on its own background thread, so the work is passed to the UI thread
         * instead of touching views here.
         */
        override fun run() {


            runOnUiThread(MyTimerTaskRunRunnable(this))

        }

    }

    /**
     * Card id of the running session, 0 when none. Set from Constants in findViews and by the
     * submit handler.
     */
    var runningTimeCardID: Int = 0

    /**
     * Same work as the three-argument refreshList, but it looks up the card id and date from the
     * day at position and posts the call to the UI thread.
     */
    fun refreshList(position: Int) {
        runOnUiThread { refreshList(checkInOutArrayList!![position].timecardId, checkInOutArrayList!![position].currentDate, position) }

    }
    /**
     * True while a session runs; it decides whether the check-in button checks out or checks in.
     */
    var checkedIn = false
    /**
     * Only the history and check-in buttons register this listener, so any other id falls through
     * without action.
     */
    override fun onClick(v: View?) {

        if (v!!.id == iv_history_btn!!.id) {
            val intent = Intent(this@MainActivity, HistoryActivity::class.java)
            startActivity(intent)

        } else if (v.id == TV_Check_in_btn!!.id) {
            val calendar = Calendar.getInstance()

            // A running day that has manual hours must lose them first. The dialog's Yes deletes
            // them and clicks again, and this check then passes.
            if (checkInOutArrayList!![Constants.currentlyRunningTracker].manual_total_hours>0){
                alertManualHourDialog(this@MainActivity);
            }else {


                // Minute-precision timestamp, the same format the session rows store and
                // calculateTimeMinutes compares.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val strdate = dateFormat.format(Date())

                // checkedIn means this click checks out, so the running day gets the current time
                // as check-out. Otherwise it checks in on today's row and clears any previous
                // check-out.
                if (checkedIn) {

                    checkInOutArrayList!![Constants.currentlyRunningTracker].checkOutTime =
                            strdate
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                } else {

                    // A check-in always goes on today's row, for example Monday (DAY_OF_WEEK 2) is
                    // index 1, and that row becomes the running day.
                    Constants.currentlyRunningTracker = calendar.get(Calendar.DAY_OF_WEEK) - 1
                    checkInOutArrayList!![Constants.currentlyRunningTracker].checkInTime =
                            strdate
                    checkInOutArrayList!![Constants.currentlyRunningTracker].checkOutTime =
                            ""
                }

                // The times set above live only in the model until Submit writes them; Cancel
                // leaves them there and keeps checkedIn unchanged.
                RemarkPopUp(Constants.currentlyRunningTracker, !checkedIn)
            }
        }
    }



    /**
     * position is the day index. isCheckin picks the layout and is passed to refreshTimer on
     * submit. Remarks chosen here are written together with the times the button stored on the
     * day's model.
     */
    fun RemarkPopUp(position: Int, isCheckin: Boolean) {
        val dialogRemark = Dialog(this@MainActivity)
        dialogRemark.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogRemark.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (isCheckin) {
            dialogRemark.setContentView(R.layout.check_in_pops)
        } else {
            dialogRemark.setContentView(R.layout.check_out_pops)
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val relativeOtherText = dialogRemark.findViewById<RelativeLayout>(R.id.otherLayout)
        val editTextOther = dialogRemark.findViewById<EditText>(R.id.txtOtherText)
        val checkBoxWork = dialogRemark.findViewById<CheckBox>(R.id.cbforWork)
        val checkBoxMeal = dialogRemark.findViewById<CheckBox>(R.id.check_for_meal_brk)
        val checkBoxOther = dialogRemark.findViewById<CheckBox>(R.id.check_for_other)
        val tvCancel = dialogRemark.findViewById<TextView>(R.id.tvCancel)
        val tvSubmit = dialogRemark.findViewById<TextView>(R.id.tvSubmit)

        // Captured by the listeners below. The day's flag decides which one a
        // choice fills: false fills the check-in remark, true fills the check-out remark.
        var remarkCheckIn = ""
        var remarkCheckOut = ""

        // Work, Meal and Other act as one radio group: each click clears the other two, and Work
        // and Meal also hide the free-text field.
        checkBoxWork.setOnClickListener { view ->
            val checkBox = view as CheckBox
            checkBoxMeal.isChecked = false
            checkBoxOther.isChecked = false
            relativeOtherText.visibility = View.GONE
            // Unchecking gives an empty remark, which Submit refuses to save.
            val remark = if (checkBox.isChecked) checkBox.text.toString() else ""
            if (!checkInOutArrayList!![position].flag) {
                remarkCheckIn = remark
            } else {
                remarkCheckOut = remark
            }
        }

        checkBoxMeal.setOnClickListener { view ->
            val checkBox = view as CheckBox
            checkBoxWork.isChecked = false
            checkBoxOther.isChecked = false
            relativeOtherText.visibility = View.GONE
            val remark = if (checkBox.isChecked) checkBox.text.toString() else ""
            if (!checkInOutArrayList!![position].flag) {
                remarkCheckIn = remark
            } else {
                remarkCheckOut = remark
            }
        }

        checkBoxOther.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Unchecking Other hides the text field and clears the remark; checking it shows
                // the field and takes whatever text it already holds.
                if (!checkBoxOther.isChecked) {
                    checkBoxWork.isChecked = false
                    checkBoxMeal.isChecked = false
                    relativeOtherText.visibility = View.GONE
                    if (!checkInOutArrayList!![position].flag) {
                        remarkCheckIn = ""
                    } else {
                        remarkCheckOut = ""
                    }

                } else {
                    checkBoxWork.isChecked = false
                    checkBoxMeal.isChecked = false
                    relativeOtherText.visibility = View.VISIBLE
                    if (!checkInOutArrayList!![position].flag) {
                        remarkCheckIn=editTextOther.text.toString()
                    } else {
                        remarkCheckOut=editTextOther.text.toString()
                    }
                }
            }
        })



        // Every edit copies the whole text into the remark, so Submit reads the latest text.
        editTextOther.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!checkInOutArrayList!![position].flag) {
                    remarkCheckIn = s.toString()
                } else {
                    remarkCheckOut = s.toString()
                }
            }
        })

        // Submit writes the card total, then inserts or updates a session row, then flips the
        // checked-in UI and refreshes the day, the list and the timer.
        tvSubmit.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {

                // Only save once a check-in or check-out remark has been chosen
                if (!remarkCheckIn.equals("", ignoreCase = true)
                    || !remarkCheckOut.equals("", ignoreCase = true)) {

                    var TimecardId = 0
                    var TotalTime = 0

                    // The day key, in "yyyy-MM-dd" form, of the target row; the card and its
                    // sessions are looked up by it.
                    var strdate = checkInOutArrayList!![position].currentDate
                    var check_in_Time = ""
                    var check_out_time = ""
                    val dateFormat: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // Seconds-precision write time passed to every database call in this handler.
                    val currentDateEnd = dateFormat.format(Date())

                    try {
                        // Card id and stored total for the day; the id stays 0 when no card exists
                        // yet.
                        val cursor = databaseHelper.SelectTimeCardData(strdate)

                        if (cursor!!.moveToFirst()) {
                            TimecardId =
                                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                            TotalTime =
                                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TOTAL_TIME))
                        } else {
                            TotalTime = 0
                            TimecardId = 0
                        }
                        cursor.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A card already exists for this day, so this session's duration is added to
                    // the stored total. The duration runs up to the recorded check-out, which the
                    // Check Out button sets to the current minute. An empty check-out (a
                    // check-in) adds 0. For example, a stored 120 plus a diff of 90 is written
                    // back as 210.
                    if (TimecardId > 0) {
                        check_in_Time = checkInOutArrayList!![position].checkInTime.toString()
                        check_out_time = checkInOutArrayList!![position].checkOutTime.toString()

                        val diff: Int
                        if (!check_out_time!!.equals(
                                "",
                                ignoreCase = true
                            )
                        ) {
                            diff = Constants.calculateTimeMinutes(check_in_Time, check_out_time)

                        } else {
                            diff = 0
                        }

                        TotalTime += diff

                        databaseHelper.updateTimeCard(
                            TimecardId, strdate, TotalTime, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT),checkInOutArrayList!![position].manual_total_hours,
                            currentDateEnd
                        )


                        // When the day is today, the card is remembered as running in the
                        // TIMECARD_ID and DATE preferences and in runningTimeCardID; setListeners
                        // reads DATE from there.
                        val calendar = Calendar.getInstance()
                        if (calendar.get(Calendar.DAY_OF_WEEK) - 1 == position) {
                            Preferences.setInt(Preferences.TIMECARD_ID, TimecardId)
                            Preferences.setString(Preferences.DATE, strdate)
                            runningTimeCardID = TimecardId
                        }

                    } else {
                        // A day without a card gets a new one with total 0 and manual hours 0; the
                        // returned id is used below.
                        TimecardId = databaseHelper.addTimeCard(
                            strdate, 0, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT),0,
                            currentDateEnd
                        )
                        val calendar = Calendar.getInstance()
                        if (calendar.get(Calendar.DAY_OF_WEEK) - 1 == position) {
                            Preferences.setInt(Preferences.TIMECARD_ID, TimecardId)
                            Preferences.setString(Preferences.DATE, strdate)
                            runningTimeCardID = TimecardId
                        }

                    }
                    // Id of the first session row of the day, the row updateTimeCardDetail
                    // rewrites when a session is closed; 0 if the day has none.
                    var id = 0
                    try {
                        val cursor = databaseHelper.SelectTimeCardDetailsData(TimecardId, strdate)

                        if (cursor!!.moveToFirst()) {
                            id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DETAIL_ID))
                        } else {
                            id = 0
                        }
                        cursor.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Reads the card id back from the database, so the model gets the stored id
                    // even after an insert.
                    try {
                        val cursor = databaseHelper.SelectTimeCardData(strdate)

                        if (cursor!!.moveToFirst()) {
                            TimecardId =
                                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TIMECARD_ID))
                        }
                        cursor.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkInOutArrayList!![position].timecardId = TimecardId

                    val calendar = Calendar.getInstance()
                    // Running-day path: checkedIn decides between starting and closing a session,
                    // and the button, header and preferences flip afterwards.
                    if (Constants.currentlyRunningTracker == position) {

                        if (!checkedIn) {

                            // A check-in inserts a session row with the check-in time, the empty
                            // check-out set by onClick and 0 minutes. flag then turns true, so the
                            // next popup fills the check-out remark.
                            databaseHelper.addTimeCardDetail(
                                TimecardId, strdate,
                                checkInOutArrayList!![position].checkInTime.toString(),
                                checkInOutArrayList!![position].checkOutTime.toString(),
                                remarkCheckIn,
                                remarkCheckOut,
                                0,
                                currentDateEnd
                            )

                            checkInOutArrayList!![position].remarkCheckIn = ""+remarkCheckIn
                            checkInOutArrayList!![position].flag = true


                        } else {


                            // Minutes for the session being closed run from check-in to the stored
                            // check-out, or to the current minute when check-out is empty.
                            val CI = checkInOutArrayList!![position].checkInTime.toString()
                            val CO = checkInOutArrayList!![position].checkOutTime.toString()
                            val diff: Int
                            if (CO.equals("", ignoreCase = true)) {
                                val dateFormat: DateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val date = Calendar.getInstance()
                                val strdate = dateFormat.format(date.time)
                                if (Constants.currentlyRunningTracker == position) {
                                    diff = Constants.calculateTimeMinutes(CI, strdate)
                                } else {
                                    diff = 0
                                }
                            } else {
                                diff = Constants.calculateTimeMinutes(CI, CO)
                            }
                            // strdate here is the day key again, because the current-time value
                            // declared above is scoped to its block. The check-in remark comes
                            // from the model and the check-out remark from this dialog.
                            databaseHelper.updateTimeCardDetail(
                                id,
                                TimecardId,
                                strdate,
                                checkInOutArrayList!![position].checkInTime.toString(),
                                checkInOutArrayList!![position].checkOutTime.toString(),
                                checkInOutArrayList!![position].remarkCheckIn.toString(),
                                remarkCheckOut,
                                diff,
                                currentDateEnd
                            )
                            checkInOutArrayList!![position].flag = false
                        }
                        dialogRemark.dismiss()

                        if (Constants.currentlyRunningTracker == position) {
                            if (checkedIn) {
                                checkedIn = false
                                TV_Check_in_btn!!.text = "Check In"

                                // A running check-out clears the saved card id and date and
                                // runningTimeCardID, then cancels the pending timer.
                                Preferences.setInt(Preferences.TIMECARD_ID, 0)
                                Preferences.setString(Preferences.DATE, "")

                                runningTimeCardID = 0
                                try{
                                    t!!.cancel()
                                    t = null
                                }catch (e:Exception){}
                                Constants.runningHour = 0
                                header_title!!.text = "Checked out!"
                                checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

                            } else {
                                checkedIn = true

                                TV_Check_in_btn!!.text = "Check Out"

                                header_title!!.text = "Checked in! Tracker is running..."
                                checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
                            }
                        }
                        // updateData hands over the list, then refreshList recomputes the day's
                        // sessions, the Today label and the week total.
                        weekTimeCardAdapter!!.updateData(checkInOutArrayList!!)
                        refreshList(
                            checkInOutArrayList!![position].timecardId,
                            checkInOutArrayList!![position].currentDate,
                            position
                        )

                    } else {



                        // For a day that is not the running one, flag instead of checkedIn decides
                        // between inserting a session and closing the first one.
                        if (!checkInOutArrayList!![position].flag) {


                            databaseHelper.addTimeCardDetail(
                                TimecardId, strdate,
                                checkInOutArrayList!![position].checkInTime.toString(),
                                checkInOutArrayList!![position].checkOutTime.toString(),
                                remarkCheckIn,
                                remarkCheckOut,
                                0,
                                currentDateEnd
                            )

                            checkInOutArrayList!![position].remarkCheckIn = ""+remarkCheckIn
                            checkInOutArrayList!![position].flag = true


                        } else {

                            val CI = checkInOutArrayList!![position].checkInTime.toString()
                            val CO = checkInOutArrayList!![position].checkOutTime.toString()
                            val diff: Int
                            if (CO.equals("", ignoreCase = true)) {
                                val dateFormat: DateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val date = Calendar.getInstance()
                                val strdate = dateFormat.format(date.time)
                                if (Constants.currentlyRunningTracker == position) {
                                    diff = Constants.calculateTimeMinutes(CI, strdate)
                                } else {
                                    diff = 0
                                }
                            } else {
                                diff = Constants.calculateTimeMinutes(CI, CO)
                            }
                            databaseHelper.updateTimeCardDetail(
                                id,
                                TimecardId,
                                strdate,
                                checkInOutArrayList!![position].checkInTime.toString(),
                                checkInOutArrayList!![position].checkOutTime.toString(),
                                checkInOutArrayList!![position].remarkCheckIn.toString(),
                                remarkCheckOut,
                                diff,
                                currentDateEnd
                            )
                            checkInOutArrayList!![position].flag = false
                        }
                        dialogRemark.dismiss()

                        if (Constants.currentlyRunningTracker == position) {
                            if (checkedIn) {
                                checkedIn = false
                                TV_Check_in_btn!!.text = "Check In"
                                Preferences.setInt(Preferences.TIMECARD_ID, 0)
                                Preferences.setString(Preferences.DATE, "")

                                runningTimeCardID = 0
                                Constants.runningHour = 0

                                header_title!!.text = "Checked out!"
                                checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

                            } else {
                                checkedIn = true
                                TV_Check_in_btn!!.text = "Check Out"

                                header_title!!.text = "Checked in! Tracker is running..."
                                Constants.currentlyRunningTracker = calendar.get(Calendar.DAY_OF_WEEK) - 1
                                checkinCardview!!.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
                            }
                        }

                        weekTimeCardAdapter!!.updateData(checkInOutArrayList!!)
                        refreshList(
                            checkInOutArrayList!![position].timecardId,
                            checkInOutArrayList!![position].currentDate,
                            position
                        )
                    }


                    // Only the running day reschedules the one-minute timer, with this dialog's
                    // mode.
                    if (Constants.currentlyRunningTracker == position) {
                        refreshTimer(position, isCheckin)
                    }


                }
            }
        })

        // Cancel dismisses without writing anything.
        tvCancel.setOnClickListener { dialogRemark.dismiss() }

        dialogRemark.show()
    }

    /**
     * A one-button message dialog that shows title; OK only dismisses it.
     */
    fun alertDialog(title: String) {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val tv_ok = dialog.findViewById<TextView>(R.id.tvOk)

        txtTitle.text = "" + title

        tv_ok.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * Reuses the alert layout as a Yes/No question about manual hours already on the running day;
     * No only dismisses.
     */
    fun alertManualHourDialog(mContext: Context) {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val tv_ok = dialog.findViewById<TextView>(R.id.tvOk)
        val tv_yes = dialog.findViewById<TextView>(R.id.tvYes)
        val tv_no = dialog.findViewById<TextView>(R.id.tvNO)

        tv_ok.visibility=View.GONE
        tv_yes.visibility=View.VISIBLE
        tv_no.visibility=View.VISIBLE
        txtTitle.setText(mContext.getResources().getText(R.string.ManualHouralreadyCheck));

        tv_yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteManualRecord(Constants.currentlyRunningTracker)
                dialog.dismiss()
            }
        })

        tv_no.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Removes the manual records for the day's card, zeroes both in-memory totals and clicks the
     * check-in button again. onClick then passes the manual-hours check and opens the remark
     * popup.
     */
    fun deleteManualRecord(position: Int) {

        val TimecardID =checkInOutArrayList!![position].timecardId
             databaseHelper.deleteManualRecords(TimecardID)
        checkInOutArrayList!![position].manual_total_hours=0
        checkInOutArrayList!![position].totalTime=0
        TV_Check_in_btn.performClick()

    }

    /**
     * Shows the update prompt defined below for the given context.
     */
    fun showForceUpdateDialog(context: Context?) {
        val cdd = CustomUpdateDialogClass(context)
        cdd.show()
    }

    /**
     * Fetches the app's store listing in the background and reads a version name from it;
     * onPostExecute receives the result on the UI thread.
     */
    inner class GetVersionCode : AsyncTask<Void, String, String>() {
        val activity = this@MainActivity

        override fun doInBackground(vararg params: Void): String? {

            var newVersion: String? = null

            try {

                val doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                if (doc != null) {

                    // Finds elements whose own text contains "Current Version" and reads the text
                    // of their siblings. With several siblings or matches, the last one read wins,
                    // and the result stays null when nothing matches.
                    val elements =doc.getElementsContainingOwnText("Current Version")


                    for (element in elements) {
                        if (element.siblingElements() != null) {
                            val sibElements = element.siblingElements()
                            for (sibElement in sibElements) {
                                newVersion = sibElement.text()
                            }
                        }
                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Null after an IOException or when no matching element was found.
            return newVersion

        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            Log.d("onlineVersion", "onlineVersion ===>$onlineVersion")



            // Waits 500 ms through a Handler on the main thread, then passes a non-empty version
            // to GetVersionCodeOnPostExecuteRunnable; a null or empty result is dropped.
            Handler().postDelayed(
                {
                    if (onlineVersion != null && !onlineVersion.isEmpty()) {
                        GetVersionCodeOnPostExecuteRunnable(this, onlineVersion).run()
                    }
                },
                500
            )

        }
    }

    /**
     * Dialog whose Yes opens this app's store details through a market: intent and whose No only
     * closes it.
     */
    class CustomUpdateDialogClass(var c: Context?) : Dialog(c),
        View.OnClickListener {
        lateinit var yes: TextView
        lateinit var no: TextView
        var d: Dialog? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.update_dialog)
            yes = findViewById<TextView>(R.id.btn_yes)
            no = findViewById<TextView>(R.id.btn_no)
            yes.setOnClickListener(this)
            no.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_yes -> {
                    c!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c!!.packageName)))
                    dismiss()
                }
                R.id.btn_no -> dismiss()
                else -> {
                }
            }
            // Every click ends here, so the dialog also closes for ids not listed above.
            dismiss()
        }
    }

}
