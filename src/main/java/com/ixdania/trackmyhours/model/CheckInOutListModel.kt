/*
 * Holds one check-in and check-out time pair with a counter; CheckInOutModel keeps a list of these
 * in checkInOutList.
 */
package com.ixdania.trackmyhours.model

class CheckInOutListModel () {

    var checkInTime: String? = ""
    var checkOutTime: String? = ""
    var counter = 0


    override fun toString(): String {
        return "CheckInOutModel(" +
                "checkInTime=$checkInTime, " +
                "checkOutTime=$checkOutTime, " +
                "counter=$counter" +
                ")"
    }
}
