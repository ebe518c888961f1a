package com.ixdania.trackmyhours.util

class ParamArgs {

    companion object {
        /**
         * String keys for selected month, year, tag, start and end dates, interval date and total
         * hours; each is a var, so any caller can reassign it.
         */
        var SELECTED_MONTH_INT = "selected_month_int"
        var SELECTED_MONTH = "selected_month"
        var SELECTED_YEAR = "selected_year"
        var SELECTED_TAG = "selected_tag"
        var START_DATE = "start_date"
        var END_DATE = "end_date"
        var INTERVAL_DATE = "interval_date"
        var TOTAL_HOURS = "total_hours"
    }
}
