package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.PdFileRepository

open class PdfFilePreparer(private val repository: PdFileRepository) {
    /**
     * Either assigns the placeholder id or copies the related ids, never both.
     */
    suspend fun preparePdfFile(pdFile: LinkedFile, localFileForActivity: Boolean) {
        if (localFileForActivity) {
            // -500 is the placeholder id used for files of an activity without an id yet
            pdFile.id = -500L
        } else {
            // Copies the ids of the related entities into their ModelData references
            pdFile.deal?.data?.getId()?.let { pdFile.dealId = ModelData(it, null) }
            pdFile.activity?.id?.let { pdFile.activityId = ModelData(it.toLong(), null) }
            pdFile.person?.id?.let { pdFile.personId = ModelData(it.toLong(), null) }
            pdFile.organization?.id?.let { pdFile.orgId = ModelData(it.toLong(), null) }
        }

        // Upload runs in both branches, after the ids are set, so the uploaded file carries them.
        repository.uploadFile(pdFile)
    }
}
