package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class ContactsImportGroupSelected(
    @Expose
    @SerializedName("selected_nr_of_groups")
    private val selectedNrOfGroups: Int,
    @Expose
    @SerializedName("total_nr_of_groups")
    private val totalNrOfGroups: Int,
) :
    BaseEvent("contacts_import_group.selected")
