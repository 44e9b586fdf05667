/*
 * Stores FileUploadStatus as its constant name; a null or unknown stored name ends in valueOf's
 * IllegalArgumentException, which is reported and turned into null.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import app.files.FileUploadStatus
import analytics3.CrashReporter

internal class ZoneEnumConverter {
    @TypeConverter
    fun fromDbValue(data: String?): FileUploadStatus? =
        try {
            FileUploadStatus.valueOf(data ?: "")
        } catch (e: IllegalArgumentException) {
            CrashReporter.logError(e)
            null
        }

    @TypeConverter
    fun toDbValue(type: FileUploadStatus?): String? = type?.name
}
