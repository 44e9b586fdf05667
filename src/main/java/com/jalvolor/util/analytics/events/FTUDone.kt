/*
 * Analytics event holding a list of screen view times, serialized to JSON by FTUDoneTypeAdapter.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.JsonAdapter
import com.jalvolor.analytics.event.BaseEvent

@JsonAdapter(FTUDoneTypeAdapter::class)
class FTUDone : BaseEvent() {

    lateinit var screenViewTimes: List<Long>
}
