package com.jalvolor.retrofit.mapper

import app.api.model.PersonRequestBody
import app.api.references.ContactData
import model.communication.Email
import model.communication.PhoneNumber
import app.models.organization.Person

class PersonDomainMapper {

    private fun emailToContact(email: Email): ContactData = ContactData(
        label = email.label,
        value = email.value,
        isPrimary = email.isPrimary
    )

    private fun phoneToContact(phone: PhoneNumber): ContactData = ContactData(
        label = phone.label,
        value = phone.value,
        isPrimary = phone.isPrimary
    )

    /**
     * Phones and emails go back to ContactData with their primary flag. Instant messages are not
     * sent. Without an organization, organizationId is null and isOrganizationRestricted is false.
     */
    fun toDomainPerson(person: Person) = PersonRequestBody(
        localId = person.id,
        name = person.name,
        ownerId = person.ownerJalvolorId,
        activeFlag = person.isActive,
        organizationId = person.organization?.jalvolorId,
        phones = person.phones.map { phoneToContact(it) },
        emails = person.emails.map { emailToContact(it) },
        labelIds = person.labelIds,
        visibleTo = person.visibleTo,
        customFields = person.customFields,
        isOrganizationRestricted = person.organization?.isNameEmpty() ?: false
    )
}
