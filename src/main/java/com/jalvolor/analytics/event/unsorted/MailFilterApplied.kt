/*
 * Defines the mail_filter.applied event, which records the applied filters or the word Default
 * when none were given.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import java.io.Serializable

class MailFilterApplied(filter: Array<out Any>) : BaseEvent(mailFilterAppliedEventName) {
    /**
     * An empty array becomes the string "Default". Any other array is stored as is. For example,
     * no arguments give "Default", while a one-element array keeps that array as the value.
     */
    @Expose @SerializedName("filter_type") private val filterType: Serializable = if (filter.isEmpty()) "Default" else filter
}

/**
 * File-private, so it is shared by nothing outside this file.
 */
private val mailFilterAppliedEventName = "mail_filter.applied"
