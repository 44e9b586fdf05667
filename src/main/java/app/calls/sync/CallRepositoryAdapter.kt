/*
 * Implements CallTracker by handing each call to the injected CallRepository. Each method passes
 * its arguments straight through and returns the repository's result unchanged, so behaviour and
 * threading come entirely from the repository. ErrorType is a local alias for the repository's
 * ErrorCode.
 */
package app.calls.sync

import com.jalvolor.models.ErrorCode as ErrorType
import com.jalvolor.repositories.CallRepository

class CallRepositoryAdapter(private val repository: CallRepository) : CallTracker {
    
    override suspend fun endCall(callId: String) {
        repository.endCall(callId)
    }
    
    override suspend fun hasUnsyncedCalls(): Boolean {
        return repository.isCallActive()
    }
    
    override suspend fun saveCallDuration(callDurationInSeconds: Int): Boolean {
        return repository.logCallDuration(callDurationInSeconds)
    }
    
    override suspend fun clearCallState(): Boolean {
        return repository.isCallOnHold()
    }
    
    override suspend fun reportCallError(errorType: ErrorType): Boolean {
        return repository.reportCallError(errorType)
    }
}
