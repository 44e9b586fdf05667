/*
 * Record of one file attachment, linked by optional local ids to an activity, deal, email,
 * organization, person, product or user, with its remote location, size, times and upload status;
 * only localId can change after construction.
 */
package app.activity4

import app.files.FileUploadStatus

data class FileRoom(
    var localId: Long?,
    val isActive: Boolean,
    val activityLocalId: Long?,
    val addTime: Long,
    val dealLocalId: Long?,
    val description: String?,
    val emailMessageLocalId: Long?,
    val fileName: String?,
    val fileSize: Long,
    val fileType: String?,
    val jalvolorId: Long?,
    val inlineFlag: Boolean,
    val logId: Long?,
    val name: String?,
    val orgLocalId: Long?,
    val personLocalId: Long?,
    val productLocalId: Long?,
    val remoteId: String?,
    val remoteLocation: String?,
    val updateTime: Long,
    val url: String?,
    val userLocalId: Long?,
    val fileUploadStatus: FileUploadStatus
)
