/*
 * Event with one exposed newValue field, built with BaseEvent's no-argument constructor.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class ActivityViewChanged(@Expose private val newValue: String) : BaseEvent()
