/*
 * Declares suspending call operations: ending a call by id, reporting errors, checking active or
 * hold state, and logging its duration.
 */
package com.jalvolor.repositories

import com.jalvolor.models.ErrorCode

interface CallRepository {
    suspend fun endCall(callId: String)
    suspend fun reportCallError(errorType: ErrorCode): Boolean
    suspend fun isCallActive(): Boolean
    suspend fun isCallOnHold(): Boolean
    suspend fun logCallDuration(callDurationInSeconds: Int): Boolean
}
