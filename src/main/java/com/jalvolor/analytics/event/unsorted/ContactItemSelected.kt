/*
 * Payload for picking a contact item from a list: its rank, the total number of contacts and a
 * type. The no-argument constructor leaves these at 0, 0 and null.
 */
package com.jalvolor.analytics.event.unsorted

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
class ContactItemSelected @VisibleForTesting protected constructor() :
    BaseEvent(null, null) {

    @Expose
    @SerializedName("rank")
    private var rank: Int = 0

    @Expose
    @SerializedName("total_nr_of_contacts")
    private var totalNrOfContacts: Int = 0

    @Expose
    @SerializedName("type")
    private var type: String? = null

}
