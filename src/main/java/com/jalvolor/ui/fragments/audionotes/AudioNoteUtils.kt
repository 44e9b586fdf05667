/*
 * Helpers for audio notes: getAudioDuration reads a file's duration in milliseconds through
 * MediaMetadataRetriever, and the other methods build a dated title, the app files directory path
 * and a timestamped file name.
 */
package com.jalvolor.ui.fragments.audionotes

import analytics3.CrashReporter
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.relativedate.DateFormatter as DateFormats
import com.jalvolor.util.DateFormatter as LocaleHelper
import core.datetime.Clock2 as Clock
import app.resources3.ResourceIds
import java.io.File
import java.util.Date

class AudioNoteUtils {

    /**
     * Returns 0 both when the duration key is missing and when reading throws; the retriever is
     * released in finally either way.
     */
    fun getAudioDuration(path: String, context: Context): Int {
        return try {
            val uri = Uri.parse(path)
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
            } finally {
                retriever.release()
            }
        } catch (e: RuntimeException) {
            val file = File(path)
            CrashReporter.logError(
                MediaMetadataRetrieverException(
                    file.name,
                    path,
                    file.takeIf { it.exists() }?.length() ?: 0L,
                    file.exists()
                )
            )
            0
        }
    }

    fun createTitle(format: String, localeHelper: LocaleHelper, context: Context): String {
        val audioNoteTitleFormat = context.getString(ResourceIds.audioNoteTitleFormat)
        // The resource format is filled with the relative date of the current time, and the format
        // argument is appended after it rather than substituted.
        return audioNoteTitleFormat.format(
            localeHelper.formatRelativeDate(Date(Clock.getInstance().currentTimeMillis()))
        ) + format
    }

    fun getFilesDirPath(context: Context) = context.filesDir.absolutePath

    /**
     * Colons become dots, so a formatted time of 10:15:00 with extension .m4a gives Audio
     * 10.15.00.m4a.
     */
    fun createFileName(extension: String) = ("Audio " + DateFormats.localDateTimeFormat
        .format(Clock.getInstance().currentTimeMillis()) + extension)
        .replace(":", ".")
}
