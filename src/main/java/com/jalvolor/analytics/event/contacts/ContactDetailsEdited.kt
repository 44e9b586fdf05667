/*
 * Builds an analytics event listing which contact fields differ between a person before and after
 * an edit, comparing each property pair with !=.
 */
package com.jalvolor.analytics.event.contacts

import app.models.organization.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ContactDetailsEdited(originalPerson: Person, updatedPerson: Person) : BaseEvent("contact_details.edited") {

    /**
     * Labels keep the order of the checks below, so changing only email and phone gives ["Email",
     * "Phone"], and no change at all gives an empty list.
     */
    @SerializedName("changed_values")
    @Expose
    private val changedValues = listOfNotNull(
        ("Name".takeIf { originalPerson.name != updatedPerson.name }),
        ("Company".takeIf { originalPerson.organization != updatedPerson.organization }),
        ("Email".takeIf { originalPerson.emails != updatedPerson.emails }),
        ("Phone".takeIf { originalPerson.phones != updatedPerson.phones }),
        ("Owner".takeIf { originalPerson.ownerName != updatedPerson.ownerName }),
        ("Visible To".takeIf { originalPerson.visibleTo != updatedPerson.visibleTo })
    )
}
