/*
 * Refreshes a series of account data sets in a WorkManager background job, one after another, then
 * refreshes deal and lead usage caps depending on the connection. doWork calls one private
 * download helper per data set in a fixed order inside a single try block. Each helper resolves
 * its own repositories from the Kodein container held by the application context when it is
 * called. Helpers signal failure by throwing, so the first exception skips every later step.
 * Exceptions are sent to the crash reporter and become a retry unless the work has been stopped.
 */
package com.jalvolor.repositories.workers

import app.filters.SyncStatusSource
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.FeatureType
import com.jalvolor.models.LoadState
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.LeadLabelSyncer
import com.jalvolor.repositories.PersonRepository2
import com.jalvolor.repositories.SyncRepository as PipelineRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.UsageCapRepository
import com.jalvolor.repositories.LocalStorageController as UserSelfRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.PollingController as ActivitySync
import com.jalvolor.utils.FlagProvider as PermissionsProvider
import com.jalvolor.utils.PushNotificationsManager
import com.jalvolor.utils.ConnectionState as SessionState
import app.remote.NotificationSettingsApi
import app.remote.NotificationSettingsStore as PushSettingsProvider
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import analytics3.CrashReporter
import app.data.repository.SyncControlRepository
import entities.EntityType
import app.data.repository.TimeSyncRepository

/**
 * The dependencies are looked up when the worker is constructed, through the application context.
 * That context must implement DIAware, or the cast throws ClassCastException before doWork runs.
 */
class EssentialDataWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    /**
     * The direct retriever makes instance() return synchronously. Helpers resolve their
     * dependencies through it only when they run, so a step that is never reached never resolves
     * its repositories.
     */
    private val directDI = (appContext as DIAware).di.direct

    private val sessionStore: SyncControlRepository = directDI.instance()
    private val preferences: PreferencesStorage = directDI.instance()
    private val activitySync: ActivitySync = directDI.instance()
    private val sessionState: SessionState = directDI.instance()
    private val featureToggles: SelfStorage = directDI.instance()

    /**
     * The tags come from the WorkRequest. A request tagged COLD_SYNC gives the work tag
     * "SYNC_3_0_COLD_ESSENTIAL", and any other request gives "SYNC_3_0_PERIODIC_ESSENTIAL"; the
     * tag labels log and crash-report messages.
     */
    private val syncType = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val workTag = "SYNC_3_0_${syncType}_ESSENTIAL"

    /**
     * The suspend calls run strictly one after another. The EntityType passed to setSplashProgress
     * just before a failing helper identifies the step that was running when the job stopped.
     */
    override suspend fun doWork(): Result {
        return try {
            downloadAccountFlag()

            // splash loading
            activitySync.refreshOnce()
            setSplashProgress(EntityType.ACTIVITY_TYPES)
            downloadActivityTypes()
            setSplashProgress(EntityType.SELF)
            downloadUserSelf()
            setSplashProgress(EntityType.PUSH)
            downloadPushSettings()
            setSplashProgress(EntityType.PERMISSIONS)
            downloadPermissions()
            setSplashProgress(EntityType.CURRENCIES)
            downloadCurrencies()
            setSplashProgress(EntityType.USERS)
            downloadUsers()
            setSplashProgress(EntityType.PIPELINES_AND_STAGES)
            downloadPipelinesAndStages()
            setSplashProgress(EntityType.CUSTOM_FIELDS)
            downloadCustomFields()
            setSplashProgress(EntityType.EMAIL)
            downloadEmails()
            setSplashProgress(EntityType.TEAMS)
            downloadTeams()
            setSplashProgress(EntityType.FILTERS)
            downloadFilters()
            setSplashProgress(EntityType.LEAD_LABELS)
            downloadLeadLabels()

            // deals loading if connection metered
            if (sessionState.isMetered)
                downloadDealsUsage()

            if (sessionState.isOnline)
                downloadDealsAndLeadsUsage()
            Result.success()
        } catch (exception: Exception) {
            CrashReporter.recordException(exception)
            Log.e(workTag, "Essential data download $isStopped", exception)
            // A stopped worker returns failure instead of a retry. Otherwise WorkManager
            // reschedules the work under the request's backoff policy.
            if (!isStopped) Result.retry() else Result.failure()
        }
    }

    /**
     * This acts as a presence check. An empty activity type list aborts the whole job, and the
     * sync timestamp is saved only when at least one type exists.
     */
    private suspend fun downloadActivityTypes() {
        val activityTypeRepository: ActivityTypeRepository = directDI.instance()
        val activityTypeSyncer: TimeSyncRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Activity Types download $isStopped")
        val activityTypes = activityTypeRepository.getAll()
        if (activityTypes.isEmpty())
            throw EssentialDataDownloadException("No Activity Types")
        val now = java.lang.System.currentTimeMillis()
        activityTypeSyncer.saveTimestamp(now)
    }

    /**
     * This copies the remote sync-active flag into preferences. It runs before any progress is
     * reported, so a failure here stops the job before the first step.
     */
    private suspend fun downloadAccountFlag() {
        val preferences: PreferencesStorage = directDI.instance()
        val flagSource: SyncStatusSource = directDI.instance()
        CrashReporter.logMessage(workTag, "Activity Types download $isStopped")
        preferences.isCalendarSyncActive = flagSource.isSyncActive()
    }

    /**
     * Like most helpers, this does not catch errors. Any exception from updateCurrencies
     * propagates to doWork and skips the remaining steps.
     */
    private suspend fun downloadCurrencies() {
        val currencyRepository: CurrencyRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Currency download $isStopped")
        currencyRepository.updateCurrencies()
    }

    private suspend fun downloadCustomFields() {
        val customFieldRepository: CustomFieldRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Custom Fields download")
        customFieldRepository.syncAllFields()
    }

    private suspend fun downloadDealsAndLeadsUsage() {
        val dealLeadUsageCapRepository: UsageCapRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Deals and Leads usage download")
        dealLeadUsageCapRepository.refreshUsageCap(FeatureType.DEAL_LEAD)
    }

    /**
     * This runs only on metered connections. It refreshes both the DEAL and DEAL_LEAD caps through
     * the same repository.
     */
    private suspend fun downloadDealsUsage() {
        val dealUsageCapRepository: UsageCapRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Deals usage download")
        dealUsageCapRepository.refreshUsageCap(FeatureType.DEAL)
        dealUsageCapRepository.refreshUsageCap(FeatureType.DEAL_LEAD)
    }

    /**
     * An Error state returned by the email sync is recorded but not thrown. A failed email sync
     * therefore neither stops the later steps nor causes a retry.
     */
    private suspend fun downloadEmails() {
        val emailThreadRepository: EmailThreadRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Emails Sync download")
        val loadState = emailThreadRepository.requestEmailSync()
        if (loadState is LoadState.Error)
            CrashReporter.recordException(loadState.exception)
    }

    private suspend fun downloadFilters() {
        val filterRepository: FilterRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "Filters download")
        filterRepository.syncFilters()
    }

    private suspend fun downloadLeadLabels() {
        val leadLabelRepository: LeadLabelSyncer = directDI.instance()
        CrashReporter.logMessage(workTag, "Lead labels download")
        leadLabelRepository.syncLabels()
    }

    /**
     * This combines three sources into one model: the system notification setting, the local push
     * state and the backend flag. Nothing is sent when no device id is available.
     */
    private suspend fun downloadPermissions() {
        val settingsApi: NotificationSettingsApi = directDI.instance()
        val source: PushNotificationsManager = directDI.instance()
        val permissionsProvider: PermissionsProvider = directDI.instance()
        CrashReporter.logMessage(workTag, "Permissions download $isStopped")
        val pushToken = source.getDeviceId()
        // NotificationManagerCompat reports whether the user has allowed notifications for this
        // app at the system level.
        val isDeviceSendingPush = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        val isPushTokenLocallyEnabled = source.isPushEnabled()
        val isPushEnabledOnBackend = permissionsProvider.getFlag()
        val permissions = PushPermissionsModel(
            isDeviceSendingPush,
            isPushTokenLocallyEnabled,
            isPushEnabledOnBackend
        )
        pushToken?.let {
            settingsApi.updatePermissions(it, permissions)
        }
    }

    private suspend fun downloadPipelinesAndStages() {
        val pipelineRepository: PipelineRepository = directDI.instance()
        val stageRepository: StageRepository = directDI.instance()
        // Stages are only synced once the pipelines sync succeeded
        lateinit var stagesResult: LoadState<*>
        val pipelinesLoadState = pipelineRepository.syncModels()
        CrashReporter.logMessage(workTag, "Pipelines and stages download $isStopped")
        if (pipelinesLoadState is LoadState.Success<*>)
            stagesResult = stageRepository.syncStages()
        // A pipelines Error is raised first, with the underlying exception as its cause. A stage
        // Error is raised the same way after it.
        if (pipelinesLoadState is LoadState.Error)
            throw EssentialDataDownloadException("Pipelines and stages download failed", pipelinesLoadState.exception)
        if (stagesResult is LoadState.Error)
            throw EssentialDataDownloadException("Pipelines and stages download failed", stagesResult.exception)
    }

    /**
     * When the provider returns null, orEmpty turns the settings into an empty value. As with
     * permissions, the update is only sent when a device id exists.
     */
    private suspend fun downloadPushSettings() {
        val settingsApi: NotificationSettingsApi = directDI.instance()
        val settingsProvider: PushSettingsProvider = directDI.instance()
        val source: PushNotificationsManager = directDI.instance()
        CrashReporter.logMessage(workTag, "Push Settings download  $isStopped")
        val pushtoken = source.getDeviceId()
        val settings = settingsProvider.getSettings().orEmpty()
        pushtoken?.let {
            settingsApi.updateSettings(
                it,
                settings
            )
        }
    }

    /**
     * This step is skipped entirely, with no log entry, when the "teams.enabled" flag in self
     * storage is false.
     */
    private suspend fun downloadTeams() {
        val personRepository: PersonRepository2 = directDI.instance()
        val selfStorage: SelfStorage = directDI.instance()
        if (!selfStorage.getBoolean("teams.enabled"))
            return
        CrashReporter.logMessage(workTag, "Teams download")
        personRepository.syncParticipants()
    }

    /**
     * The job continues only when shouldMigrate returns true. A false result throws, which leads
     * to a retry unless the work was stopped.
     */
    private suspend fun downloadUserSelf() {
        val userSelfRepository: UserSelfRepository = directDI.instance()
        CrashReporter.logMessage(workTag, "User Self download $isStopped")
        if (!userSelfRepository.shouldMigrate(appContext))
            throw EssentialDataDownloadException("User self download failed")
    }

    private suspend fun downloadUsers() {
        val userRepository: EntityDao = directDI.instance()
        CrashReporter.logMessage(workTag, "Users download $isStopped")
        userRepository.clearAll()
    }

    /**
     * This marks failures of required steps. The optional cause carries the underlying LoadState
     * exception into the crash report.
     */
    class EssentialDataDownloadException(message: String, causedBy: Throwable? = null) : Exception(message, causedBy)
}
