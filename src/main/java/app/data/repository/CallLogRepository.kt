/*
 * Contract to set a person's call-log ignore flag and to sync call logs, with ignore changes
 * reported through a callback.
 */
package app.data.repository

interface CallLogRepository {
    /**
     * Receives the person's ignore state from syncCallLogs.
     */
    fun interface CallLogCallback {
        fun onIgnoreChanged(ignore: Boolean)
    }

    suspend fun setCallLogIgnored(personJalvolorId: Long?, ignore: Boolean)

    suspend fun syncCallLogs(
        personJalvolorId: Long,
        callLogCallback: CallLogCallback
    )
}
