/*
 * Declares suspend lookups of one User by Jalvolor id, or of all users.
 */
package app.currency

import com.jalvolor.models.User

interface UserRepository {
    suspend fun getUserByJalvolorId(userJalvolorId: Long): User?
    suspend fun getAllUsers(): List<User>
}
