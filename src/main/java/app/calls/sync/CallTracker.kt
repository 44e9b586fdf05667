/*
 * Suspending contract for ending calls, checking for unsynced calls, saving call durations,
 * clearing call state and reporting errors; ErrorType aliases ErrorCode.
 */
package app.calls.sync

import com.jalvolor.models.ErrorCode as ErrorType

interface CallTracker {
    suspend fun endCall(callId: String)
    suspend fun hasUnsyncedCalls(): Boolean
    suspend fun saveCallDuration(callDurationInSeconds: Int): Boolean
    suspend fun clearCallState(): Boolean
    suspend fun reportCallError(errorType: ErrorType): Boolean
}
