/*
 * Maps a linked file to its local java.io.File through the repository, and a null input gives
 * null.
 */
package com.jalvolor.util.guests

import app.files.LinkedFile
import com.jalvolor.repositories.PdFileRepository
import java.io.File

class PdfFileResolver(private val repository: PdFileRepository) {
    suspend fun resolvePdfFile(pdFile: LinkedFile?): File? = pdFile?.let { repository.getLocalFile(it) }
}
