/*
 * Runs three steps in fixed order for the company id in the input data: a local storage migration
 * check, an upload of notification permission state, then the clearing of stored entities. The
 * first exception stops the run, is reported, and yields retry, or failure once the worker is
 * stopped. Dependencies come from a company-scoped DI container resolved at construction, so the
 * context must implement the DI factory.
 */
package com.jalvolor.repositories.workers

import analytics3.CrashReporter
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.remote.NotificationSettingsApi
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.CompanyDiFactory as DIProvider
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.PushNotificationsManager
import remoteconfig.RemoteConfig
import org.kodein.di.direct
import org.kodein.di.instance

class UsersUpdateWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Thrown when a required step cannot proceed; like any exception in doWork, it leads to retry.
     */
    class EssentialDataDownloadException(message: String, causedBy: Throwable? = null) :
        Exception(message, causedBy)

    // DI scope of the company the work was scheduled for
    private val diContainer = (context as DIProvider).createDi(workerParams.inputData.getLong("worker_company_id", -1L)).direct

    private val userSettingsStore: RemoteConfig = diContainer.instance()
    private val currentUserStore: SelfStorage = diContainer.instance()

    private val logTag: String = "USER_UPDATE_WORKER"
    private val syncLogTag: String = "SYNC_3_0_$logTag"

    /**
     * Success needs all three steps; the order matters because a failed check prevents the
     * entities from being cleared.
     */
    override suspend fun doWork(): ListenableWorker.Result {
        try {
            CrashReporter.log(syncLogTag, "$logTag started")
            downloadUserSelf()
            syncUserData()
            downloadUsers()
            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        // Cancellation after stopping also arrives here as an exception, so isStopped, not the
        // exception type, picks failure over retry.
        return if (this.isStopped) {
            ListenableWorker.Result.failure()
        } else {
            ListenableWorker.Result.retry()
        }
    }

    private suspend fun syncUserData() {
        val repository: NotificationSettingsApi = diContainer.instance()
        val pushNotificationsManager: PushNotificationsManager = diContainer.instance()
        val flagProvider: FlagProvider = diContainer.instance()
        CrashReporter.log(syncLogTag, "Permissions download ${isStopped}")

        val pushToken = pushNotificationsManager.getDeviceId()
        // This is the system-level permission for the app's notifications, separate from the push
        // setting read next.
        val notificationsAuthorizationStatus = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        val pushNotificationsEnabledStatus = pushNotificationsManager.isPushEnabled()
        val incomingCallsStatus = flagProvider.getFlag()
        val permissionsBody = PushPermissionsModel(
            notificationsAuthorizationStatus,
            pushNotificationsEnabledStatus,
            incomingCallsStatus
        )

        // Without a device id nothing is sent, and the step still counts as done.
        pushToken?.let {
            repository.updatePermissions(it, permissionsBody)
        }
    }

    private suspend fun downloadUserSelf() {
        val localStorageController: LocalStorageController = diContainer.instance()
        CrashReporter.log(syncLogTag, "User self download ${isStopped}")

        val localStorage = context
        // A false result aborts the run before permissions or entities are touched.
        if (!localStorageController.shouldMigrate(localStorage)) {
            throw EssentialDataDownloadException("User self download failed")
        }
    }

    private suspend fun downloadUsers() {
        val repository: EntityDao = diContainer.instance()
        CrashReporter.log(syncLogTag, "Users download ${isStopped}")
        // Deletes stored entities; this is reached only after both earlier steps finish without
        // throwing.
        repository.clearAll()
    }
}
