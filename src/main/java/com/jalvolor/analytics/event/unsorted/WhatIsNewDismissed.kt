package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * No field is set by the constructor, so an unassigned event reports feature null, page 0 and
 * total 0.
 */
class WhatIsNewDismissed : BaseEvent() {
    /**
     * If something was specifically displayed and dismissed
     */
    @Expose
    @SerializedName("feature")
    private var feature: String? = null

    /**
     * Current page of What's new modal
     */
    @Expose
    @SerializedName("page")
    private var page: Int = 0

    /**
     * Total number of pages of What's new modal
     */
    @Expose
    @SerializedName("total")
    private var total: Int = 0
}
