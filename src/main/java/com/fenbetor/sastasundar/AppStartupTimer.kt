package com.fenbetor.sastasundar

import android.content.Context

/**
 * The application's start-up time: recorded when the application starts, kept for this run of
 * the process, read by JavaScript through AppMetricsModule, and cleared once the app goes to the
 * background (a later resume is no cold start).
 */
object AppStartupTimer {

    @Volatile
    private var savedTime: Long? = null

    fun recordStartTime(startTime: Long) {
        savedTime = startTime
    }

    /** The recorded start time in epoch milliseconds, or null once it has been cleared. */
    fun getSavedTime(context: Context): Long? = savedTime

    fun clearSavedTime() {
        savedTime = null
    }
}
