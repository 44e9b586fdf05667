package com.jalvolor.utils

import app.activity5.Activity2
import core.datetime.JalvolorDate
import java.util.Date

/**
 * Locale-aware display formatting for Date, JalvolorDate and Activity values. Only formatDateTime
 * takes a JalvolorDate.
 */
interface DateFormatter {
    /**
     * Returns formated date for the current user locale.
     */
    fun formatDate(date: Date): String

    /**
     * Returns formated date with time for the current user locale.
     * @param [date] [JalvolorDate] to be formatted.
     */
    fun formatDateTime(date: JalvolorDate): String

    /**
     * Returns formated time for the current user locale.
     * @param [date] [Date] to be formatted.
     */
    fun formatTime(date: Date): String

    /**
     * Formats the date of an activity for display.
     * @param [activity] the activity to format.
     */
    fun formatActivityDate(activity: Activity2): String
}
