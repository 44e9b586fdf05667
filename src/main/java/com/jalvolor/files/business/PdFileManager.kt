/*
 * Maps LinkedFile records to files in the app's private files directory, copying content on
 * demand. getLocalFile and downloadFile run the same steps: if fileName is null and url is set,
 * copyUriToFile fills fileName with an absolute path, which is then cut to its last segment and
 * joined to filesDir. deleteFile resolves through downloadFile, so it can copy content before
 * deleting. getFileSizeForPath returns media duration metadata, not a byte count.
 */
package com.jalvolor.files.business

import analytics3.CrashReporter
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.data.repository.FileRepository2
import app.files.LinkedFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI

/**
 * Manages local files.
 */
internal class PdFileManager(private val appContext: Context) : FileRepository2 {

    /**
     * Copy file from specified uri to local storage
     *
     * @return absolute path of the saved file, or null if copying failed
     */
    private fun copyUriToFile(uriString: String?, fileMimeType: String?): String? {
        val result: String
        val isLinkedFromLocalStorage = TextUtils.indexOf(uriString, "file://") != -1

        val uri = Uri.parse(uriString)
        if (isLinkedFromLocalStorage) {
            val uriFile = File(URI.create(uriString))
            result = uriFile.absolutePath
        } else {
            // Elapsed time makes names unique per call, e.g. pd_upload_5000.pdf for
            // application/pdf, or pd_upload_5000 when the MIME type maps to no extension.
            val outputFileNameWithoutExtension = "pd_upload_" + SystemClock.elapsedRealtime()
            val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType)
            val outputFileName = TextUtils.concat(
                outputFileNameWithoutExtension,
                if (fileExtension != null) TextUtils.concat(".", fileExtension).toString() else ""
            ).toString()
            var input: InputStream? = null
            var output: FileOutputStream? = null
            try {
                input = appContext.contentResolver.openInputStream(uri)
                // A null stream returns null before any output file is created; the finally block
                // still runs.
                if (input == null) return null

                val file = File(appContext.filesDir, outputFileName)
                output = FileOutputStream(file)
                copyStream(output, input)

                result = file.absolutePath
            } catch (e: Exception) {
                CrashReporter.logError(e)
                return null
            } finally {

                // Each close has its own try so a failed input close does not leave the output
                // open.
                try {
                    input?.close()
                } catch (e: IOException) {
                    CrashReporter.logError(e)
                }

                try {
                    output?.close()
                } catch (e: IOException) {
                    CrashReporter.logError(e)
                }

            }
        }
        return result
    }

    private fun copyStream(fileOutputStream: FileOutputStream, inputStream: InputStream): Long {
        val bufferSize = 8192
        val buffer = ByteArray(bufferSize)
        var count = 0L
        var n = 0
        // read returns -1 at end of stream; the loop also stops on a zero-length read.
        while (inputStream.read(buffer, 0, bufferSize)
                .also { n = it } > 0
        ) {
            count += n.toLong()
            fileOutputStream.write(buffer, 0, n)
        }

        fileOutputStream.flush()
        return count
    }

    override suspend fun deleteFile(fileToDelete: LinkedFile) {
        downloadFile(fileToDelete)?.run {
            if (exists()) {
                delete()
            }
        }
    }

    override fun getLocalFile(pdFile: LinkedFile): File? {
        val pdFileUrl = pdFile.url
        // The copy happens once: the stored fileName skips it on later calls.
        if (pdFile.fileName == null && pdFileUrl != null) {
            pdFile.fileName = copyUriToFile(pdFileUrl, pdFile.fileType)
        }

        var fileName = pdFile.fileName ?: return null
        val fileSeparator = File.separator
        if (fileName.startsWith(fileSeparator)) {
            // Keeps the last separator, e.g. /data/files/pd_upload_5000.pdf becomes
            // /pd_upload_5000.pdf before joining with filesDir.
            fileName = fileName.substring(fileName.lastIndexOf(fileSeparator))
        }

        return File(appContext.filesDir.toString() + fileSeparator + fileName)
    }

    override suspend fun getFileSizeForPath(path: String): Int {
        val mediaUri = Uri.parse(path)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(appContext, mediaUri)
            // Duration is in milliseconds; missing metadata gives 0, and a non-numeric value
            // throws NumberFormatException, a RuntimeException, so the catch returns 0.
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            return durationStr.toInt()
        } catch (e: RuntimeException) {
            CrashReporter.logError(e)
            return 0
        } finally {
            // Released even on failure, after the return value is computed.
            retriever.release()
        }
    }

    override suspend fun downloadFile(pdFile: LinkedFile): File? {
        val pdFileUrl = pdFile.url
        if (pdFile.fileName == null && pdFileUrl != null) {
            pdFile.fileName = copyUriToFile(pdFileUrl, pdFile.fileType)
        }

        var fileName = pdFile.fileName ?: return null
        val fileSeparator = File.separator
        if (fileName.startsWith(fileSeparator)) {
            fileName = fileName.substring(fileName.lastIndexOf(fileSeparator))
        }

        return File("" + appContext.filesDir + fileSeparator + fileName)
    }

    companion object
}
