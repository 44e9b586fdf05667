/*
 * Event under "quick_add_menu.opened", a key that differs from the class name, with a required
 * page string and an archive flag.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class QuickAddOpenedEvent(
    @Expose @SerializedName("page") private val page: String,
    @Expose @SerializedName("is_archived") private val isArchived: Boolean
) : BaseEvent("quick_add_menu.opened")
