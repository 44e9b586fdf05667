/*
 * Suspending updates to a call record keyed by a String id, each returning a Boolean.
 */
package app.filters

import com.jalvolor.models.ErrorCode

interface CallLogRemoteSource {
    suspend fun updateCallDuration(callId: String, callDurationInSeconds: Int): Boolean
    suspend fun updateCallError(callId: String, errorType: ErrorCode): Boolean
    suspend fun markCallLogged(callId: String): Boolean
}
