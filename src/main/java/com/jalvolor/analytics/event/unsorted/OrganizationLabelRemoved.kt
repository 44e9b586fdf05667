/*
 * Event that passes no key to BaseEvent; it holds a single nullable, exposed context string,
 * initially null.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class OrganizationLabelRemoved protected constructor() : BaseEvent() {
    @Expose
    @SerializedName("context")
    private var context: String? = null
}
