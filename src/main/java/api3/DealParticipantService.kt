/*
 * Lists, adds and removes the participants of one deal, each addressed by the deal id in the path.
 * Listing and removal suspend, while adding returns a Call that the caller must execute or
 * enqueue.
 */
package api3

import app.api.model.PersonIdRequestBody
import app.api.model.PersonItemEntity
import app.api.response.SimpleListResponse
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DealParticipantService {

	@Headers("skip_offline_changes:true")
	@GET("deals/{dealId}/participants")
	suspend fun getDealParticipants(@Path("dealId") dealId: Long): SimpleListResponse<PersonItemEntity>

	/**
	 * Carries skip_offline_changes like the list call, while removal at the next endpoint does
	 * not.
	 */
	@Headers("skip_offline_changes:true")
	@POST("deals/{dealId}/participants")
	fun addDealParticipant(@Path("dealId") dealId: Long, @Body participantToAdd: PersonIdRequestBody): Call<SingleItemResponse<PersonItemEntity>>

	/**
	 * Retrofit binds path values by name, so participantId comes first in the argument list even
	 * though dealId comes first in the URL.
	 */
	@DELETE("deals/{dealId}/participants/{participantId}")
	suspend fun removeDealParticipant(@Path("participantId") participantId: Long, @Path("dealId") dealId: Long): SimpleResponse
}
