/*
 * Retrofit API that POSTs a VerifyRequest to a URL supplied on each call and returns the raw
 * response.
 */
package com.jalvolor.ui.activities.loginverification

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface VerificationService {
    @POST
    suspend fun sendVerification(
        @Url url: String,
        @Body body: LoginVerificationRepository.VerifyRequest
    ): Response<ResponseBody>
}
