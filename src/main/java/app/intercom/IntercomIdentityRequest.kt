package app.intercom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks the server for the Intercom identity hash of a user.
 */
data class IntercomIdentityRequest(
    @Expose @SerializedName("user_id") val userId: String,
)
