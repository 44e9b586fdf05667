/*
 * Declares Retrofit calls for signing in, either with form fields or with a Google account, and
 * for signing out. Both logins return the same login entity.
 */
package api3

import app.api.model.LoginDataCookieEntity
import app.api.response.SingleItemResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import signup.SignUpGoogleUserEntity

interface AuthService {

	/**
	 * Each map entry is sent as one form-encoded field.
	 */
	@POST("auth/mobile/login")
	@FormUrlEncoded
	suspend fun loginWithFormFields(
		@FieldMap fields: HashMap<String, String>,
	): SingleItemResponse<LoginDataCookieEntity>

	@POST("auth/google/login/mobile")
	suspend fun loginWithGoogle(
		@Body googleLoginData: SignUpGoogleUserEntity,
	): SingleItemResponse<LoginDataCookieEntity>

	/**
	 * Returning Response<Void> means an error status comes back for the caller to check, rather
	 * than being thrown.
	 */
	@POST("/auth/mobile/logout")
	suspend fun logout(): Response<Void>
}
