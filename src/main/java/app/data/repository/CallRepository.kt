/*
 * Suspending storage of a nullable call id and a from-push flag.
 */
package app.data.repository

interface CallRepository {
    suspend fun getCallId(): String?
    suspend fun saveCallId(callId: String)
    suspend fun isFromPush(): Boolean
    suspend fun setFromPush(isFromPush: Boolean)
}
