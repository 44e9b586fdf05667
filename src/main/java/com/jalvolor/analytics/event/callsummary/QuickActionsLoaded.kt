/*
 * Analytics event carrying an optional list of the names of the quick actions that were loaded.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class QuickActionsLoaded : BaseEvent() {
    @Expose private var actions: List<String>? = null
}
