/*
 * Holds the nullable active flag that Gson reads from the API's JSON.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActiveStatus {
    @SerializedName("active_flag")
    @Expose
    val active: Boolean? = null
}
