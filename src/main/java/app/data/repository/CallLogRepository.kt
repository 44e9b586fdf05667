package app.data.repository

interface CallLogRepository {
    /**
     * Receives the new ignore state; syncCallLogs accepts a null callback.
     */
    fun interface CallLogCallback {
        fun onIgnoreChanged(ignore: Boolean)
    }

    suspend fun setCallLogIgnored(personJalvolorId: Long?, ignore: Boolean)

    suspend fun syncCallLogs(
        personJalvolorId: Long,
        callLogCallback: CallLogCallback?
    )
}
