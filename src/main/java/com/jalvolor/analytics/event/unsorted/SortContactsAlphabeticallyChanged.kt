/*
 * Data class event under "sort_contacts_alphabetically.changed" with one flag, exposed as
 * "enabled", which also decides equality.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

data class SortContactsAlphabeticallyChanged(
    @Expose
    @SerializedName("enabled")
    private val isEnabled: Boolean,
) : BaseEvent("sort_contacts_alphabetically.changed")
