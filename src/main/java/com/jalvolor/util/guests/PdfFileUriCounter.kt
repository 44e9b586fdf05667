/*
 * Counts the repository's files under the URI string of the given file, treating a null file or a
 * null count as zero.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.PdFileRepository
import java.io.File

class PdfFileUriCounter(private val repository: PdFileRepository) {
    suspend fun countPdfFileByUri(file: File?): Int {
        if (file == null) {
            return 0
        }
        return repository.countFilesInDirectory(file.toURI().toString()) ?: 0
    }
}
