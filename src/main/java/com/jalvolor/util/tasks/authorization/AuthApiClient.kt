/*
 * Makes authentication network calls: every method asks RetrofitFactory for a Retrofit instance
 * for the given context, creates an AuthService from it and returns the result of one suspending
 * request. The class keeps nothing between calls, so it holds no state.
 */
package com.jalvolor.util.tasks.authorization

import android.content.Context
import api3.AuthService
import app.api.model.LoginDataCookieEntity
import app.api.response.SingleItemResponse
import app.http.RetrofitFactory
import retrofit2.Response
import signup.SignUpGoogleUserEntity

/**
 * A dedicated API client for the login process using Retrofit.
 * This encapsulates network calls related to authentication.
 */
class AuthApiClient {
    private suspend fun sendPing(context: Context): Response<Void> {
        // Sends the service's logout request; no baseUrl is passed, unlike the login methods.
        return RetrofitFactory.createRetrofitForUrl(context = context).create(AuthService::class.java).logout()
    }

    suspend fun ping(context: Context): Response<Void> {
        return sendPing(context)
    }

    suspend fun loginWithCredentials(
        data: HashMap<String, String>,
        context: Context,
        baseUrl: String? = null,
    ): SingleItemResponse<LoginDataCookieEntity> {
        // baseUrl defaults to null and is passed to RetrofitFactory unchanged.
        return RetrofitFactory.createRetrofitForUrl(context = context, baseUrl = baseUrl)
            .create(AuthService::class.java)
            .loginWithFormFields(data)
    }

    suspend fun loginWithGoogle(
        googleLoginData: SignUpGoogleUserEntity,
        context: Context,
        baseUrl: String? = null,
    ): SingleItemResponse<LoginDataCookieEntity> {
        return RetrofitFactory.createRetrofitForUrl(context = context, baseUrl = baseUrl)
            .create(AuthService::class.java)
            .loginWithGoogle(googleLoginData)
    }
}
