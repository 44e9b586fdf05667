package api3

import app.api.model.SearchResponseData
import app.api.model.filterPersonItems
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ItemSearchApi {

    /**
     * Defaults search persons only, non-exact, from the first result. A null limit is omitted from
     * the query.
     */
    @GET("itemSearch")
    suspend fun searchPeople(
        @Query("term") term: String,
        @Query("item_types") itemType: String = "person",
        @Query("exact_match") exactMatch: Int? = 0,
        @Query("start") start: Int? = 0,
        @Query("limit") limit: Int? = null,
    ): SingleItemResponse<SearchResponseData>

}

/** The server id of the person whose phone is exactly [phone], for caller ID; null when none is found. */
suspend fun ItemSearchApi.findPersonIdByPhone(phone: String): Long? =
    searchPeople(phone, exactMatch = 1, limit = 1).data?.filterPersonItems()?.firstOrNull()?.item?.id
