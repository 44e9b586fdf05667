/*
 * Holds two lead counters, both starting at zero. The protected constructor passes null for both
 * BaseEvent arguments, so no event name is given here.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ScannerLeadsCreated protected constructor() : BaseEvent(null, null) {

    @Expose
    @SerializedName("leads_created")
    private var leadsCreated = 0

    @Expose
    @SerializedName("leads_proposed")
    private var leadsProposed = 0
}
