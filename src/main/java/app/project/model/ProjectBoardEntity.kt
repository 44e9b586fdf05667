/*
 * Holds a board's id, name and order number as read by Gson.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectBoardEntity(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("order_nr") val orderNr: Int
)
