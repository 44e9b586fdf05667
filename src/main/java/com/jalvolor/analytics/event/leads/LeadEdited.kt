/*
 * Records a lead edit as five exposed flags, one per editable aspect, under the name lead.edited.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "lead.edited"

/**
 * Several flags may be true at once; the event carries no lead id or context of its own.
 */
class LeadEdited(
    @Expose
    @SerializedName("title_edited")
    private val titleEdited: Boolean,
    @Expose
    @SerializedName("value_edited")
    private val valueEdited: Boolean,
    @Expose
    @SerializedName("visibility_edited")
    private val visibilityEdited: Boolean,
    @Expose
    @SerializedName("linked_contacts_edited")
    private val linkedContactsEdited: Boolean,
    @Expose
    @SerializedName("owner_edited")
    private val ownerEdited: Boolean,
) : BaseEvent(EVENT_NAME)
