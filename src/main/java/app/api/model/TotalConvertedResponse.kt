/*
 * Wraps the "total_converted" object, whose nested count may be missing at either level.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TotalConvertedResponse {
    @Expose
    @SerializedName("total_converted")
    var total: ConvertedCountEntity? = null
}
