package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a note comment that is added or edited: its HTML content.
 */
data class NoteCommentRequest(
    @Expose @SerializedName("content") val content: String,
)
