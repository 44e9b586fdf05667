/*
 * Holds a user's email, icon URL, name and an is_you flag, read by Gson.
 */
package app.notes

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("email") val email: String,
    @SerializedName("icon_url") val iconUrl: String,
    @SerializedName("is_you") val isYou: Boolean,
    @SerializedName("name") val name: String
)
