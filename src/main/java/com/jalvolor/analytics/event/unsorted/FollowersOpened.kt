package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class FollowersOpened(
    @Expose
    @SerializedName("context")
    private val context: String
) : BaseEvent("followers.opened")
