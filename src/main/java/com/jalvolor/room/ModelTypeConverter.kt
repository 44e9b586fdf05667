/*
 * Room converter keeping EntityAction as its constant name; null and unrecognized stored text are
 * reported to CrashReporter and read back as null.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import com.jalvolor.models.EntityAction
import analytics3.CrashReporter

internal class ModelTypeConverter {
    @TypeConverter
    fun fromDbValue(data: String?): EntityAction? =
        try {
            EntityAction.valueOf(data ?: "")
        } catch (e: IllegalArgumentException) {
            CrashReporter.logError(e)
            null
        }

    @TypeConverter
    fun toDbValue(type: EntityAction?): String? = type?.name
}
