/*
 * Returns a Flow of an activity's linked files. A null activity id instead observes the file under
 * local id -500, which is the id PdfFilePreparer assigns.
 */
package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.repositories.PdFileRepository
import kotlinx.coroutines.flow.Flow

class ActivityPdfFileFlowProvider(private val repository: PdFileRepository) {
    suspend fun getActivityPdfFiles(activityId: Long?): Flow<LinkedFile?> {
        if (activityId == null) {
            return repository.observeFilesForLocalId(-500)
        }
        return repository.getFilesForActivity(activityId)
    }
}
