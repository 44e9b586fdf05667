package com.jalvolor.repositories.impl

import app.data.repository.CallRepository as LocalCallRepository
import app.filters.CallLogRemoteSource
import com.jalvolor.models.ErrorCode
import com.jalvolor.repositories.CallRepository

class CallRepositoryImpl(
    private val local: LocalCallRepository,
    private val remote: CallLogRemoteSource
) : com.jalvolor.repositories.CallRepository {

    /**
     * Stores the id before setting the ended flag, so the id is already in place whenever the flag
     * reads true.
     */
    override suspend fun endCall(callId: String) {
        local.saveCallId(callId)
        local.setFromPush(true)
    }

    override suspend fun isCallActive(): Boolean = local.isFromPush()

    /**
     * @return true if the call was logged successfully, false otherwise
     */
    override suspend fun logCallDuration(callDurationInSeconds: Int): Boolean {
        // The ended flag is cleared before the remote update, so it stays cleared even when the
        // update returns false.
        local.setFromPush(false)
        val callId = local.getCallId().orEmpty()

        return remote.updateCallDuration(callId, callDurationInSeconds)
    }

    /**
     * @return true if the call log get marked on hold successfully, false otherwise
     */
    override suspend fun isCallOnHold(): Boolean {
        val callId = local.getCallId().orEmpty()

        return remote.markCallLogged(callId)
    }

    /**
     * @return true if the remote source was successfully notified,false otherwise
     */
    override suspend fun reportCallError(errorType: ErrorCode): Boolean {
        // As in logCallDuration, the flag is cleared whatever the remote result.
        local.setFromPush(false)
        val callId = local.getCallId().orEmpty()

        return remote.updateCallError(callId, errorType)
    }

}
