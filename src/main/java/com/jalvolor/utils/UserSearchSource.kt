package com.jalvolor.utils

import com.jalvolor.models.User

/**
 * ownerJalvolorId is nullable, and the call suspends.
 */
interface UserSearchSource {
    suspend fun searchUsers(query: String, ownerJalvolorId: Long?): List<User?>
}
