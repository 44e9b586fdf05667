/*
 * Converts a nullable FileResponse into an EmailAttachment, giving null for a null response.
 */
package app.api.model

import app.files.EmailAttachment
import com.jalvolor.models.ModelData

fun FileResponse?.toAttachment(): EmailAttachment? = when (this) {
    null -> null
    else -> EmailAttachment(ModelData(id)).apply {
        // The this@toAttachment label is needed because, inside apply, the bare names resolve to
        // the attachment's own properties.
        fileName = this@toAttachment.fileName
        fileType = this@toAttachment.fileType
        // A missing size becomes 0 rather than null, so a response without file_size yields
        // fileSize 0.
        fileSize = this@toAttachment.fileSize ?: 0L
        url = this@toAttachment.url
        cleanName = this@toAttachment.cleanName
        comment = this@toAttachment.comment
        isActive = this@toAttachment.active
        isInline = this@toAttachment.inline
        // Widens the Int company id to Long; a null id stays null.
        companyId = this@toAttachment.companyId?.toLong()
        originalName = this@toAttachment.originalName
    }
}
