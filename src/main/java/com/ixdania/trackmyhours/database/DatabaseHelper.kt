/*
 * Stores time tracking in a SQLite database with two tables: timecards, each holding a date and a
 * total time, and detail rows holding check-in and check-out entries tied to a timecard id and
 * date. Every write opens the writable database and closes it when done. Every read returns an
 * open Cursor that the caller has to close, or null if the query threw. Table and column names
 * come from companion fields, which onCreate and all the queries read, so the schema and the SQL
 * stay in step.
 */
package com.ixdania.trackmyhours.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context?) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null, DATABASE_VERSION
) {
    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. The CREATE
     * statements are built into companion fields first and then executed.
     */
    override fun onCreate(db: SQLiteDatabase?) {

        // Timecard table: an autoincrement id, the date, integer total_time and
        // manual_total_hours, a timezone string and an added_on string.
        CREATE_TABLE1 =
            "CREATE TABLE " + TIMECARD + "(" +
                    TIMECARD_ID + " INTEGER PRIMARY KEY autoincrement, " +
                    TIMECARD_DATE + " DATE, " +
                    TOTAL_TIME + " INTEGER, " +
                    TIME_ZONE + " TEXT, " +
                    MANUAL_TOTAL_HOURS + " INTEGER, " +
                    ADDED_ON + " TEXT)"
        // Detail rows point back to a timecard through timecard_id. No foreign key is declared,
        // and each row repeats the timecard's date as TEXT.
        CREATE_TABLE2 =
            "CREATE TABLE " + TIMECARD_DETAILS + "(" +
                    DETAIL_ID + " INTEGER PRIMARY KEY autoincrement, " +
                    TIMECARD_ID + " INTEGER, " + TIMECARD_DATE + " TEXT, " +
                    START_TIME + " TEXT, " + STOP_TIME + " TEXT, " +
                    REMARK_CHECKIN + " TEXT, " +
                    REMARK_CHECKOUT + " TEXT, " +
                    DURATION_MINS + " INTEGER, " +
                    ADDED_ON + " TEXT)"

        db?.execSQL(CREATE_TABLE1)
        db?.execSQL(CREATE_TABLE2)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Returns the new row id narrowed to Int. SQLiteDatabase.insert returns -1 when the insert
     * fails, so -1 reaches the caller in that case.
     */
    fun addTimeCard(
        TimeCardDate: String, totalTime: Int, timeZone: String,
        manual_total_hours: Int, added_on: String
    ): Int {
        val id: Long
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(TIMECARD_DATE, TimeCardDate)
        values.put(TOTAL_TIME, totalTime)
        values.put(TIME_ZONE, timeZone)
        // This stores the value as text, for example "5". The column has INTEGER affinity, so
        // SQLite converts numeric text like this to an integer.
        values.put(MANUAL_TOTAL_HOURS, "" + manual_total_hours)
        values.put(ADDED_ON, added_on)
        id = db.insert(TIMECARD, null, values)
        db.close()
        return id.toInt()
    }

    /**
     * The date is matched by exact string equality, so the caller must pass the same format the
     * row was saved with.
     */
    fun SelectTimeCardData(currentDate: String): Cursor? {
        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select * from $TIMECARD where $TIMECARD_DATE= ?",
                arrayOf(currentDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * BETWEEN includes both ends and compares strings, so it only works for dates in a sortable
     * form such as '<year>-03-01' to '<year>-03-31'. When no row matches, the query still returns
     * one row, and totalTime in that row is NULL.
     */
    fun SelectTotalHours(startDate: String, endDate: String): Cursor? {
        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select sum($TOTAL_TIME) as totalTime from $TIMECARD where $TIMECARD_DATE BETWEEN ? AND ?",
                arrayOf(startDate, endDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Returns the full timecard rows for the same inclusive range, sorted by their date string.
     */
    fun SelectReportDetail(startDate: String, endDate: String): Cursor? {
        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select * from $TIMECARD where $TIMECARD_DATE BETWEEN ? AND ? " +
                        " ORDER BY $TIMECARD_DATE",
                arrayOf(startDate, endDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * The Int id is written straight into the SQL while the date is bound. DESC with LIMIT 1 keeps
     * only the detail with the highest autoincrement id, which is the one inserted last.
     */
    fun SelectTimeCardDetailsData(timcardId: Int, currentDate: String): Cursor? {

        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select * from $TIMECARD_DETAILS where $TIMECARD_ID= $timcardId AND " +
                        "$TIMECARD_DATE= ? ORDER BY $DETAIL_ID DESC LIMIT 1",
                arrayOf(currentDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Returns every detail row for the timecard and date, in insertion order.
     */
    fun SelectTimeCardDetailsDataNoLimit(timcardId: Int, currentDate: String): Cursor? {

        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select * from $TIMECARD_DETAILS where $TIMECARD_ID= $timcardId AND " +
                        "$TIMECARD_DATE= ? ORDER BY $DETAIL_ID ASC",
                arrayOf(currentDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Returns the same rows as above, but with no ORDER BY, so SQLite does not guarantee their
     * order.
     */
    fun SelectTimeCardAllDetails(timcardId: Int, currentDate: String): Cursor? {

        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            c = db.rawQuery(
                "select * from $TIMECARD_DETAILS where $TIMECARD_ID= $timcardId AND " +
                        "$TIMECARD_DATE= ?",
                arrayOf(currentDate)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Overwrites every column of the timecard with the given id. Nothing tells the caller whether
     * a row actually matched.
     */
    fun updateTimeCard(
        timeCardId: Int, TimeCardDate: String, totalTime: Int, timeZone: String,
        manual_total_hours: Int, added_on: String
    ) {

        val db = this.writableDatabase
        val values = ContentValues()
        values.put(TIMECARD_DATE, TimeCardDate)
        values.put(TOTAL_TIME, totalTime)
        values.put(MANUAL_TOTAL_HOURS, manual_total_hours)
        values.put(TIME_ZONE, timeZone)
        values.put(ADDED_ON, added_on)
        db.update(TIMECARD, values, TIMECARD_ID + " = " + timeCardId, null)
        db.close()
    }

    /**
     * The new detail's row id is not returned, so a caller that needs it must query it back.
     */
    fun addTimeCardDetail(
        timecardId: Int, TimeCardDate: String, start_time: String,
        stop_time: String, remark_checkin: String, remark_checkout: String,
        duration_mins: Int, added_on: String
    ) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(TIMECARD_ID, timecardId)
        values.put(TIMECARD_DATE, TimeCardDate)
        values.put(START_TIME, start_time)
        values.put(STOP_TIME, stop_time)
        values.put(REMARK_CHECKIN, remark_checkin)
        values.put(REMARK_CHECKOUT, remark_checkout)
        values.put(DURATION_MINS, duration_mins)
        values.put(ADDED_ON, added_on)
        db.insert(TIMECARD_DETAILS, null, values)
        db.close()
    }

    /**
     * Overwrites every column of the detail row found by detail_id, including its timecard link
     * and its date.
     */
    fun updateTimeCardDetail(
        detail_id: Int, timecardId: Int, TimeCardDate: String,
        start_time: String, stop_time: String, remark_checkin: String,
        remark_checkout: String, duration_mins: Int, added_on: String
    ) {

        val db = this.writableDatabase
        val values = ContentValues()
        values.put(TIMECARD_ID, timecardId)
        values.put(TIMECARD_DATE, TimeCardDate)
        values.put(START_TIME, start_time)
        values.put(STOP_TIME, stop_time)
        values.put(REMARK_CHECKIN, remark_checkin)
        values.put(REMARK_CHECKOUT, remark_checkout)
        values.put(DURATION_MINS, duration_mins)
        values.put(ADDED_ON, added_on)
        db.update(TIMECARD_DETAILS, values, DETAIL_ID + " = " + detail_id, null)
        db.close()
    }

    /**
     * Adds up total_time for one calendar month by matching the date string as a prefix. totalTime
     * is NULL when no timecard falls in that month.
     */
    fun getMonthWiseRecord(month: Int, year: Int): Cursor? {
        var c: Cursor? = null
        val db = this.readableDatabase
        try {
            // The month goes into the pattern as two digits, so month 3 gives '<year>-03-%', the
            // form the dates are stored in.
            c = db.rawQuery(
                "select sum($TOTAL_TIME) as totalTime from $TIMECARD where " +
                        "$TIMECARD_DATE LIKE '$year-${"%02d".format(month)}-%'", null
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Removes only the timecard row. Detail rows that carry this timecard_id stay in the details
     * table.
     */
    fun deleteManualRecords(timeCardid: Int) {
        val db = this.writableDatabase
        db.delete(TIMECARD, TIMECARD_ID + " = " + timeCardid, null)
        db.close()
    }

    /**
     * The names are mutable vars that the queries read each time they run. Changing one after the
     * tables exist would make the SQL point at names the database file does not contain.
     */
    companion object {
        val DATABASE_VERSION = 1
        val DATABASE_NAME = "TrackMyhoursDatabase"

        /**
         * These stay empty until onCreate fills them in.
         */
        var CREATE_TABLE1 = ""
        var CREATE_TABLE2 = ""

        var TIMECARD_DETAILS = "tblTimeCardDetails"
        var DETAIL_ID = "detail_id"
        var TIMECARD_ID = "timecard_id"
        var TIMECARD_DATE = "timecard_date"
        var START_TIME = "start_time"
        var STOP_TIME = "stop_time"
        var REMARK_CHECKIN = "remark_checkin"
        var REMARK_CHECKOUT = "remark_checkout"
        var DURATION_MINS = "duration_mins"
        var ADDED_ON = "added_on"

        var TIMECARD = "tblTimeCards"
        var TOTAL_TIME = "total_time"
        var TIME_ZONE = "timezone"
        var MANUAL_TOTAL_HOURS = "manual_total_hours"
    }

}
