/*
 * Analytics event trial_expired.opened, carrying the caller-supplied source string under the key
 * source.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class TrialExpiredOpened (
    @Expose
    @SerializedName("source")
    private val source: String
) : BaseEvent("trial_expired.opened")
