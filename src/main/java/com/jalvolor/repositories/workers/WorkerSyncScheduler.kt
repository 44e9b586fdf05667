/*
 * Implements SyncScheduler on WorkManager. Each sync call reads the remote config key
 * android_sync_configuration, falling back to defaults, and enqueueSyncChain builds from it one
 * sequential unique chain: a before-sync step, the essential data step, organization, person,
 * deal, lead, activity and email steps with one step per parameter set, then an after-sync step.
 * Cold launches use the unique name COLD_SYNC and need only a connection, and they record the
 * essential step's id for getColdLaunchWorkInfo. schedulePeriodicSync registers a separate
 * periodic worker and stores its period in FeatureFlagStore; maintenance jobs are daily unique
 * periodic works.
 */
package com.jalvolor.repositories.workers

import analytics.AnalyticsFacade
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import analytics3.CrashReporter
import remoteconfig.RemoteConfig
import java.util.UUID
import java.util.concurrent.TimeUnit

class WorkerSyncScheduler(
    private val context: Context,
    private val remoteConfig: RemoteConfig,
    private val sharedPreferences: FeatureFlagStore,
    private val analyticsManager: AnalyticsFacade
) : SyncScheduler {
    /**
     * Assigned only in enqueueSyncChain on a cold launch; reading it before any cold launch on
     * this instance throws UninitializedPropertyAccessException.
     */
    lateinit var coldLaunchEssentialWorkId: UUID

    // braces: without them the modifier on the next member is read as the object's name
    companion object {}

    /**
     * UPDATE keeps one HARD_DELETE job, updating an already scheduled one in place rather than
     * adding a second; it runs about once every 24 hours.
     */
    override fun scheduleHardDelete() {
        val hardDeleteWorker: PeriodicWorkRequest =
            PeriodicWorkRequestBuilder<HardDeleteWorker>(24, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "HARD_DELETE",
            ExistingPeriodicWorkPolicy.UPDATE, hardDeleteWorker
        )
    }

    /**
     * Same daily single-job pattern as scheduleHardDelete, under the unique name SPLASH_DATA.
     */
    override fun scheduleSplashDataUpdate() {
        val hardDeleteWorker: PeriodicWorkRequest =
            PeriodicWorkRequestBuilder<SplashDataWorker>(24, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "SPLASH_DATA",
            ExistingPeriodicWorkPolicy.UPDATE, hardDeleteWorker
        )
    }

    /**
     * Plain enqueue without a unique name, so each call queues its own run; the worker reads the
     * company id from worker_company_id.
     */
    override fun scheduleUserSelfSync(userSelfCompanyId: Long) {
        val userSelfWorker: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<UserSelfWorker>()
                .setInputData(
                    Data.Builder().putLong("worker_company_id", userSelfCompanyId)
                        .build()
                )
                .build()

        WorkManager.getInstance(context).enqueue(userSelfWorker)
    }

    /**
     * Lists every step of the unique COLD_SYNC chain, so observers see each step's state and the
     * progress the extensions publish.
     */
    override fun getColdSyncWorkInfos(): LiveData<List<WorkInfo>> =
        WorkManager.getInstance(context)
            .getWorkInfosForUniqueWorkLiveData("COLD_SYNC")

    /**
     * Same as scheduleUserSelfSync: no unique name, company id under worker_company_id.
     */
    override fun schedulePipelineUpdate(userSelfCompanyId: Long) {
        val pipelineUpdateWorker: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<PipelineUpdateWorker>()
                .setInputData(
                    Data.Builder().putLong("worker_company_id", userSelfCompanyId)
                        .build()
                )
                .build()
        WorkManager.getInstance(context).enqueue(pipelineUpdateWorker)
    }

    override fun scheduleFieldChangeAccess(
        companyId: Long,
        isDelayNeeded: Boolean
    ) {
        // REPLACE cancels an unfinished CUSTOM_FIELD_WORKER before enqueuing this one, so quick
        // repeated calls end with only the latest company id.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "CUSTOM_FIELD_WORKER",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<CustomFieldsUpdateWorker>()
                .setInputData(
                    Data.Builder()
                        .putLong("worker_company_id", companyId)
                        .build()
                )
                .setInitialDelay(
                    if (isDelayNeeded) 10L else 0L,
                    TimeUnit.SECONDS
                )
                .build()
        )
    }

    override fun syncColdLaunch(source: String) {
        // Only the exact text "more view" restarts the cold sync from scratch, by dropping its
        // stored timestamps. Other sources leave them as they are.
        if (source == "more view") {
            sharedPreferences.getBackendConfig().clearLastTimestamps("COLD")
        }
        // Read after the timestamps are cleared, on every call, so a changed remote value applies
        // to the next sync.
        val configuration = loadSyncConfiguration()

        // true selects the connection-only constraints for every step and records the essential
        // step's id.
        enqueueSyncChain(
            configuration.coldSync,
            "COLD_SYNC",
            true,
            source
        )
    }

    /**
     * Observes the essential data step whose id the latest cold launch stored.
     */
    override fun getColdLaunchWorkInfo(): LiveData<WorkInfo?> = WorkManager.getInstance(context)
        .getWorkInfoByIdLiveData(coldLaunchEssentialWorkId)

    override fun scheduleUsersUpdate(userSelfCompanyId: Long) {
        val userSelfWorkerBuilder =
            OneTimeWorkRequestBuilder<UsersUpdateWorker>()
                .setInputData(
                    Data.Builder().putLong("worker_company_id", userSelfCompanyId)
                        .build()
                )
        // Same pattern again: a plain one-time run with the company id under worker_company_id.
        WorkManager.getInstance(context).enqueue(userSelfWorkerBuilder.build())
    }

    override fun schedulePeriodicSync() {
        // Without a session nothing is scheduled and the stored period stays unchanged.
        if (sharedPreferences.activeSessionId == null) {
            Log.e("SYNC_WORKER", "No active session for periodic sync.")
            return
        }
        val configuration = loadSyncConfiguration()

        // A missing periodic block or a null period gives 24 hours.
        val syncPeriod = configuration.periodicConfiguration?.sync_period_in_hours ?: 24
        CrashReporter.logMessage(
            "SYNC_WORKER",
            "Starting periodic scheduler. Period: $syncPeriod hours"
        )

        // The initial delay equals the period, so the first run comes one full period after
        // scheduling, not at once.
        val workRequestBuilder = PeriodicWorkRequestBuilder<PeriodicSchedulerWork>(
            syncPeriod, TimeUnit.HOURS
        ).setInitialDelay(syncPeriod, TimeUnit.HOURS)

        // if sync period changed then replace existing worker, otherwise keep the existing one
        if (sharedPreferences.syncPeriod != syncPeriod) {
            CrashReporter.logMessage(
                "SYNC_WORKER",
                "Periodic scheduler - different period replace existing"
            )
            val newWork = workRequestBuilder.build()
            // REPLACE cancels the current schedule, so its countdown restarts from now with the
            // new period.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "PERIODIC_SYNC_SCHEDULER", ExistingPeriodicWorkPolicy.REPLACE,
                newWork
            )
        } else {
            CrashReporter.logMessage(
                "SYNC_WORKER",
                "Periodic scheduler - same period keep existing"
            )
            val newWork = workRequestBuilder.build()
            // KEEP leaves an existing schedule and its timing untouched; newWork is used only if
            // none exists.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "PERIODIC_SYNC_SCHEDULER", ExistingPeriodicWorkPolicy.KEEP,
                newWork
            )
        }

        // Stored after enqueuing so the next call compares against it: stored 24 and config 12
        // replaces once, then later calls with 12 keep.
        sharedPreferences.syncPeriod = syncPeriod
    }

    override fun cancelAllWorkers(reason: String) {
        CrashReporter.logMessage(
            "SYNC_WORKER",
            "Cancelling all existing workers"
        )
        // Cancels all unfinished work the app has enqueued in WorkManager, including the daily
        // maintenance jobs and any sync chain.
        WorkManager.getInstance(context).cancelAllWork()
    }

    override fun triggerPeriodicSync() {
        val configuration = loadSyncConfiguration()

        // isColdLaunch stays false, so every step needs an unmetered network and charging, and the
        // unique name is PERIODIC_SYNC.
        enqueueSyncChain(
            configuration.periodicConfiguration,
            "PERIODIC_SYNC",
            syncSource = null
        )
    }

    override fun scheduleDataCleanup() {
        val dataCleanupWorker: PeriodicWorkRequest =
            PeriodicWorkRequestBuilder<DataCleanupWorker>(24, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "DATA_CLEANUP",
            ExistingPeriodicWorkPolicy.UPDATE, dataCleanupWorker
        )
    }

    private fun loadSyncConfiguration(): GlobalSyncConfiguration {
        // A null Gson result and malformed JSON both fall back to createDefault; the parse error
        // is also logged.
        val value = remoteConfig.getString("android_sync_configuration")
        return try {
            Gson().fromJson(value, GlobalSyncConfiguration::class.java)
                ?: GlobalSyncConfiguration.createDefault()
        } catch (ex: JsonSyntaxException) {
            CrashReporter.logAndRecordException(ex)
            GlobalSyncConfiguration.createDefault()
        }
    }

    /**
     * All parameter lists are built first, then linked with then(): each step starts only after
     * the previous one succeeds, and a failed step fails every step after it.
     */
    private fun enqueueSyncChain(
        configuration: SyncConfiguration?,
        workerTag: String,
        isColdLaunch: Boolean = false,
        syncSource: String? = null
    ) {
        val personSyncParams =
            WorkRequestFactory.createSyncParameterRequests(configuration?.person, "person")
        val organizationSyncParams =
            WorkRequestFactory.createSyncParameterRequests(configuration?.organization, "organization")
        val dealSyncParams = WorkRequestFactory.createSyncParameterRequests(configuration?.deal, "deal")
        val leadSyncParams = WorkRequestFactory.createSyncParameterRequests(configuration?.lead, "lead")
        val activitySyncParams =
            WorkRequestFactory.createSyncParameterRequests(configuration?.activity, "activity")
        val emailSyncParams = WorkRequestFactory.createSyncParameterRequests(configuration?.email, "email")

        val essentialWorker = createEssentialDataRequest(workerTag, isColdLaunch)

        // For both callers shown this equals workerTag, since cold launch passes COLD_SYNC as the
        // tag.
        val uniqueWorkName =
            if (isColdLaunch) "COLD_SYNC" else workerTag
        if (isColdLaunch) {
            // Set before enqueuing so an observer can find the essential step as soon as the chain
            // exists.
            coldLaunchEssentialWorkId = essentialWorker.id
        }
        // KEEP ignores the new chain while an unfinished one with this name exists, so repeated
        // triggers do not stack chains.
        var workContinuation = WorkManager.getInstance(context)
            .beginUniqueWork(
                uniqueWorkName,
                ExistingWorkPolicy.KEEP,
                createBeforeSyncRequest(workerTag, syncSource, isColdLaunch = isColdLaunch)
            ).then(essentialWorker)

        // The loop order sets run order: organizations, persons, deals, leads, activities, then
        // emails; an empty list adds no step.
        organizationSyncParams.forEach { parameters ->
            workContinuation = workContinuation.then(
                createOrganizationSyncRequest(
                    parameters,
                    workerTag,
                    isColdLaunch
                )
            )
        }

        personSyncParams.forEach { parameters ->
            workContinuation =
                workContinuation.then(createPersonSyncRequest(parameters, workerTag, isColdLaunch))
        }

        dealSyncParams.forEach { parameters ->
            workContinuation =
                workContinuation.then(createDealSyncRequest(parameters, workerTag, isColdLaunch))
        }

        leadSyncParams.forEach { parameters ->
            workContinuation =
                workContinuation.then(createLeadSyncRequest(parameters, workerTag, isColdLaunch))
        }

        activitySyncParams.forEach { parameters ->
            workContinuation =
                workContinuation.then(
                    createActivitySyncRequest(
                        parameters,
                        workerTag,
                        isColdLaunch
                    )
                )
        }

        emailSyncParams.forEach { parameters ->
            workContinuation =
                workContinuation.then(createEmailSyncRequest(parameters, workerTag, isColdLaunch))
        }

        // The after-sync step always runs last and gets the same source as the before-sync step,
        // which is null for periodic sync.
        workContinuation = workContinuation.then(
            createEssentialSyncRequest(
                workerTag,
                syncSource,
                isColdLaunch
            )
        )
        // Nothing runs until this enqueue; the builders above only describe the chain.
        workContinuation.enqueue()
    }

    /**
     * Each entity step carries its own parameter Data, an entity tag, and workerTag, so all steps
     * of one sync can be queried by COLD_SYNC or PERIODIC_SYNC.
     */
    private fun createOrganizationSyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<OrganizationWorker>()
            .setInputData(data)
            .addTag("Organization sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createPersonSyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<PersonWorker>()
            .setInputData(data)
            .addTag("Person sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    /**
     * Runs AfterSyncWorker but shares the "Essential sync" tag with the before-sync and essential
     * data steps.
     */
    private fun createEssentialSyncRequest(
        tag: String,
        syncSource: String?,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<AfterSyncWorker>()
            .setInputData(Data.Builder().put("source", syncSource).build())
            .addTag("Essential sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createBeforeSyncRequest(
        tag: String,
        syncSource: String?,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<BeforeSyncWorker>()
            .setInputData(Data.Builder().put("source", syncSource).build())
            .addTag("Essential sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    /**
     * Takes no input data, unlike the entity steps.
     */
    private fun createEssentialDataRequest(tag: String, isColdLaunch: Boolean): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<EssentialDataWorker>()
            .addTag("Essential sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createDealSyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<DealWorker>()
            .setInputData(data)
            .addTag("Deal sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createLeadSyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<LeadWorker>()
            .setInputData(data)
            .addTag("Lead sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createActivitySyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<PdActivityWorker>()
            .setInputData(data)
            .addTag("Activity sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }

    private fun createEmailSyncRequest(
        data: Data,
        tag: String,
        isColdLaunch: Boolean
    ): OneTimeWorkRequest {
        return OneTimeWorkRequestBuilder<EmailWorker>()
            .setInputData(data)
            .addTag("Emails sync")
            .addTag(tag)
            .setConstraints(WorkRequestFactory.createConstraints(isColdLaunch))
            .build()
    }
}
