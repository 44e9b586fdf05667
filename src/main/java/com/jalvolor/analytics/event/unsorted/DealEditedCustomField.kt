/*
 * Analytics event sent under the name "DealEdited". Its changedValues field defaults to
 * "customField" to mark a custom-field edit.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "DealEdited"
private const val PARAMETER_VALUE = "customField"

data class DealEditedCustomField
constructor(
    @Expose
    @SerializedName("changedValues")
    private val changedValues: String = PARAMETER_VALUE,
) : BaseEvent(EVENT_NAME)
