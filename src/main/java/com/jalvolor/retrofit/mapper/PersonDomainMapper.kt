package com.jalvolor.retrofit.mapper

import app.api.model.PersonRequestBody
import app.api.references.ContactData
import model.communication.Email
import model.communication.PhoneNumber
import model.organization.Person

internal class PersonDomainMapper {

    private fun emailToContact(email: Email): ContactData = ContactData(
        label = email.label,
        value = email.value,
        primary = email.isPrimary
    )

    private fun phoneToContact(phone: PhoneNumber): ContactData = ContactData(
        label = phone.label,
        value = phone.value,
        primary = phone.isPrimary
    )

    /**
     * Phones and emails go back to ContactData with their primary flag. Instant messages are not
     * sent. Without an organization, organizationId is null and isNameEmpty is false.
     */
    fun toDomainPerson(person: Person) = PersonRequestBody(
        id = person.id,
        name = person.name,
        ownerJalvolorId = person.ownerJalvolorId,
        isActive = person.isActive,
        organizationId = person.organization?.id,
        phones = person.phones.map { phoneToContact(it) },
        emails = person.emails.map { emailToContact(it) },
        lableIds = person.labelIds,
        visibleTo = person.visibleTo,
        customFields = person.customFields,
        isNameEmpty = person.organization?.isNameEmpty() ?: false
    )
}
