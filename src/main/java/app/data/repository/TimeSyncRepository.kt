/*
 * Stores one Long time value through a single suspending call.
 */
package app.data.repository

interface TimeSyncRepository {
    suspend fun saveTimestamp(time: Long)
}
