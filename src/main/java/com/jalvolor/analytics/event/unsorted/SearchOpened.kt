/*
 * Event under "search.opened" with required context and method strings and a nullable type. The
 * type has no default, so callers must pass null explicitly.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class SearchOpened(
    @Expose @SerializedName("context") private val context: String,
    @Expose @SerializedName("method") private val method: String,
    @Expose @SerializedName("type") private val type: String?
) : BaseEvent("search.opened")
