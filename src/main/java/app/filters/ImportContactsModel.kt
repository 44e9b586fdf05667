package app.filters

import android.net.Uri

/**
 * organizationName, organizationJalvolorId and isSelected are var, and changing them changes
 * equals and hashCode.
 */
data class ImportContactsModel(
    val id: Long,
    val name: String,
    var organizationName: String? = null,
    val photoThumbnailUri: Uri? = null,
    var organizationJalvolorId: Long? = null,
    var isSelected: Boolean = false,
    val phones: List<ImportContactItem>? = null,
    val emails: List<ImportContactItem>? = null,
    val imageUri: Uri? = null,
)
