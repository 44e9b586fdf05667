/*
 * Describes a newly added comment as a data class whose @Expose fields become JSON keys; the
 * LinkedTo enum passed in is reduced to its string when the object is built.
 */
package com.jalvolor.analytics.event.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

data class CommentAdded(
    @Expose
    @SerializedName("object_id")
    private val objectId: Long,

    @Expose
    @SerializedName("content_length")
    private val contentLength : Int,

    @Expose
    @SerializedName("mentions_added_count")
    private val uniqueMentionsCount : Int,

    private val link: LinkedTo
) : BaseEvent(name = EVENT_NAME) {

    /**
     * Copies the enum's string at construction, so NOTE is sent as linked_to "note".
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: String = link.value
}

/**
 * Top-level private makes this file-private, so each comment event file can declare its own
 * EVENT_NAME in the same package.
 */
private const val EVENT_NAME = "comment.added"
