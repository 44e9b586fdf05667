/*
 * Reports a call's lifecycle to the remote call service: started, finished with a duration, or
 * failed with a mapped error. Each method builds a request tagged with a CallState, sends it to
 * its own versioned status endpoint for the given callId, and reduces the reply to a Boolean.
 */
package com.jalvolor.retrofit.datasource

import api3.WebToMobileCallService
import app.filters.CallLogRemoteSource
import app.webcallstatus.CallState
import app.webcall.ErrorTypeMapper
import app.webcall.CallStartedRequest
import app.webcall.WebCallFailedRequest
import app.webcall.WebCallFinishedRequest
import com.jalvolor.models.ErrorCode

class CallStatusRepository(
    private val api: WebToMobileCallService,
    private val errorTypeMapper: ErrorTypeMapper
) : CallLogRemoteSource {

    override suspend fun updateCallDuration(callId: String, callDurationInSeconds: Int): Boolean {
        val request = WebCallFinishedRequest(CallState.FINISHED, callDurationInSeconds)
        // A missing success flag counts as false, so only an explicit true from the service
        // reports success.
        return api.updateCallStatusV3(callId, request).success ?: false
    }

    override suspend fun updateCallError(callId: String, errorType: ErrorCode): Boolean {
        val error = errorTypeMapper.map(errorType)
        val request = WebCallFailedRequest(CallState.FAILED, error)
        return api.updateCallStatusV2(callId, request).success ?: false
    }

    override suspend fun markCallLogged(callId: String): Boolean {
        val request = CallStartedRequest(CallState.STARTED)
        return api.updateCallStatus(callId, request).success ?: false
    }
}
