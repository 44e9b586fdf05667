/*
 * Closed required screen event; closedWithSaving defaults to false and has no @SerializedName, so
 * its field name is the key.
 */
package com.jalvolor.analytics.event.requiredScreen

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class RequiredScreenClosed(
    @Expose
    private val closedWithSaving: Boolean = false
) : BaseEvent(name = "required_screen.closed")
