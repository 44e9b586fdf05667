/*
 * Adds a typed "data" array to the generic envelope, so list replies also keep a typed
 * additional_data.
 */
package app.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListResponse<ENTITY : Any, ADDITIONAL_DATA : Any> : ApiResponse<ADDITIONAL_DATA>() {
    @SerializedName("data")
    @Expose
    val data: List<ENTITY>? = null
}
