package email

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the mail composer hands back to the screen that opened it: the id of the sent mail or of
 * the sent draft, the deal or lead the mail was linked to, and how it was sent.
 */
@Parcelize
data class ComposeResult(
    val sentEmailId: String? = null,
    val sentDraftId: String? = null,
    val linkedEntity: LinkedEntity? = null,
    val sendContext: String? = null,
    val sendOptions: String? = null,
) : Parcelable {

    @Parcelize
    data class LinkedEntity(val id: Long?) : Parcelable
}
