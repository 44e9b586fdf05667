/*
 * ApiEntity subtype whose data payload is read as a nullable MailMessageEntity.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.jalvolor.sqlite.entities.MailMessageEntity as MailMessage

class FilterEntity : ApiEntity() {
    @Expose
    val data: MailMessage? = null
}
