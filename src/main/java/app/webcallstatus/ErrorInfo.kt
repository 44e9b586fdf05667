package app.webcallstatus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Why a web-to-mobile call failed, as reported to the server.
 */
data class ErrorInfo(
    @Expose @SerializedName("type") val type: String,
)
