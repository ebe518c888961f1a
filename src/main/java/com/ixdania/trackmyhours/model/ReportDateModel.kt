/*
 * Read-only per-date record: timecard id, date string, total time and manual hours.
 */
package com.ixdania.trackmyhours.model

class ReportDateModel(
        val timeCardID: Int,
        val date: String,
        val totalTime: Int,
        val manualHours: Int
)
