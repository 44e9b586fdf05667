/*
 * Event for cancelled activity creation; the activity is read only to derive linkedTo.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import app.activity5.Activity2

class ActivityCreationCancelled(
    private val activity: Activity2?,
    @Expose
    private val triggeredBy: String,
    @SerializedName("context")
    @Expose
    private val context: String? = null,
    @SerializedName("lead_id")
    @Expose
    private val leadId: String? = null
) : BaseEvent("activity_creation.cancelled") {
    /**
     * Entries keep a fixed order: an activity with person and deal plus a lead id gives [Person,
     * Deal, Lead], while a null activity and null lead id give an empty list.
     */
    @Expose
    private val linkedTo: List<String> = listOfNotNull(
        "Person".takeIf { activity?.person != null },
        "Deal".takeIf { activity?.deal != null },
        "Organization".takeIf { activity?.organization != null },
        "Lead".takeIf { leadId != null },
    )
}
