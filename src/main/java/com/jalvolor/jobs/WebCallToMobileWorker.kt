/*
 * Runs a WorkManager job that records one call event from its input data. "status.started" tracks
 * a start and clears call state, "status.finished" tracks and saves the duration, and any other
 * status reports an error type. createRequest writes the keys that doWork reads. Exceptions go to
 * CrashReporter, and the job retries until the attempt limit.
 */
package com.jalvolor.jobs

import analytics3.CrashReporter
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import com.jalvolor.analytics.AnalyticsManager
import app.calls.sync.CallTracker as WebCallToMobileUseCase
import com.jalvolor.models.ErrorCode as ErrorType
import org.kodein.di.android.closestDI
import org.kodein.di.DIAware
import org.kodein.di.instance

class WebCallToMobileWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params),
    DIAware {

    override val di by closestDI { context }

    private val webCallToMobileUseCase: WebCallToMobileUseCase by instance()

    private val analyticsManager: AnalyticsManager by instance()

    /**
     * Attempts to report a call error. Returns whether a job was completed successfully
     */
    private suspend fun reportError(errorType: ErrorType): Boolean {
        // Any exception is recorded and mapped to false, so doWork chooses between retry and
        // failure.
        return try {
            webCallToMobileUseCase.reportCallError(errorType)
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            false
        }
    }

    /**
     * Attempts to track call duration. Returns whether a job was completed successfully
     */
    private suspend fun trackCallDuration(callDurationInSeconds: Int): Boolean {
        return try {
            // Analytics is sent before saving, so if the save throws, a retry tracks the finished
            // event again.
            analyticsManager.timerEvents.trackWebCallToMobileCallFinished(callDurationInSeconds)

            webCallToMobileUseCase.saveCallDuration(callDurationInSeconds)
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            false
        }
    }

    private suspend fun trackCallStarted(): Boolean {
        return try {
            analyticsManager.timerEvents.trackWebCallToMobileCallStarted()

            webCallToMobileUseCase.clearCallState()
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            false
        }
    }

    override suspend fun doWork(): Result {
        // Without a status the job fails at once, with no retry.
        val status = inputData.getString("status") ?: return Result.failure()
        val rawErrorType = inputData.getString("error")
        // A missing error key falls back to UNKNOWN_ERROR. It is read for every status but used
        // only by reportError.
        val error = ErrorType.valueOf(rawErrorType ?: ErrorType.UNKNOWN_ERROR.name)
        val callDuration = inputData.getInt("call.duration", 0)

        val successful = when (status) {
            "status.started" -> trackCallStarted()
            "status.finished" -> trackCallDuration(callDuration)
            else -> reportError(error)
        }
        if (successful) return Result.success()

        // runAttemptCount starts at 0. Failed attempts 0, 1 and 2 retry, so the job runs at most
        // four times.
        return if (runAttemptCount < WEB_CALL_LIMIT) Result.retry() else Result.failure()
    }

    companion object {
        private const val WEB_CALL_LIMIT = 3

        /**
         * These keys must match doWork's. A null duration is stored as 0, matching doWork's
         * default.
         */
        fun createRequest(status: String, error: String? = null, callDurationInSeconds: Int? = null): OneTimeWorkRequest = OneTimeWorkRequestBuilder<WebCallToMobileWorker>()
            .setInputData(
                Data.Builder()
                    .putString("status", status)
                    .putString("error", error)
                    .putInt("call.duration", callDurationInSeconds ?: 0)
                    .build()
            )
            .build()
    }
}
