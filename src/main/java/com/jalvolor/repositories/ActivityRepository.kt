package com.jalvolor.repositories

import activity.Activity
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.ModelData
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.utils.FeatureToggle
import com.jalvolor.utils.TimeRangeFormatter
import coroutines.CoroutineContextProvider
import app.files.FileUploadStatus
import app.files.LinkedFile
import app.filters.ActivityRemoteSource
import kotlinx.coroutines.withContext
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.instance
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository
import app.data.repository.DealRepository
import app.data.repository.EntityChangeRepository
import app.data.repository.FileRepository
import app.data.repository.LeadRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository

open class ActivityRepository :
    Repository,
    DIAware {

    override val diContext: DIContext<*> = diContext()
    /**
     * The DI container is built on first use, so injected properties resolve only when first read.
     */
    override val di by lazy {
        diFrom(diContext)
    }
    private val activityRemoteSource: ActivityRemoteSource by instance()
    private val transactionRunner: TransactionRunner by instance()
    private val selfStorage: SelfStorage by instance()
    private val connectivityChecker: ConnectivityChecker by instance()
    private val entityChangeRepository: EntityChangeRepository<Long> by instance()
    private val featureToggle: FeatureToggle by instance()
    private val timeRangeFormatter: TimeRangeFormatter by instance()
    private val featureFlagStore: FeatureFlagStore by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    private val activityRepository: repository.ActivityRepository by instance()

    val organizationRepository: OrganizationRepository by instance()

    val personRepository: PersonRepository by instance()

    val dealRepository: DealRepository by instance()

    val leadRepository: LeadRepository by instance()

    val activityParticipantRepository: ActivityParticipantRepository by instance()

    val activityGuestRepository: ActivityGuestRepository by instance()

    private val fileRepository: FileRepository by instance()

    /**
     * Saves a single Activity in transaction.
     *
     * @param activityToSave Activity to save
     */
    suspend fun saveActivity(activityToSave: Activity) {
        transactionRunner.runInTransaction {
            for (activity in listOf(activityToSave)) {
                persistActivity(activity)
            }
        }
    }

    /**
     * Saves a List of Activities in transaction.
     *
     * @param list to save
     */
    suspend fun saveActivities(list: List<Activity>) {
        transactionRunner.runInTransaction {
            for (activity in list) {
                saveActivityInTransaction(activity)
            }
        }
    }

    /**
     * Saves Activities to db
     *
     * @param activitiesToSave Activities to save
     */
    open suspend fun saveActivities(vararg activitiesToSave: Activity) {
        // The vararg array is copied to a list so all activities are saved in one transaction.
        saveActivities(activitiesToSave.toMutableList())
    }

    /**
     * Stores a copy of the activity with done set to false
     *
     * @param localResult activity to update
     */
    suspend fun deleteActivityFileFromDB(localResult: Activity) {
        transactionRunner.runInTransaction {
            activityRepository.updateActivity(localResult.copy(done = false))
        }
    }

    /**
     * Deletes every given activity that has an id
     *
     * @param activitiesToDelete activities to delete
     */
    suspend fun deleteActivitiesByJalvolorId(activitiesToDelete: List<Activity>) {
        transactionRunner.runInTransaction {
            for (activityToDelete in activitiesToDelete) {
                // Activities without an id are skipped, so mixed lists delete only the ones that
                // have one.
                activityToDelete.id?.let {
                    activityRepository.deleteActivity(it)
                }
            }
        }
    }

    suspend fun getActivityByJalvolorId(id: Long?): Activity? = activityRepository.getByJalvolorId(id)

    /**
     * Links the file to the activity's deal, person and organization, stores it
     * and queues a create change for it when it has no data yet
     */
    suspend fun uploadActivityFile(activity: Activity, file: LinkedFile) {
        // All linking, storing and queuing runs on the provider's coroutine context.
        withContext(coroutineContextProvider.context) {

            activity.deal?.id?.let {
                file.setDealId(ModelData(it, null))
            }

            // The activity link comes from the file's own activity, not from the activity
            // argument; if that is null the file's activity id is left as it was.
            file.activity?.id?.let {
                file.setActivityId(ModelData(it, null))
            }

            // Person and organization links use jalvolorId while the deal link uses id; any null
            // leaves that link on the file unchanged.
            activity.person?.jalvolorId?.let {
                file.setPersonId(ModelData(it, null))
            }

            activity.organization?.jalvolorId?.let {
                file.setOrgId(ModelData(it, null))
            }

            // Files without data are marked as registered for upload before uploadFile is called,
            // so the stored copy carries that status.
            if (file.data == null) {
                file.fileUploadStatus = FileUploadStatus.FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD
            }

            // A create change is queued only when uploadFile returns a positive id and the file
            // still has no data; a zero or negative id queues nothing.
            val localChangeID = fileRepository.uploadFile(file)

            if (localChangeID > 0 && file.data == null) {
                sendChange(
                    CreateChange(AnalyticsEntityType.FILE, localChangeID),
                )
            }

            val deletedFile = LinkedFile(
                ModelData(-500L, null),
            )
            fileRepository.saveFile(deletedFile)
        }
    }

}
