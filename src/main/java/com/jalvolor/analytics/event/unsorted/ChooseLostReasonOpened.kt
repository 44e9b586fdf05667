/*
 * Lost reason chooser event with a count under the count key and a free-form flag under
 * is_free_form_enabled.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ChooseLostReasonOpened(
    @Expose
    private val count: Int,
    @Expose
    @SerializedName("is_free_form_enabled")
    private val isFreeFormEnabled: Boolean
) : BaseEvent(name = "choose_lost_reason.opened")
