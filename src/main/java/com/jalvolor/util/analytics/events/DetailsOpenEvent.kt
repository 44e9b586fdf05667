/*
 * The sealed parent of the details-opened events, holding their exposed context string.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

sealed class DetailsOpenEvent(@Expose private val context: String) : BaseEvent()
