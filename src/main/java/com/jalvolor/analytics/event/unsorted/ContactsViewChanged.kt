/*
 * Reports a switch of contacts view, turning a tab position into a type name.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class ContactsViewChanged(
    private val position: Int
) : BaseEvent("contacts_view.changed") {

    /**
     * Position 0 gives People; every other value, including 1 or -1, gives Organization.
     */
    @Expose
    @SerializedName("new_type")
    private val newType = if (position == 0) "People" else "Organization"
}
