package com.jalvolor.retrofit.datasource

import api3.IntercomIdentityService
import app.filters.UserNameSource
import app.intercom.IntercomIdentityRequest
import com.jalvolor.common.util.safeApiCall

/**
 * Data source for fetching the Intercom identity verification hash for a user ID
 */
class IntercomVerificationDataSource(private val api: IntercomIdentityService): UserNameSource {

    override suspend fun fetchUserName(userId: Long): String {
        val apiCall = safeApiCall(
            "mobile-dm/intercom-identity-verification",
            { api.verifyIntercomIdentity(IntercomIdentityRequest(userId.toString())) }
        )

        // Any failed call or missing hash gives an empty string, never null or an exception, so
        // callers must treat empty as "no hash".
        return apiCall?.data?.userIdHash ?: ""
    }
}
