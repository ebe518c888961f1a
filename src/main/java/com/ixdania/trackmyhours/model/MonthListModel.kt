/*
 * Mutable pair of a month name and its total time, both nullable strings starting empty.
 */
package com.ixdania.trackmyhours.model

class MonthListModel () {

    var monthName: String? = ""
    var totalTime: String? = ""

    override fun toString(): String {
        return "CheckInOutModel(" +
                "checkInTime=$monthName, " +
                "checkOutTime=$totalTime" +
                ")"
    }
}
