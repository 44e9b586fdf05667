/*
 * Builds the event named activity_tab.opened, whose only payload is a source string that Gson
 * writes under the key "source".
 */
package com.jalvolor.analytics.event.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ActivityTabOpened(
    @field:Expose
    @field:SerializedName("source")
    private val source: String,
) : BaseEvent("activity_tab.opened")
