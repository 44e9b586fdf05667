/*
 * Event under "sms.triggered" with one required string, exposed as "started_from".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class SMSTriggered(@Expose @SerializedName("started_from") private val startedFrom: String) : BaseEvent("sms.triggered")
