package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class DontLogThisPerson(
    @Expose
    @SerializedName("ignore")
    private val ignore: Boolean,
    @Expose
    @SerializedName("source")
    private val source: String
) : BaseEvent(
    name = "person_call_logging_setting.changed"
)
