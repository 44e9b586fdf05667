/*
 * Event under "new_email.triggered" with one required context string, exposed to Gson as
 * "context".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class NewEmailTriggered(
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent("new_email.triggered")
