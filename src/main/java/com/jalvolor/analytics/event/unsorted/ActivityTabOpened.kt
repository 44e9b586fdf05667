/*
 * Event with one exposed source field, built with BaseEvent's no-argument constructor.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class ActivityTabOpened(@Expose private val source: String) : BaseEvent()
