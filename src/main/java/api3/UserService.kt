/*
 * Reads the current user, all users, legacy emails, a user's role settings and user counts, each
 * as a suspend GET.
 */
package api3

import app.api.model.CcEmailEntity
import app.api.model.MailCounts
import app.api.model.UserResponse
import app.api.model.VisibilityDefaults
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

	@GET("users/me")
	suspend fun getCurrentUser(): SingleItemResponse<UserResponse>

	/**
	 * includeDeleted defaults to true, so a bare call also asks for deleted users.
	 */
	@GET("users")
	suspend fun getAllUsers(
		@Query("include_deleted_users") includeDeleted: Boolean = true,
	): SimpleListResponse<UserResponse>

	@GET("users/legacy_emails")
	suspend fun getLegacyEmails(): SingleItemResponse<CcEmailEntity>

	/**
	 * Retrieves field visibility data for a user's role.
	 */
	@GET("users/{userId}/roleSettings")
	suspend fun getUserRoleSettings(
		@Path("userId") userId: Long?,
	): SingleItemResponse<VisibilityDefaults>

	@GET("users/counts")
	suspend fun getUserCounts(): SingleItemResponse<MailCounts>
}
