/*
 * Analytics event for a clicked proactive card, carrying the card id and content id. Either may be
 * null, and Gson by default leaves null values out of the JSON.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ProactiveCardClicked
constructor(@Expose
            @SerializedName("card_id")
            private val cardId: Long?,
            @Expose
            @SerializedName("card_content_id")
            private val cardContentId: Long?) : BaseEvent("proactive_card.clicked")
