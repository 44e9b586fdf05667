/*
 * Event for opening a comment list, carrying the comment count, the object id, a free-form source
 * string and the linked kind as a string.
 */
package com.jalvolor.analytics.event.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

data class CommentListOpened(
    @Expose
    @SerializedName("comments_count")
    private val commentsCount: Int,

    @Expose
    @SerializedName("object_id")
    private val objectId: Long,

    private val link: LinkedTo,

    @Expose
    @SerializedName("source")
    private val source: String
) : BaseEvent(name = EVENT_NAME) {

    /**
     * Type is inferred as String from link.value, so the JSON carries "activity" or "note" under
     * linked_to.
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedValue = link.value
}

private const val EVENT_NAME = "comment_list.opened"
