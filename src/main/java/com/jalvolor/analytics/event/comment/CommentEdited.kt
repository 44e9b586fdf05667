/*
 * Reports an edited comment. The constructor takes plain parameters and copies each into a private
 * field, so unlike CommentAdded it gets no generated equals, copy or toString. The mention count
 * goes out under a different JSON key than in CommentAdded.
 */
package com.jalvolor.analytics.event.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CommentEdited(
    commentId: String,
    objectId: Long,
    contentLength: Int,
    uniqueMentionsCount: Int,
    link: LinkedTo
) : BaseEvent(name = EVENT_NAME) {

    @Expose
    @SerializedName("comment_id")
    private val commentId: String = commentId

    @Expose
    @SerializedName("object_id")
    private val objectId: Long = objectId

    @Expose
    @SerializedName("content_length")
    private val contentLength : Int = contentLength

    /**
     * Key is mentions_count here, whereas CommentAdded uses mentions_added_count for its mention
     * count.
     */
    @Expose
    @SerializedName("mentions_count")
    private val uniqueMentionsCount : Int = uniqueMentionsCount

    private val link: LinkedTo = link

    @Expose
    @SerializedName("linked_to")
    private val linkedTo: String = link.value
}

private const val EVENT_NAME = "comment.edited"
