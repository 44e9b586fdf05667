/*
 * Adds a single "data" entity to the SimpleResponse envelope.
 */
package app.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SingleItemResponse<ENTITY : Any> : SimpleResponse() {
    @SerializedName("data")
    @Expose
    val data: ENTITY? = null
}
