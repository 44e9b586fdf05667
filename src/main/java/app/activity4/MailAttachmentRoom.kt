/*
 * Holds a mail attachment's metadata and maps its private local id and its remote id onto the
 * HasId contract, so generic id-based code can read both keys.
 */
package app.activity4

data class MailAttachmentRoom(
    private var localId: Long?,
    var remoteId: Long?,
    var messageId: Long?,
    var companyId: Long?,
    var fileName: String?,
    var cleanName: String?,
    var fileType: String?,
    var fileSize: Long,
    var isActive: Boolean,
    var isInline: Boolean,
    var comment: String?,
    var url: String?,
    var originalName: String?
) : HasId {
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }
    /**
     * Read-only view; remoteId itself stays writable.
     */
    override val altId: Long?
        get() = remoteId
}
