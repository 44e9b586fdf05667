package com.jalvolor.models.datetime

/** A point in time, as epoch milliseconds. */
data class DateTimeValue(val value: Long) {

    companion object {
        @JvmStatic
        fun of(timeInMillis: Long): DateTimeValue = DateTimeValue(timeInMillis)

        @JvmStatic
        fun fromMillis(timeInMillis: Long): DateTimeValue = DateTimeValue(timeInMillis)
    }
}
