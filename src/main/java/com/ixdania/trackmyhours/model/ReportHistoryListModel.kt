package com.ixdania.trackmyhours.model

/**
 * The text fields are nullable but start empty, and remarkList starts as an empty list.
 */
class ReportHistoryListModel() {

    var Date: String? = ""
    var TotalTime: String? = ""
    var ManualTotalHour: String? = ""
    var remarkList: ArrayList<CheckInOutModel>? = ArrayList()

    override fun toString(): String {
        return "CheckInOutModel(" +
                "Date=$Date, " +
                "checkOutTime=$TotalTime, " +
                "ManualTotalHour=$ManualTotalHour, " +
                "remarkList=$remarkList" +
                ")"
    }
}
