/*
 * Gson-mapped model holding an optional integer from the disconnect_flag field.
 */
package app.mail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MailConnection(
    @Expose
    @SerializedName(value = "disconnect_flag")
    val disconnectFlag: Int? = null
)
