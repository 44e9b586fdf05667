package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Offset paging of a list response: the page asked for, and where the next one starts.
 */
class Pagination {
    @Expose
    @SerializedName("start")
    val start: Int? = null

    @Expose
    @SerializedName("limit")
    val limit: Int? = null

    @Expose
    @SerializedName("more_items_in_collection")
    val moreItemsInCollection: Boolean? = null

    @Expose
    @SerializedName("next_start")
    val nextStart: Int? = null
}
