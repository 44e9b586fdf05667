/*
 * Adds a "data" list of entities to SimpleResponse, whose additional_data is always
 * AdditionalData.
 */
package app.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SimpleListResponse<ENTITY : Any> : SimpleResponse() {
    @SerializedName("data")
    @Expose
    val data: List<ENTITY>? = null
}
