/*
 * Event sent after the scanner creates entities. It reports how many edits were made and whether
 * organizations and people were created.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ScannerEntitiesCreated(editCount: Int, organizationsCreated: Boolean, peopleCreated: Boolean) : BaseEvent(name = "scanner_entities.created") {
    @Expose
    @SerializedName("edit_count")
    private val editCount: Int = editCount

    /**
     * JSON key orgs_created differs from the property name; renaming the property leaves the
     * payload unchanged.
     */
    @Expose
    @SerializedName("orgs_created")
    private val organizationsCreated: Boolean = organizationsCreated

    @Expose
    @SerializedName("persons_created")
    private val peopleCreated: Boolean = peopleCreated
}
