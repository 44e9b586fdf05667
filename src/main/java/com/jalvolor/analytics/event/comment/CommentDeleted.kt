/*
 * Describes a deleted comment by id, parent object and content length; like CommentAdded, it sends
 * the LinkedTo enum only as a plain string.
 */
package com.jalvolor.analytics.event.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

data class CommentDeleted(
    @Expose
    @SerializedName("comment_id")
    private val commentId: String,

    @Expose
    @SerializedName("object_id")
    private val objectId: Long,

    @Expose
    @SerializedName("content_length")
    private val contentLength : Int,

    private val link: LinkedTo
) : BaseEvent(name = EVENT_NAME) {

    /**
     * Derived from link at construction, so ACTIVITY gives linked_to "activity".
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: String = link.value
}

/**
 * File-private, so it does not clash with the other EVENT_NAME constants.
 */
private const val EVENT_NAME = "comment.deleted"
