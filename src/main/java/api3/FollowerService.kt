/*
 * Adds, lists and removes the followers of any item, addressed by its type and id in the path, so
 * one interface serves every item kind. Add sends a user id body and returns the new follower
 * entity, while delete returns only a plain response.
 */
package api3

import app.api.model.FollowerEntity
import app.api.model.UserIdRequest
import app.api.response.SimpleListResponse
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface FollowerService {

	/**
	 * userId fills the followerId segment, since Retrofit binds by name, so argument order differs
	 * from URL order.
	 */
	@DELETE("{linkedType}/{linkedJalvolorId}/followers/{followerId}")
	suspend fun deleteFollower(
		@Path("followerId") userId: Long,
		@Path("linkedType") itemType: String,
		@Path("linkedJalvolorId") itemId: Long,
	): SimpleResponse

	@POST("{linkedType}/{linkedJalvolorId}/followers")
	suspend fun addFollower(
		@Path("linkedType") itemType: String,
		@Path("linkedJalvolorId") itemId: Long,
		@Body follower: UserIdRequest,
	): SingleItemResponse<FollowerEntity>

	/**
	 * Same linkedType/linkedJalvolorId path as add and delete. Only this read carries
	 * skip_offline_changes.
	 */
	@GET("{linkedType}/{linkedJalvolorId}/followers")
	@Headers("skip_offline_changes:true")
	suspend fun getFollowers(
		@Path("linkedType") itemType: String,
		@Path("linkedJalvolorId") itemId: Long,
	): SimpleListResponse<FollowerEntity>
}
