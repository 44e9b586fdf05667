/*
 * Retrofit suspend call that sends a search term and item types as query parameters.
 */
package search.api

import app.api.response.SimpleListResponse

import com.jalvolor.retrofit.entities.search.SearchResultBuilder

import retrofit2.http.GET
import retrofit2.http.Query

interface ItemSearchApi {

    /**
     * Retrofit leaves out a null term or fields, and related-item search defaults to true.
     */
    @GET("v1_internal/itemSearch/mobile")
    suspend fun getSearchResults(
        @Query("term") term: String?,
        @Query("item_types") fields: String?,
        @Query("search_for_related_items") searchForRelatedItems: Boolean = true
    ): SimpleListResponse<SearchResultBuilder>
}
