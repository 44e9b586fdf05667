/*
 * Fetches one linked file for an activity, or the file stored under local id -500 when the id is
 * null.
 */
package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.PdFileRepository

class ActivityPdfFileLoader(private val repository: PdFileRepository) {
    suspend fun getActivityPdfFile(activityId: Long?): LinkedFile? {
        if (activityId == null) {
            return repository.getFileByLocalId(-500)
        }
        // Only the first file attached to the activity is kept, and the result is null when there
        // are none.
        return repository.getFilesForEntity(
            activityId,
            AnalyticsEntityType.ACTIVITY,
        ).firstOrNull()
    }
}
