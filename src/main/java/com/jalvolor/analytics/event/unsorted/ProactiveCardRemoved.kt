/*
 * Analytics event for a dismissed proactive card. Only the content id has to be supplied, and
 * every other field falls back to a default.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Values for the source field. Hiding is the constructor's default.
 */
const val CARD_DISMISSED_HIDE = "dismissed_by_hiding"
const val CARD_DISMISSED_NOT_RELEVANT = "dismissed_as_not_relevant"

class ProactiveCardRemoved
/**
 * cardContentId has no default but comes after the defaulted cardId. A caller who wants cardId to
 * keep its default must therefore pass cardContentId by name.
 */
constructor(
    @Expose
    @SerializedName("card_id")
    private val cardId: Long = 60L,
    @Expose
    @SerializedName("card_content_id")
    private val cardContentId: Long?,
    @Expose
    @SerializedName("category")
    private val category: String = "sales coach",
    @Expose
    @SerializedName("group")
    private val group: String = "suggestion",
    @Expose
    @SerializedName("source")
    private val source: String = CARD_DISMISSED_HIDE
) : BaseEvent("proactive_card.dismissed")
