/*
 * Event under "participants.edited" with one required integer exposed as "count"; no range check
 * is applied.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ParticipantsEdited (
        @Expose @SerializedName("count") private val count: Int
) : BaseEvent("participants.edited")
