/*
 * Attachment open event with a context; the event name is passed positionally as BaseEvent's first
 * argument.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AttachmentOpen(
    @SerializedName("context")
    @Expose
    private val context: String
) : BaseEvent("attachment.opened")
