/*
 * Removes the given linked file through the repository, and a null file is ignored.
 */
package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.repositories.PdFileRepository

class PdfFileRemover(private val repository: PdFileRepository) {
    suspend fun removePdfFile(pdFile: LinkedFile?) {
        pdFile?.let { repository.removeFile(it) }
    }
}
