/*
 * Looks up a linked file by local id, returning null without a repository call when the id is
 * null.
 */
package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.repositories.PdFileRepository

class PdfFileByLocalIdLoader(private val repository: PdFileRepository) {
    suspend fun loadPdfFileByLocalId(localId: Long?): LinkedFile? {
        if (localId == null) {
            return null
        }
        return repository.getFileByLocalId(localId)
    }
}
