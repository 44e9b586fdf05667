/*
 * Runs as a WorkManager coroutine job that turns a remote-config hour count into a cutoff in epoch
 * seconds and hands it to five local repositories resolved through Kodein. Person and organization
 * stores get delete and purge calls for hard-deleted records older than the cutoff, followed by
 * the deal, lead and mail-thread calls.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.MailThreadRepository as EmailLocalDatasource
import app.data.repository.LeadPagingRepository as LeadListLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import remoteconfig.RemoteConfig

class DataCleanupWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams), DIAware {

    // braces: without them the modifier on the next member is read as the object's name
    companion object {}

    /**
     * The repository properties below resolve through this container, found from the application
     * context.
     */
    override val di: DI by closestDI { appContext }
    private val remoteConfig: RemoteConfig by instance()
    private val personLocalDatasource: PersonLocalDatasource by instance()
    private val orgLocalDatasource: OrganizationLocalDatasource by instance()
    private val dealLocalDatasource: DealLocalDatasource by instance()
    private val leadLocalDatasource: LeadListLocalDatasource by instance()
    private val emailLocalDatasource: EmailLocalDatasource by instance()

    override suspend fun doWork(): Result {
        // Seconds, not milliseconds: with a now of 100,000 s and a config value of 24, the cutoff
        // is 100,000 - 86,400 = 13,600.
        val deleteThresholdTimestampSeconds =
            System.currentTimeMillis() / 1000 -
                remoteConfig.getInt("android_data_cleanup_period_in_hours") * 60 * 60
        // The calls run in order, so an exception from one skips the later ones and no success is
        // returned.
        personLocalDatasource.deleteHardDeletedBefore(deleteThresholdTimestampSeconds)
        orgLocalDatasource.purgeHardDeletedBefore(deleteThresholdTimestampSeconds)
        dealLocalDatasource.countDealsModifiedAfter(deleteThresholdTimestampSeconds)
        leadLocalDatasource.countLeadsUpdatedSince(deleteThresholdTimestampSeconds)
        emailLocalDatasource.countThreadsUpdatedSince(deleteThresholdTimestampSeconds)
        return Result.success()
    }
}
