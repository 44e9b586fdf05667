package com.jalvolor.repositories.workers

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import analytics3.CrashReporter
import app.remote.NotificationSettingsApi
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.CompanyDiFactory as DIProvider
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.PushNotificationsManager
import remoteconfig.RemoteConfig
import org.kodein.di.direct
import org.kodein.di.instance

internal class UserSelfWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private val context = appContext
    private val workerTag = "USER_SELF_WORKER"
    /**
     * Works out to "SYNC_3_0_USER_SELF_WORKER" and tags every log message this worker sends.
     */
    private val syncTag = "SYNC_3_0_$workerTag"

    // DI container of the company the worker was scheduled for
    private val diContainer = run {
        // A missing company id falls back to -1L and is passed to createDi unchanged.
        val companyId = workerParams.inputData.getLong("worker_company_id", -1L)
        val diProvider = appContext as DIProvider
        diProvider.createDi(companyId).direct
    }

    private val remoteConfig: RemoteConfig = diContainer.instance()
    private val selfStorage: SelfStorage = diContainer.instance()

    override suspend fun doWork(): Result {
        return try {
            CrashReporter.logMessage(syncTag, "$workerTag started")
            // Runs first because a failed download throws, so permissions are never synced from a
            // run that lacks the user data.
            downloadUserSelf()
            syncPermissions()

            Result.success()
        } catch (exception: Exception) {
            CrashReporter.logError(exception)

            // Any exception from either step asks WorkManager to retry, unless the worker was
            // already stopped, in which case the run ends as failed.
            if (!isStopped) Result.retry()
            else Result.failure()
        }
    }

    private suspend fun downloadUserSelf() {
        val localStorage: LocalStorageController = diContainer.instance()
        CrashReporter.logMessage(syncTag, "User Self download $isStopped")
        // The boolean from shouldMigrate is taken as the download result, and false turns into an
        // EssentialDataDownloadException.
        val userDownloadSuccessful = localStorage.shouldMigrate(context)

        if (!userDownloadSuccessful) {
            throw EssentialDataDownloadException("User self download failed")
        }
    }

    private suspend fun syncPermissions() {
        val downloadHelper: NotificationSettingsApi = diContainer.instance()
        val sessionState: PushNotificationsManager = diContainer.instance()
        val permissionState: FlagProvider = diContainer.instance()
        CrashReporter.logMessage(syncTag, "Permissions download $isStopped")
        val pushToken = sessionState.getDeviceId()
        // Arguments in order are the system notification setting, the push-enabled state and the
        // flag value.
        val pushPermissionsModel = PushPermissionsModel(
            areGroupNotificationsEnabled(),
            sessionState.isPushEnabled(),
            permissionState.getFlag()
        )

        // With no device id, nothing is sent and the work still counts as successful.
        pushToken?.let { downloadHelper.updatePermissions(it, pushPermissionsModel) }
    }

    /**
     * Asks the system whether notifications are enabled for this app as a whole.
     */
    private fun areGroupNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()

    class EssentialDataDownloadException(message: String, causedBy: Throwable? = null) :
        Exception(message, causedBy)
}
