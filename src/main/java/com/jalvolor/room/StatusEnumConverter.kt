/*
 * Keeps FilterScope in Room as its constant name; on reading, null or unmatched text is logged
 * through CrashReporter and yields null.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import com.jalvolor.models.FilterScope
import analytics3.CrashReporter

internal class StatusEnumConverter {
    @TypeConverter
    fun fromDbValue(data: String?): FilterScope? =
        try {
            FilterScope.valueOf(data ?: "")
        } catch (e: IllegalArgumentException) {
            CrashReporter.logError(e)
            null
        }

    @TypeConverter
    fun toDbValue(type: FilterScope?): String? = type?.name
}
