/*
 * Analytics event named "focus.opened" that adds two integer counts to BaseEvent, each marked for
 * Gson under its serialized name.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class FocusOpened(
    @SerializedName("overdueActivityCount")
    @field:Expose
    private val overdueActivityCount: Int,
    @SerializedName("unreadEmailsWidgetLoaded")
    @field:Expose
    private val unreadEmailCount: Int,
) : BaseEvent(name = "focus.opened")
