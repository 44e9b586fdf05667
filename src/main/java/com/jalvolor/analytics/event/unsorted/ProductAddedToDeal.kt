/*
 * Analytics event for a product added to a deal, with a flag for whether its fields were edited,
 * false by default.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ProductAddedToDeal : BaseEvent() {
    @Expose
    @SerializedName("fields_edited")
    private var fieldsEdited: Boolean = false
}
