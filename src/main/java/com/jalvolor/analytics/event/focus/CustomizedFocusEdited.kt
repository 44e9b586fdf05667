/*
 * Analytics event for an edited customized focus, carrying the edited content and the action as
 * serialized fields.
 */
package com.jalvolor.analytics.event.focus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CustomizedFocusEdited(
    @Expose
    @SerializedName("content")
    private val content: String,
    @Expose
    @SerializedName("action")
    private val action: String,
) : BaseEvent("customized_focus.edited")
