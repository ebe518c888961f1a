package com.ixdania.trackmyhours.activity

internal class MyTimerTaskRunRunnable(private val timerTask: MainActivity.MyTimerTask) : Runnable {
    override fun run() {
        // refreshList runs on every tick; refreshTimer runs only while checkinflag is true.
        if (timerTask.checkinflag == true) {
            timerTask.activity.refreshTimer(timerTask.i, timerTask.checkinflag)
        }
        timerTask.activity.refreshList(timerTask.activity.checkInOutArrayList!![timerTask.i].timecardId, timerTask.activity.checkInOutArrayList!![timerTask.i].currentDate, timerTask.i)
    }
}
