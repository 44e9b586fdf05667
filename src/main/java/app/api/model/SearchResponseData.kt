/*
 * Gson model holding the nullable list of search result items.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResponseData {
    @SerializedName("items")
    @Expose
    val items: List<SearchResultItem>? = null
}
