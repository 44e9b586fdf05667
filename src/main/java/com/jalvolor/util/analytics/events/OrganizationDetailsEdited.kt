/*
 * Analytics event naming which of four organization properties differ between the original and
 * updated organization, compared with equals.
 */
package com.jalvolor.util.analytics.events

import bk.Organization
import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class OrganizationDetailsEdited(originalOrg: Organization, updatedOrg: Organization) : BaseEvent() {
    /**
     * For example, changing only the owner and address gives [Owner, Address], and no change gives
     * an empty list.
     */
    @Expose
    private val changedValues: List<String> = listOfNotNull(
        if (originalOrg.name != updatedOrg.name) "Name" else null,
        if (originalOrg.owner != updatedOrg.owner) "Owner" else null,
        if (originalOrg.address != updatedOrg.address) "Address" else null,
        if (originalOrg.visibleTo != updatedOrg.visibleTo) "Visible To" else null
    )
}
