package com.ixdania.trackmyhours.model

/**
 * Every field starts non-null: empty strings, timecardId 1, zero totals, flag false and an empty
 * list. checkInOutList is still nullable, so code that reads it must handle a null assigned later.
 */
class CheckInOutModel() {

    var checkInTime: String? = ""
    var checkOutTime: String? = ""
    var weekDay: String? = ""
    var currentDate: String = ""
    var timecardId: Int = 1
    var remarkCheckIn: String = ""
    var remarkCheckOut: String = ""
    var manual_total_hours: Int = 0
    var checkInOutList: ArrayList<CheckInOutListModel>? = ArrayList()
    var totalTime: Int = 0
    var flag = false


    override fun toString(): String {
        return "CheckInOutModel(" +
                "checkInTime=$checkInTime, " +
                "checkOutTime=$checkOutTime, " +
                "weekDay=$weekDay, " +
                "currentDate=$currentDate, " +
                "timecardId=$timecardId, " +
                "remarkCheckIn=$remarkCheckIn, " +
                "remarkCheckOut=$remarkCheckOut, " +
                "manual_total_hours=$manual_total_hours," +
                "checkInOutList = $checkInOutList," +
                "TotalTime = $totalTime," +
                "flag = $flag" +
                ")"
    }
}
