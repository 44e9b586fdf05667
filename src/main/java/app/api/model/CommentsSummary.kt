/*
 * Gson model of a comment summary: a nullable count and a nullable list of user ids. Equality and
 * hashing cover both fields.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentsSummary {
    @SerializedName("count")
    @Expose
    val count: Int? = null

    @SerializedName("user_ids")
    @Expose
    val userIds: List<Long>? = null

    /**
     * Compares count and userIds by value; two nulls count as equal, and lists are compared
     * element by element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsSummary) return false

        if (count != other.count) return false
        if (userIds != other.userIds) return false

        return true
    }

    /**
     * A null field adds 0, so an all-null summary hashes to 0.
     */
    override fun hashCode(): Int {
        var result = count?.hashCode() ?: 0
        result = 31 * result + (userIds?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "CommentsSummary(count=$count, userIds=$userIds)"
}
