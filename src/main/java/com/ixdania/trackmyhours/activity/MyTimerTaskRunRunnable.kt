/*
 * Timer-tick work for one row: it refreshes the row's timer only while the check-in flag is true,
 * and always calls refreshList with that row's timecard id and date.
 */
package com.ixdania.trackmyhours.activity

internal class MyTimerTaskRunRunnable(private val timerTask: MainActivity.MyTimerTask) : Runnable {
    override fun run() {
        if (timerTask.checkinflag == true) {
            timerTask.activity.refreshTimer(timerTask.position, timerTask.checkinflag)
        }
        timerTask.activity.refreshList(timerTask.activity.checkInOutArrayList!![timerTask.position].timecardId, timerTask.activity.checkInOutArrayList!![timerTask.position].currentDate, timerTask.position)
    }
}
