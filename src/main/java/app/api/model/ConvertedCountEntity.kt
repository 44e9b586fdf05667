/*
 * Gson holder for a single optional "count" value, nested inside TotalConvertedResponse.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConvertedCountEntity {
    @Expose
    @SerializedName("count")
    var count: Int? = null
}
