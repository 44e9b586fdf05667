/*
 * Handles LinkedFile records: only downloadFile suspends, taking a caller-supplied File and
 * returning nothing, while the other calls return response wrappers directly.
 */
package app.filters

import app.files.LinkedFile
import java.io.File
import response.ApiResponse
import response.ResponseResultWrapperWithData

interface FileRemoteSource {
    fun getFileDownload(pdFileId: Long): ApiResponse
    suspend fun downloadFile(pdFile: LinkedFile, file: File)
    fun addFile(pdFile: LinkedFile): ResponseResultWrapperWithData<LinkedFile>
    fun updateFile(pdFile: LinkedFile): ResponseResultWrapperWithData<LinkedFile>
}
