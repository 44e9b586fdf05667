package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class ConvertedToText(
    @Expose
    @SerializedName("character_count")
    private val characterCount: Int,
    @Expose
    @SerializedName("word_count")
    private val wordCount: Int
) :
    BaseEvent("image.converted_to_text")
