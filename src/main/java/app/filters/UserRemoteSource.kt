package app.filters

import com.jalvolor.models.UserProfile

interface UserRemoteSource {
    /**
     * The single user and the list may both be null.
     */
    suspend fun getUser(id: Long): UserProfile?
    suspend fun getUsers(): MutableList<UserProfile?>?
}
