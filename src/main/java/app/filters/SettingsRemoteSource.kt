/*
 * Fetches user data and subscription info, both nullable, plus non-null companies and counts
 * models.
 */
package app.filters

import app.company2.UserCompaniesModel
import app.company2.UserCountsModel
import app.company2.UserSelfModel
import com.jalvolor.models.SubscriptionInfo

interface SettingsRemoteSource {
    suspend fun getUserData(): UserSelfModel?
    suspend fun getUserProfile(): SubscriptionInfo?
    suspend fun getUserSelfList(): UserCompaniesModel
    suspend fun getUsersCount(): UserCountsModel
}
