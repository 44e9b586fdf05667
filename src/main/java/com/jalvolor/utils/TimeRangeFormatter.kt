package com.jalvolor.utils

/**
 * Accepts a null time and may return null instead of a pair of labels.
 */
fun interface TimeRangeFormatter {
    /**
     * Formats a time range from the given [time].
     * @param time the time to format.
     * @return a [Pair] of (startTimeLabel, endTimeLabel).
     */
    fun formatTimeRange(time: Int?): Pair<String, String>?
}
