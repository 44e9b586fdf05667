/*
 * Analytics event listing which of an organization's name, owner name and visibility changed in an
 * edit.
 */
package com.jalvolor.analytics.event.contacts

import app.models.organization.Organization
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class OrganizationDetailsEdited(originalOrganization: Organization, updatedOrganization: Organization) :
    BaseEvent("organization_details.edited") {

    /**
     * Unchanged fields drop out, so changing only the owner gives ["Owner"], and an unchanged
     * organization gives an empty list.
     */
    @SerializedName("changed_values")
    @Expose
    private val changedValues = listOfNotNull(
        ("Name".takeIf { originalOrganization.name != updatedOrganization.name }),
        ("Owner".takeIf { originalOrganization.ownerName != updatedOrganization.ownerName }),
        ("Visible To".takeIf { originalOrganization.visibleTo != updatedOrganization.visibleTo })
    )
}
