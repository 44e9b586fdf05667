package com.jalvolor.analytics.event.activity

import app.activity5.Activity2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * The activity.modal_dismissed event is triggered when the user dismisses the activity modal without creating the activity.
 *
 * context. Where the activity modal was opened from.
 * linked_to. What entities the activity is attached to: Person, Deal, Organization, Lead.
 * lead_id. ID of the lead the activity is attached to.
 */
class ActivityCreationCancelled(
    private val pdActivity: Activity2?,
    @Expose
    @SerializedName("context")
    private val context: String?,
    @Expose
    @SerializedName("lead_id")
    private val leadId: String?
) : BaseEvent("activity.modal_dismissed") {
    /**
     * The list is built in init because it depends on pdActivity, which itself is not serialized.
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String>

    init {
        // pdActivity may be null. In that case only "Lead" can appear, and the list is empty when
        // leadId is also null.
        this.linkedTo = listOfNotNull(
            if (pdActivity?.person != null) "Person" else null,
            if (pdActivity?.deal != null) "Deal" else null,
            if (pdActivity?.organization != null) "Organization" else null,
            if (leadId != null) "Lead" else null
        )
    }
}
