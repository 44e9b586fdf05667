/*
 * Stores AnalyticsEntityType by its constant name; writing null stores null.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import com.jalvolor.models.AnalyticsEntityType
import analytics3.CrashReporter

internal class ModelEnumConverter {
    @TypeConverter
    fun fromDbValue(data: String?): AnalyticsEntityType? =
        try {
            // Null text becomes an empty name, so null and unknown names both reach the catch,
            // which reports the error and reads null.
            AnalyticsEntityType.valueOf(data ?: "")
        } catch (e: IllegalArgumentException) {
            CrashReporter.logError(e)
            null
        }

    @TypeConverter
    fun toDbValue(type: AnalyticsEntityType?): String? = type?.name
}
