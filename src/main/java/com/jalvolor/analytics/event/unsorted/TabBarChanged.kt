/*
 * Analytics event tab_bar.changed, recording the previous and new tab bar values.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Both values arrive as plain strings and are stored unchanged.
 */
internal class TabBarChanged(oldValueInt: String, newValueInt: String) :
    BaseEvent("tab_bar.changed") {


    @Expose
    @SerializedName("old_value")
    private val oldValue: String = oldValueInt

    @Expose
    @SerializedName("new_value")
    private val newValue: String = newValueInt
}
