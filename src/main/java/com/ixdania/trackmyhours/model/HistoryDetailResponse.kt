/*
 * Read-only title, total, in and out time strings; isSticky defaults to false.
 */
package com.ixdania.trackmyhours.model

class HistoryDetailResponse(
        val title: String,
        val totalTime: String,
        val inTime: String,
        val outTime: String,
        val isSticky: Boolean = false
)
