/*
 * Card tap event that sends a tag string and an action string under the tag and action keys.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CardTapped(
    @SerializedName("tag")
    @Expose
    private val tag: String,
    @SerializedName("action")
    @Expose
    private val action: String
) : BaseEvent(name = "card.tapped")
