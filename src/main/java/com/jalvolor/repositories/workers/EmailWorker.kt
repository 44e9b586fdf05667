/*
 * Downloads email threads in pages from the recents repository, deletes those marked deleted
 * locally and saves the rest. doWork reads sync parameters from the worker's input data and
 * resumes from a timestamp cursor kept in session prefs. That cursor is keyed by sync type and
 * worker config id. After each page the cursor moves forward to the newest update time in that
 * page.
 */
package com.jalvolor.repositories.workers

import com.jalvolor.analytics.AnalyticsManager
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.models.PageResponse
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import analytics3.CrashReporter
import app.relativedate.DateFormatter
import app.email.EmailThread
import entities.EntityType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class EmailWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams), DIAware {
    override val di: DI by closestDI {
        appContext
    }
    val sessionPrefs by instance<SessionPrefs>()
    val recentsRepository by instance<RecentsRepositoryImpl>()
    private val analyticsManager by instance<AnalyticsManager>()
    private val emailRepository by instance<EmailRepository>()
    /**
     * Tags are fixed when the worker is created, so cold and periodic runs keep separate cursors
     * and log tags.
     */
    private val syncType = when {
        tags.contains("COLD_SYNC") -> "COLD"
        else -> "PERIODIC"
    }
    private val logTag = "SYNC_3_0_${syncType}_EMAIL"

    /**
     * Gives the newest updateTime in the page as an ISO UTC string, or null when no thread has
     * one. Threads without a time are skipped, and on equal times the first one seen is kept.
     */
    private fun latestUpdateTime(data: List<EmailThread>): String? {
        var latestDate: Date? = null

        data.forEach {
            val date = it.updateTime?.let { date ->
                parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }
            if (latestDate == null) {
                latestDate = date
            }

            if (date?.after(latestDate) == true) {
                latestDate = date
            }
        }
        return latestDate?.let {
            DateFormatter.isoUtcDateTimeFormat.format(it)
        }
    }

    public override suspend fun doWork(): Result {
        return try {
            val syncConfig =
                inputData.toSyncParameters() ?: return Result.failure()
            Log.d(logTag, syncConfig.toString())
            setRequestProgress(EntityType.EMAIL)

            // Fall back to a fixed early date when no start date is given
            val modifiedDateSinceDT =
                syncConfig.toDateTimeString() ?: "2000-01-01 00:00:00"

            val modifiedDateSinceString = DateFormatter.isoUtcDateTimeFormat.format(
                parseDate(modifiedDateSinceDT, "yyyy-MM-dd HH:mm:ss"),
            )

            // A saved cursor for this sync type and config id takes priority. The computed default
            // applies only when no state has been saved yet.
            val startDateString = sessionPrefs.getSyncStateValue(
                syncType, syncConfig.workerConfigId, modifiedDateSinceString
            )
            var modifiedDateSinceFull =
                DateFormatter.utcDateTimeFormat.format(parseDate(startDateString, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))

            var countData = 0
            var nextStart = 0
            var pageCount = 0
            do {
                // Each request starts at offset nextStart and asks for up to 500 threads changed
                // since startDateString. A null page ends the loop, and the run still succeeds.
                val data =
                    recentsRepository.fetchRecentsPage(
                        nextStart,
                        500,
                        startDateString
                    ) ?: break
                Log.d(logTag, "Finish download page #$pageCount")
                // The first list holds threads deleted or externally deleted, and the second holds
                // the rest. Only the saved threads count toward countData.
                val (persistForDeleted, partitionedByDeleted) = data.data.partition { it.isDeleted || it.isExternallyDeleted }
                emailRepository.deleteThreads(persistForDeleted)
                emailRepository.saveThreads(partitionedByDeleted)
                countData += partitionedByDeleted.size
                latestUpdateTime(data.data)?.let {
                    modifiedDateSinceFull =
                        DateFormatter.utcDateTimeFormat.format(parseDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                    // The cursor is saved after each page, so a run that stops midway resumes
                    // after the last finished page.
                    sessionPrefs.setSyncState(syncType, syncConfig.workerConfigId, it)
                    setEntityProgress(EntityType.EMAIL, countData)
                }
                pageCount++
                nextStart = data.nextStart ?: break
            } while (data.hasNextPage)
            Log.d(logTag, "Finish download $pageCount pages with $countData entities total")
            Result.success()
        } catch (e: IllegalStateException) {
            CrashReporter.logError(e)
            Result.failure()
        }
    }

    /**
     * Parses the text in UTC whatever the device time zone is. If parse returns null, the current
     * time is used instead, and text that fails to match the pattern throws ParseException.
     */
    fun parseDate(timeWithTimeZone: String, format: String): Date {
        val utcTimeZone = TimeZone.getTimeZone("UTC")
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        formatter.timeZone = utcTimeZone

        return formatter.parse(timeWithTimeZone) ?: Date()
    }
}
