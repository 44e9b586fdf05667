/*
 * Both calls return the models Activity2 type as nullable, not a User.
 */
package app.filters

import com.jalvolor.models.Activity2

interface UserRemoteSource {
    suspend fun getUser(id: Long): Activity2?
    suspend fun fetchTemplates(): List<Activity2>?
}
