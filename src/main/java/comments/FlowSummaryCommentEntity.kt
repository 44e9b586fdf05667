/*
 * A Gson model holding a count and a list of user IDs; both fields are nullable and stay null when
 * absent from the JSON.
 */
package comments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FlowSummaryCommentEntity(
    @Expose
    @SerializedName("count")
    val count: Int? = null,
    @Expose
    @SerializedName("user_ids")
    val userIds: List<Long>? = null,
)
