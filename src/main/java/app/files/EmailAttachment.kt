package app.files

import com.jalvolor.models.ModelData

/**
 * The name handed to FileBase is originalName. cleanName is kept separately and never passed up.
 */
open class EmailAttachment(
    data: ModelData = ModelData(null),

    override var fileName: String? = null,
    open var fileType: String? = null,
    override var fileSize: Long = 0,
    override var url: String? = null,
    var cleanName: String? = null,
    var comment: String? = null,
    var isActive: Boolean? = null,
    var isInline: Boolean? = null,
    var companyId: Long? = null,
    var messageId: Long? = null,
    var originalName: String? = null
) : FileBase(data, originalName, fileName, fileType, fileSize, url) {

    /**
     * This is the same ModelData instance that FileBase keeps privately, so id and data changes
     * show here.
     */
    open val itemData: ModelData = data

    /** The stored attachment's local id, null until it is stored (the attachment list opens it by this id). */
    val fileId: Long? get() = getId()

    /** The attachment's id on the server. */
    val attachmentId: Long? get() = getData()
}
