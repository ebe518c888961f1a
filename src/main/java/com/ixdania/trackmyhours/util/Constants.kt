/*
 * Process-wide shared state and time and version helpers live in one companion object. The fields
 * are mutable statics, so every caller reads and changes the same values for the life of the
 * process. The two calculateTime overloads chain: the string version parses two "yyyy-MM-dd HH:mm"
 * stamps, takes their difference in whole minutes and passes it to the Int version, which formats
 * it as hours and minutes. calculateTimeMinutes returns that same minute count as a number instead
 * of text.
 */
package com.ixdania.trackmyhours.util

import android.content.Context
import android.net.ConnectivityManager
import com.ixdania.trackmyhours.activity.MainActivity
import com.ixdania.trackmyhours.model.ReportHistoryListModel
import java.text.ParseException
import java.text.SimpleDateFormat

class Constants {
    companion object {

        var context: Context? = null
        var mainActivity: MainActivity? = null
        val Tracker_PREF = "TRACKER_PREF"
        var currentlyRunningTracker = 0
        var runningHour = 0
        /**
         * Shared list instance; changes made through it by one caller are seen by all others until
         * the var is reassigned.
         */
        var finalArrayList : ArrayList<ReportHistoryListModel> = ArrayList()
        var showUpdateDialog = true

        /**
         * Always returns null and takes no input.
         */
        fun add(): String? {
            return null
        }

        /**
         * The time between the two, as calculateTime(Int) shows minutes. Gives "" when either
         * string fails "yyyy-MM-dd HH:mm" parsing.
         */
        fun calculateTime(dateStart: String, dateStop: String): String? {
            // A new formatter per call uses the default time zone and locale and is never shared
            // between threads.
            val format = SimpleDateFormat(
                "yyyy-MM-dd HH:mm"
            )
            try {
                val date1 = format.parse(dateStart)
                val date3 = format.parse(dateStop)

                // Example: 09:15 to 17:45 is 30,600,000 ms, divided by 60,000 gives 510 minutes,
                // shown as "8h 30m"; integer division drops any leftover seconds.
                val difference = date3.time - date1.time
                val diffMinutes = difference / (60 * 1000)
                return calculateTime(diffMinutes.toInt())

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Formats a minute count: 150 gives "2h 30m", 120 gives "2h", 45 gives "45m" and 0 gives
         * "0m", since below 60 only minutes appear.
         */
        fun calculateTime(manualHours: Int): String? {
            try {
                val hours = manualHours / 60
                val mins = manualHours % 60
                return  if (manualHours >= 60){
                    if (mins == 0){
                        hours.toString() + "h"
                    } else {
                        hours.toString() +"h " + mins.toString() + "m"
                    }
                } else {
                    mins.toString() + "m"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Returns 0 when either string fails to parse, so a parse failure looks the same as two
         * equal times.
         */
        fun calculateTimeMinutes(dateStart: String, dateStop: String): Int {
            val format = SimpleDateFormat(
                "yyyy-MM-dd HH:mm"
            )
            try {
                val date1 = format.parse(dateStart)
                val date3 = format.parse(dateStop)

                val difference = date3.time - date1.time
                // Dividing by 1000 and then by 60 equals dividing by 60,000, as in calculateTime.
                val diffMinutes = difference / 1000 / 60

                return diffMinutes.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * Turns a "yyyy-MM-dd HH:mm" stamp into 12-hour text, so 14:05 becomes "02:05 PM" with a
         * locale-dependent marker; gives "" if parsing fails, and only ParseException is caught.
         */
        fun convertTimeTo12(time: String): String? {
            val _12HourSDF = SimpleDateFormat("hh:mm aa")
            val _24HourSDF = SimpleDateFormat("yyyy-MM-dd HH:mm")
            var _12HourDt:String = ""
            try {
                _12HourDt = _12HourSDF.format(_24HourSDF.parse(time))
                println(_12HourDt)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return _12HourDt
        }

        /**
         * Reads Preferences.TIMECARD_ID and falls back to 0 if the read throws, so the result is
         * never null despite the nullable type.
         */
        fun getRunningTimeCardId(context: Context): Int? {
            var runningTimeCardId = 0
            try {
                runningTimeCardId = Preferences.getInt(Preferences.TIMECARD_ID)
            }
            catch (e: Exception) { }
            Preferences.getString(Preferences.DATE)
            return runningTimeCardId
        }

        /**
         * Returns the package's versionName, or "" when anything throws, including a null context
         * failing the !! assertion.
         */
        fun getAppVersion(context: Context?): String {
            return try {
                val packageInfo =
                    context!!.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo!!.versionName
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ""
            }

        }

        /**
         * Compares dot-separated numeric versions part by part, giving -1 if old is lower, 1 if
         * higher and 0 if equal; "1.2.10" against "1.3" stops at 2 < 3 and gives -1.
         */
        fun compareVersionNames(oldVersionName: String, newVersionName: String): Int {
            var res = 0

            // Trailing empty pieces are dropped, so "1.2." splits into just "1" and "2".
            val oldNumbers = oldVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val newNumbers = newVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // To avoid IndexOutOfBounds
            val maxIndex = Math.min(oldNumbers.size, newNumbers.size)

            for (i in 0 until maxIndex) {
                try {
                    val oldVersionPart = Integer.valueOf(oldNumbers[i])
                    val newVersionPart = Integer.valueOf(newNumbers[i])

                    if (oldVersionPart < newVersionPart) {
                        res = -1
                        break
                    } else if (oldVersionPart > newVersionPart) {
                        res = 1
                        break
                    }
                } catch (e: Exception) {
                    // A non-numeric part ends the loop with res unchanged, so the length check
                    // below can still decide the result.
                    e.printStackTrace()
                    break
                }

            }

            // If versions are the same so far, but they have different length...
            if (res == 0 && oldNumbers.size != newNumbers.size) {
                // "1.2" against "1.2.0" gives -1, because the longer version counts as newer even
                // when its extra part is zero.
                res = if (oldNumbers.size > newNumbers.size) 1 else -1
            }

            return res
        }

        /**
         * True only when an active network exists and reports itself connected; a null context
         * throws at the !! assertion.
         */
        fun isNetworkAvailable(activity: Context?): Boolean{
            val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return (networkInfo != null) && networkInfo.isConnected
        }
    }
}
