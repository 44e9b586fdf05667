/*
 * Records the end of a contacts import as contacts_import.ended, with the imported count and a
 * result derived from the failure flag.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class ContactsImportEnded(
    @Expose
    @SerializedName("count_of_contacts_imported")
    private val countOfContactsImported: Int,
    hasFailures: Boolean,
) : BaseEvent("contacts_import.ended") {

    /**
     * hasFailures itself is not kept; only this string is. For example, true gives failure and
     * false gives success.
     */
    @Expose
    @SerializedName("result")
    private val result: String = if (hasFailures) {
        "failure"
    } else {
        "success"
    }
}
