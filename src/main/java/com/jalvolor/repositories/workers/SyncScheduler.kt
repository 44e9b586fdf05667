/*
 * Declares the background sync contract: cold-launch and periodic sync chains, daily maintenance
 * jobs, per-company refresh jobs, and LiveData views of cold sync progress. Its one concrete
 * method turns an entity request name into a resource id. The nested state classes carry either a
 * last-sync time text or a nullable status code.
 */
package com.jalvolor.repositories.workers

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import entities.EntityType
import app.resources3.ResourceIds

interface SyncScheduler {

    /**
     * source is free text; the WorkerSyncScheduler implementation compares it to one exact value
     * to decide whether stored cold-sync timestamps are cleared first.
     */
    fun syncColdLaunch(source: String)

    fun triggerPeriodicSync()

    fun schedulePeriodicSync()

    fun cancelAllWorkers(reason: String)

    fun scheduleHardDelete()

    fun scheduleDataCleanup()

    fun scheduleSplashDataUpdate()

    fun schedulePipelineUpdate(userSelfCompanyId: Long)

    /**
     * isDelayNeeded defaults to false; the WorkerSyncScheduler implementation turns true into a 10
     * second start delay.
     */
    fun scheduleFieldChangeAccess(
        companyId: Long,
        isDelayNeeded: Boolean = false
    )

    /**
     * In WorkerSyncScheduler this reads an id that only syncColdLaunch sets, so call
     * syncColdLaunch first on the same instance.
     */
    fun getColdLaunchWorkInfo(): LiveData<WorkInfo?>

    fun getColdSyncWorkInfos(): LiveData<List<WorkInfo>>

    /**
     * Compares against each EntityType's toString(), the same text the progress extensions store
     * under REQUEST_NAME, so a worker's reported request can be mapped to a resource id; the first
     * equal branch wins, and null or any name not listed here yields null.
     */
    fun mapRequestNameToId(requestName: String?): Int? {
        return when {
            requestName == EntityType.SELF.toString() -> ResourceIds.self
            requestName == EntityType.SUMMARY.toString() -> ResourceIds.summary
            requestName == EntityType.PUSH.toString() -> ResourceIds.push
            requestName == EntityType.FILES.toString() -> ResourceIds.files
            requestName == EntityType.PERMISSIONS.toString() -> ResourceIds.permissions
            requestName == EntityType.CURRENCIES.toString() -> ResourceIds.currencies
            requestName == EntityType.USERS.toString() -> ResourceIds.users
            requestName == EntityType.PIPELINES_AND_STAGES.toString() -> ResourceIds.pipelinesAndStages
            requestName == EntityType.EMAIL.toString() -> ResourceIds.email
            requestName == EntityType.TEAMS.toString() -> ResourceIds.teams
            requestName == EntityType.FILTERS.toString() -> ResourceIds.filters
            requestName == EntityType.ORGANIZATIONS.toString() -> ResourceIds.organizations
            requestName == EntityType.PERSONS.toString() -> ResourceIds.persons
            requestName == EntityType.DEALS.toString() -> ResourceIds.deals
            requestName == EntityType.LEADS.toString() -> ResourceIds.leads
            requestName == EntityType.LEAD_LABELS.toString() -> ResourceIds.leadLabels
            requestName == EntityType.ACTIVITIES.toString() -> ResourceIds.activities
            requestName == EntityType.ACTIVITY_TYPES.toString() -> ResourceIds.activityTypes
            requestName == EntityType.PRODUCTS.toString() -> ResourceIds.products
            requestName == EntityType.CUSTOM_FIELDS.toString() -> ResourceIds.customFields
            else -> null
        }
    }

    fun scheduleUsersUpdate(userSelfCompanyId: Long)

    fun scheduleUserSelfSync(userSelfCompanyId: Long)

    /**
     * Sealed, so a when over SyncState must cover SyncTimeState and SyncStatusState, the two
     * subclasses declared here.
     */
    sealed class SyncState

    class SyncTimeState(val lastSyncTime: String) : SyncState()

    class SyncStatusState(val currentState: Int?) : SyncState()
}
