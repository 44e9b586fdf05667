/*
 * Gson model of one comment: its uuid, text, author id, and creation and update times as raw
 * strings. Every field except the update time has a non-null default, which stays in place when
 * the JSON omits that key.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Comment {
    @SerializedName("uuid")
    @Expose
    val uid: String = ""

    @SerializedName("content")
    @Expose
    val text: String = ""

    @SerializedName("user_id")
    @Expose
    val userId: Long = 0

    @SerializedName("add_time")
    @Expose
    val createdTime: String = ""

    /**
     * Null when the JSON has no update time, unlike createdTime, which defaults to an empty
     * string.
     */
    @SerializedName("update_time")
    @Expose
    val updatedTime: String? = null

    /**
     * Value equality over all five fields, so two separately parsed copies of the same comment
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Comment) return false

        if (uid != other.uid) return false
        if (text != other.text) return false
        if (userId != other.userId) return false
        if (createdTime != other.createdTime) return false
        if (updatedTime != other.updatedTime) return false

        return true
    }

    /**
     * Folds the same five fields that equals uses with the usual 31 multiplier; a null updatedTime
     * contributes 0. Equal comments therefore hash alike.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + (updatedTime?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "CommentsItemResponse(uid=$uid, text=$text, userId=$userId, createdTime=$createdTime, updatedTime=$updatedTime)"
}
