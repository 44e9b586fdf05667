/*
 * Call preferences open event that sends a single context string under the context key.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CallPreferencesOpened(
    @SerializedName("context")
    @Expose
    private val context: String
) : BaseEvent(name = "call_preferences.opened")
