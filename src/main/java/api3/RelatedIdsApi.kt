package api3

import app.api.response.SimpleListResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The ids of the users who follow an item; written from RelatedIdsRemoteDataSource, beside
 * [FollowerService].
 */
interface RelatedIdsApi {

    @GET("deals/{id}/followers/ids")
    suspend fun getDealFiles(@Path("id") dealId: Long): SimpleListResponse<Long>

    @GET("persons/{id}/followers/ids")
    suspend fun getPersonFiles(@Path("id") personId: Long): SimpleListResponse<Long>

    @GET("organizations/{id}/followers/ids")
    suspend fun getOrganizationFiles(@Path("id") organizationId: Long): SimpleListResponse<Long>

    @GET("leads/{id}/followers/ids")
    suspend fun getLeadFiles(@Path("id") leadId: String): SimpleListResponse<Long>
}
