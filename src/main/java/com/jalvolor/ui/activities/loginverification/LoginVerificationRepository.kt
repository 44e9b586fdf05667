/*
 * Wraps the network calls made during login verification, building a new Retrofit instance from
 * the given Context on every call and creating a service interface on it. Three calls send a URL
 * plus session token; sendVerification instead sends a VerifyRequest body through a different
 * factory method. Only fetchUserPermissions catches exceptions, so failures in the other three
 * reach the caller. The repository keeps no state between calls.
 */
package com.jalvolor.ui.activities.loginverification

import android.content.Context
import analytics3.CrashReporter
import api3.DynamicUrlApi
import api3.NavigationApi
import auth.AuthApiClient
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.SubscriptionInfo
import com.jalvolor.models.UserSuiteData
import app.http.RetrofitFactory
import app.api.model.LoginDataCookieTokenEntity
import okhttp3.ResponseBody
import retrofit2.Response

class LoginVerificationRepository {

    suspend fun fetchUserSession(
        url: String,
        sessionToken: String,
        context: Context,
    ): LoginDataCookieTokenEntity {
        // Nothing is cached, so each call pays for building Retrofit again.
        val retrofit = RetrofitFactory.createRetrofitForUrlWithDefaults(context = context)
        val authApi = retrofit.create(AuthApiClient::class.java)
        return authApi.fetchUserSession(url, sessionToken)
    }

    suspend fun sendVerification(
        url: String,
        verifyRequest: VerifyRequest,
        context: Context,
    ): Response<ResponseBody> {
        val retrofit = RetrofitFactory.createAppRetrofit(context)
        val verificationApi = retrofit.create(VerificationService::class.java)
        // The raw Response is returned without checking its status, so callers must check
        // isSuccessful and read the body themselves.
        return verificationApi.sendVerification(url, verifyRequest)
    }

    suspend fun fetchVerificationStatus(
        url: String,
        sessionToken: String,
        context: Context,
    ): SubscriptionInfo {
        val retrofit = RetrofitFactory.createRetrofitForUrlWithDefaults(context = context)
        val navigationApi = retrofit.create(NavigationApi::class.java)
        val response = navigationApi.fetchNavigationUrl(url, sessionToken)
        val session =
            response.data
        // A missing data or company gives empty strings instead of null, so callers cannot tell an
        // absent company from an empty name.
        val companyName =
            session?.company?.name
                ?: ""
        val status =
            session?.company?.status
                ?: ""
        // Only name and status are filled; the last two fields are always null here.
        return SubscriptionInfo(companyName, status, null, null)
    }

    suspend fun fetchUserPermissions(
        url: String,
        sessionToken: String,
        context: Context,
    ): UserSuiteData? {
        // Any failure is logged and turned into null, so null means an error, not "no sales
        // access".
        return try {
            val retrofit = RetrofitFactory.createRetrofitForUrlWithDefaults(context = context)
            val dynamicUrlApi = retrofit.create(DynamicUrlApi::class.java)
            val response = dynamicUrlApi.fetchUrl(
                url = url,
                sessionToken = sessionToken
            )
            val data = response.data
            val userId = data?.userId
            val companyId = data?.companyId
            // Suites without a name are dropped; if data or suites is absent the list is empty and
            // hasAccessToSalesApp ends up false.
            val suiteNames = data?.suites?.mapNotNull { it.name }.orEmpty()
            // True when the user has the "sales" suite
            val hasSalesManagementSuite =
                suiteNames.any { it == "sales" }

            UserSuiteData(
                userId = userId,
                companyId = companyId,
                hasAccessToSalesApp = hasSalesManagementSuite
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)
            null
        }
    }

    class VerifyRequest(
        @SerializedName("sid")
        @Expose
        val sid: String,
        @SerializedName("token")
        @Expose
        val token: String,
    )
}
