/*
 * One report entry per date: date, total time and manual hours as nullable strings, plus a
 * remarkList of CheckInOutModel records starting empty; Constants.finalArrayList holds these.
 */
package com.ixdania.trackmyhours.model

class ReportHistoryListModel() {

    var date: String? = ""
    var totalTime: String? = ""
    var manualTotalHour: String? = ""
    var remarkList: ArrayList<CheckInOutModel>? = ArrayList()

    override fun toString(): String {
        return "CheckInOutModel(" +
                "Date=$date, " +
                "checkOutTime=$totalTime, " +
                "ManualTotalHour=$manualTotalHour, " +
                "remarkList=$remarkList" +
                ")"
    }
}
