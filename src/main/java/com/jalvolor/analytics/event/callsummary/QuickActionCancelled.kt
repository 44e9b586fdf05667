/*
 * Analytics event recording which quick action was cancelled, sent as its action string.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class QuickActionCancelled(
    @Expose
    private val action: String,
) : BaseEvent()
