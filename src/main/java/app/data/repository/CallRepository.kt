package app.data.repository

interface CallRepository {
    /**
     * Nullable, so callers must handle a missing call id.
     */
    suspend fun getCallId(): String?
    suspend fun deleteCall(callId: String)
    suspend fun hasActiveCall(): Boolean
    suspend fun setFromPush(isFromPush: Boolean)
}
