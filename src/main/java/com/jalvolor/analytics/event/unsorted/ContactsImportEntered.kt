package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class ContactsImportEntered(
    @Expose
    @SerializedName("nr_of_contacts_available")
    private val nrOfContactsAvailable: Int,
    @Expose
    @SerializedName("nr_of_groups")
    private val nrOfGroups: Int,
) : BaseEvent(
    "contacts_import.entered"
)
