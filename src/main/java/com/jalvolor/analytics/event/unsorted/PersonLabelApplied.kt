/*
 * Event that passes no key to BaseEvent, with one nullable, exposed "context" string that starts
 * out null.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PersonLabelApplied protected constructor() : BaseEvent() {
    @Expose
    @SerializedName("context")
    private var context: String? = null
}
