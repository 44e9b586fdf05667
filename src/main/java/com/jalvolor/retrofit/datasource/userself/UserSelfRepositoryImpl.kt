/*
 * Fetches the signed-in user's data from two Retrofit services and maps it into app models.
 * getUserData makes five requests one after another. It returns null unless both the current-user
 * and user-self responses arrive; otherwise assembleUserData adds a counts request and combines
 * everything through the mappers. The other overrides reuse fetchUserSelf or the counts call and
 * fall back to defaults when a response is missing. Every request goes through
 * safeApiCallIgnoringNotFound, and each result is treated as possibly null.
 */
package com.jalvolor.retrofit.datasource.userself

import api3.NavigationApi
import api3.UserService
import app.api.model.UserResponse
import app.api.model.VisibilityDefaults
import app.api.response.SingleItemResponse
import app.company2.CurrentUserCountsModel
import app.company2.CurrentUserModel
import app.company2.UserCompaniesModel
import app.company2.UserCountsModel
import app.company2.UserSelfModel
import app.filters.SettingsRemoteSource
import app.user.UserSession
import app.user2.RoleSettingsMapper
import app.user2.UserMapper
import app.user2.UserSelfMapper
import app.user2.UserSelfMapper2
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.SubscriptionInfo

/**
 * Repository implementation for fetching user self data using Retrofit.
 *
 * **Error Handling:** Relies on {@link safeApiCallIgnoringNotFound} wrapper
 */
class UserSelfRepositoryImpl(
    private val userSelfApi: NavigationApi,
    private val usersApi: UserService,
) : SettingsRemoteSource {

    /**
     * Each request suspends until it finishes before the next starts. All five still run even when
     * the current user comes back null.
     */
    override suspend fun getUserData(): UserSelfModel? {
        val currentUser = fetchCurrentUser()?.data
        val userSelf = fetchUserSelf()?.data
        // The role settings request needs the jalvolorId from the current user, so it must run
        // after fetchCurrentUser. If there is no current user, it is sent with a null id.
        val rolesSettings = fetchRoleSettings(currentUser?.jalvolorId)?.data
        val legacyEmail = fetchLegacyEmail()
        val promoCode = fetchPromoCode()
        // Only the current user and user-self responses are required. Role settings, legacy email
        // and promo code may each be null and are passed to the mappers as they are.
        return if (currentUser == null || userSelf == null) null
        else assembleUserData(currentUser, userSelf, rolesSettings, legacyEmail, promoCode)
    }

    private suspend fun assembleUserData(
        currentUser: UserResponse,
        userSelf: UserSession,
        rolesSettings: VisibilityDefaults?,
        legacyEmail: String?,
        promoCode: String?,
    ): UserSelfModel {
        // This is a sixth request, made only once both required responses exist. If the counts
        // response is missing, the unread inbox count becomes 0.
        val usersCount = getUsersCount()
        val user: CurrentUserModel = UserMapper.mapUser(
            currentUser = currentUser,
            userSelf = userSelf,
            unreadInboxEmailsCount = usersCount.currentUser.unreadInboxEmails,
            roleSettingsModel = RoleSettingsMapper.mapRoleSettings(rolesSettings),
            legacyEmail = legacyEmail,
            promoCode = promoCode,
        )
        // The company list and the current company both come from the same user-self response.
        val companies = UserSelfMapper2.mapActiveItems(userSelf)
        val currentCompany = UserSelfMapper.mapUserSelf(userSelf)
        return UserSelfModel(
            currentUser = user,
            currentCompany = currentCompany,
            companies = companies,
        )
    }

    private suspend fun fetchCurrentUser(): SingleItemResponse<UserResponse>? =
        safeApiCallIgnoringNotFound({ usersApi.getCurrentUser() }, "/users/me")

    /**
     * Null when the call yields null or when data or ccEmail is null.
     */
    private suspend fun fetchLegacyEmail(): String? =
        safeApiCallIgnoringNotFound({ usersApi.getLegacyEmails() }, "/users/legacy_emails")?.data?.ccEmail

    private suspend fun fetchPromoCode(): String? =
        safeApiCallIgnoringNotFound({ userSelfApi.getPromoCodes() }, "/promo-codes")?.data?.promoCode

    /**
     * The second argument is the literal template string, not a path with the real id filled in.
     */
    private suspend fun fetchRoleSettings(userId: Long?): SingleItemResponse<VisibilityDefaults>? =
        safeApiCallIgnoringNotFound({ usersApi.getUserRoleSettings(userId) }, "/users/{userId}/roleSettings")

    private suspend fun fetchUserSelf(): SingleItemResponse<UserSession>? =
        safeApiCallIgnoringNotFound({ userSelfApi.getUserSelf() }, "/users/self")

    override suspend fun getUserProfile(): SubscriptionInfo? {
        // fetchUserSelf is already wrapped, so here one wrapper sits inside another. userSelf is
        // null if either call yields null.
        val userSelf = safeApiCallIgnoringNotFound({ fetchUserSelf()?.data }, "getUserSelfEntity")
        return userSelf?.let { entity ->
            SubscriptionInfo(
                companyName = entity.company?.name ?: "",
                companyStatus = entity.company?.status ?: "",
                startPauseDate = null,
                endPauseDate = null,
            )
        }
    }

    override suspend fun getUserSelfList(): UserCompaniesModel {
        val userSelf = safeApiCallIgnoringNotFound({ fetchUserSelf()?.data }, "getUserSelfEntity")

        return if (userSelf != null) {
            val mappedCompanies = UserSelfMapper2.mapActiveItems(userSelf)
            UserCompaniesModel(mappedCompanies)
        } else {
            // A missing user-self response gives an empty list rather than null.
            UserCompaniesModel(emptyList())
        }
    }

    override suspend fun getUsersCount(): UserCountsModel {
        val mailCounts = safeApiCallIgnoringNotFound({ usersApi.getUserCounts().data }, "getUsersCount")

        return UserCountsModel(
            currentUser = CurrentUserCountsModel(
                unreadInboxEmails = mailCounts?.unreadMailThreadsInboxCount ?: 0,
            ),
        )
    }
}
