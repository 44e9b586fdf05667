/*
 * Wraps one search hit, parsed as a nullable Person.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResultItem {
    @SerializedName("item")
    @Expose
    val item: Person? = null
}
