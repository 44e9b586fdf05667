package com.jalvolor.analytics.event.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * The activity_view.changed event is triggered when the user has changed the activity view type.
 *
 * new_value. The updated activity view type.
 */
class ActivityViewChanged(
    newValue: String
) :
    BaseEvent("activity_view.changed") {

    @Suppress("UNUSED")
    @Expose
    @SerializedName("new_value")
    private val newValue: String

    /**
     * The field has no initializer, so the constructor argument is assigned here. It is serialized
     * as new_value.
     */
    init {
        this.newValue = newValue
    }
}
