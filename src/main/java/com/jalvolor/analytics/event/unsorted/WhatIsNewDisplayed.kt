/*
 * Event named "what_is_new.displayed" whose only exposed field is the feature string.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class WhatIsNewDisplayed(
    @Expose private val feature: String,
) : BaseEvent("what_is_new.displayed")
