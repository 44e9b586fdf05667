/*
 * Gson model holding one nullable CC email address read from the API.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CcEmailEntity {
    @SerializedName("cc_email")
    @Expose
    val ccEmail: String? = null
}
