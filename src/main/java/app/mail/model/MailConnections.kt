package app.mail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's mailbox connections, as GET mailbox/mailConnections returns them.
 */
class MailConnections {
    @Expose
    @SerializedName("data")
    val connections: List<MailConnection> = emptyList()
}
