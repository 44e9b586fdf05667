package app.api.additionaldata

import app.api.model.Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "additional_data" of a response: its paging, and for change feeds the cursor to send as the
 * next since_timestamp.
 */
class AdditionalData {
    @Expose
    @SerializedName("pagination")
    val pagination: Pagination? = null

    @Expose
    @SerializedName("cursor")
    val cursor: String? = null

    /** Whether the search answered near matches (item search). */
    @Expose
    @SerializedName("is_fuzzy")
    val isFuzzy: Boolean? = null

    /**
     * The ids of the saved filters that the item matches.
     */
    @Expose
    @SerializedName("matched_filters")
    val matchedFilters: List<Long>? = null
}
