/*
 * Lists which contact details differ between two PersonSqlite copies, as labels in the fixed order
 * Name, Company, Email, Phone, Owner, Visible To. An unchanged contact gives an empty list.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.PersonSqlite
import com.jalvolor.sqlite.entities.equalToOrganization

class ContactDetailsEdited(originalPerson: PersonSqlite, updatedPerson: PersonSqlite) :
    BaseEvent() {

    /**
     * The organization is compared through equalToOrganization, while every other detail uses
     * plain equality.
     */
    @Expose
    private val changedValues: List<String> = listOfNotNull(
        if (originalPerson.name != updatedPerson.name) "Name" else null,
        if (!equalToOrganization(
                originalPerson.organization,
                updatedPerson.organization,
            )
        ) "Company" else null,
        if (originalPerson.emails != updatedPerson.emails) "Email" else null,
        if (originalPerson.phones != updatedPerson.phones) "Phone" else null,
        if (originalPerson.ownerName != updatedPerson.ownerName) "Owner" else null,
        if (originalPerson.visibleTo != updatedPerson.visibleTo) "Visible To" else null,
    )
}
