/*
 * Fetches a nullable list of User records in one suspending call.
 */
package app.filters

import com.jalvolor.models.User

interface PipelineRemoteSource {
    suspend fun getUsers(): List<User>?
}
