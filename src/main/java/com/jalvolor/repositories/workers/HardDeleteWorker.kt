/*
 * Runs as a WorkManager coroutine job that asks eight repositories to delete inactive entities,
 * then reports deleted and failed counts to analytics. Deals, persons and organizations get a
 * cutoff thirty days in the past, while the other five repositories are called without one.
 * Results are read null-safely, so a null result sends null counts. An IllegalStateException logs
 * the error, skips the statistics and returns failure.
 */
package com.jalvolor.repositories.workers

import analytics3.CrashReporter
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl as LeadChangesRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import java.util.Calendar
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class HardDeleteWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), DIAware {

    /**
     * Resolves the DI container from the worker's context, and the repository fields below are
     * looked up from it on first access.
     */
    override val di: DI by closestDI { context }

    private val dealRepository by instance<DealRepository>()
    private val leadRepository by instance<LeadChangesRepositoryImpl>()
    private val personRepository by instance<PersonRepository>()
    private val organizationRepository by instance<OrganizationRepository>()
    private val activityRepository by instance<PdActivityRepository>()
    private val noteRepository by instance<NoteRepository>()
    private val fileRepository by instance<PdFileRepository>()
    private val emailRepository by instance<EmailRepository>()
    private val analyticsManager by instance<AnalyticsManager>()

    override suspend fun doWork(): Result {
        return try {
            // Hard delete entities
            val calendar = Calendar.getInstance()
            // Calendar.DATE subtracts thirty calendar days in the default time zone, so across a
            // daylight-saving change the gap is not exactly 30×24 hours.
            calendar.add(Calendar.DATE, -30)
            val deletedDeals = dealRepository.deleteInactiveEntities(calendar.timeInMillis)
            val deletedPersons = personRepository.deleteInactiveEntities(calendar.timeInMillis)
            val deletedOrganizations = organizationRepository.deleteInactiveEntities(calendar.timeInMillis)
            // Unlike the three calls above, these repositories get no cutoff and apply whatever
            // criteria they hold themselves.
            val deletedLeads = leadRepository.deleteInactiveEntities()
            val deletedActivities = activityRepository.deleteInactiveEntities()
            val deletedNotes = noteRepository.deleteInactiveEntities()
            val deletedFiles = fileRepository.deleteInactiveEntities()
            val deletedEmails = emailRepository.deleteInactiveEntities()

            // Update deletion statistics
            analyticsManager.feedbackEvents.trackFeedbackCounts(
                deletedDeals?.deleted,
                deletedDeals?.failed,
                deletedLeads?.deleted,
                deletedLeads?.failed,
                deletedActivities?.deleted,
                deletedActivities?.failed,
                deletedPersons?.deleted,
                deletedPersons?.failed,
                deletedOrganizations?.deleted,
                deletedOrganizations?.failed,
                deletedNotes?.deleted,
                deletedNotes?.failed,
                deletedEmails?.deleted,
                deletedEmails?.failed,
                deletedFiles?.deleted,
                deletedFiles?.failed,
                0,
                0
            )
            // Reached only when every deletion call and the analytics call return without
            // throwing.
            Result.success()
        } catch (e: IllegalStateException) {
            // Only IllegalStateException is caught here, so any other exception propagates out of
            // doWork.
            CrashReporter.logError(e)
            Result.failure()
        }
    }
}
