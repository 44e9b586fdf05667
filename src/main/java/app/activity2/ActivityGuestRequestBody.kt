/*
 * Gson body for one guest sent with an activity: just email address and optional name.
 */
package app.activity2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivityGuestRequestBody(
    @Expose
    @SerializedName("email_address")
    val emailAddress: String,

    @Expose
    @SerializedName("name")
    val name: String?
)
