/*
 * Declares Retrofit suspend endpoints for finding possible duplicate people and organizations. One
 * pair searches by entered details, and the other fetches the spotter result for an existing
 * record's id.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DuplicateSpotterApi {

    /**
     * Any of these queries may be null, and Retrofit then leaves it out of the URL. Six results
     * are requested unless limit is passed.
     */
    @GET("searchResults/personDuplicates")
    suspend fun getPersonDuplicates(
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("email") email: String?,
        @Query("limit") limit: Int = 6,
    ): SimpleListResponse<DuplicateCandidate>

    @GET("duplicate-spotter/persons/{id}")
    suspend fun getPersonSpotterById(@Path("id") id: Long): SingleItemResponse<DuplicateCandidateList>

    @GET("searchResults/orgDuplicates")
    suspend fun getOrganizationDuplicates(
        @Query("name") name: String,
        @Query("limit") limit: Int = 6,
    ): SimpleListResponse<DuplicateMatch>

    @GET("duplicate-spotter/organizations/{id}")
    suspend fun getOrganizationSpotterById(@Path("id") id: Long): SingleItemResponse<DuplicatesPayload>
}
