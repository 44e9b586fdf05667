/*
 * Event that passes no key to BaseEvent. It holds three nullable, exposed fields, for an activity
 * id, an audio-note flag and a recommendation-generated flag, and each starts as null.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class NoteSentToRecommendationModel protected constructor() : BaseEvent() {
    @Expose
    @SerializedName("activity_id")
    private var activityId: Long? = null

    @Expose
    @SerializedName("is_audio_note_there")
    private var isAudioNoteThere: Boolean? = null

    @Expose
    @SerializedName("recommendation_generated")
    private var recommendationGenerated: Boolean? = null
}
