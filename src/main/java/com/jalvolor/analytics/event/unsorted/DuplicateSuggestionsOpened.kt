package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class DuplicateSuggestionsOpened(
    @Expose
    @SerializedName("suggestions_count")
    private val suggestionsCount: Int
) : BaseEvent("duplicate_suggestions.opened")
