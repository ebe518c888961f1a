package com.ixdania.trackmyhours.model

/**
 * Both fields are nullable Strings defaulting to empty. TotalTime is stored as text, not a number.
 */
class MonthListModel () {

    var MonthName: String? = ""
    var TotalTime: String? = ""

    override fun toString(): String {
        return "CheckInOutModel(" +
                "checkInTime=$MonthName, " +
                "checkOutTime=$TotalTime" +
                ")"
    }
}
