/*
 * Parcelable navigation arguments pairing a note's numeric id with a required analytics context.
 */
package app.analytics

import androidx.annotation.Keep
import app.navigation2.ParcelableArgs
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CommentForNoteAnalyticsArgs(val noteId: Long, val context: String) : ParcelableArgs
