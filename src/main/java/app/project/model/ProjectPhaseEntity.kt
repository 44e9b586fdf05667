/*
 * Holds a phase that belongs to a board and sits at a given position on it.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectPhaseEntity(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("board_id") val boardId: Long,
    @Expose @SerializedName("order_nr") val orderNr: Int
)
