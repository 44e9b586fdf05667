/*
 * Deletes the file stored under local id -500 if one exists, and does nothing otherwise.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.PdFileRepository

class DelayedPdfFileRemover(private val repository: PdFileRepository) {
    suspend fun removePdfFileAfterDelay() {
        val pdFile = repository.getFileByLocalId(-500) ?: return
        repository.removeFile(pdFile)
    }
}
