/*
 * Contract to delete, download or find a linked file's local copy; both lookups may return null.
 */
package app.data.repository

import app.files.LinkedFile
import java.io.File

interface FileRepository2 {
    suspend fun deleteFile(fileToDelete: LinkedFile)
    suspend fun downloadFile(pdFile: LinkedFile): File?
    fun getLocalFile(pdFile: LinkedFile): File?
    suspend fun getFileSizeForPath(path: String): Int
}
