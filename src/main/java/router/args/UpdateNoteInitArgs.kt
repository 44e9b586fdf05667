/*
 * Identifies the note to update by its local id, optional remote id, optional comment remote id
 * and an identifier string.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateNoteInitArgs(
    val noteLocalId: Long,
    val noteRemoteId: Long?,
    val commentRemoteId: String?,
    val identifier: String,
) : ParcelableActivityArgs
