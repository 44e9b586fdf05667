/*
 * Converts an API person reference into the app's organization Person model, and returns null when
 * the input, its id or its name is null. Contact lists become typed phone, email and
 * instant-message entries through one ContactType switch, and each is then narrowed to its own
 * subtype. The linked organization is fetched through the ItemRepository, so the conversion
 * suspends and must be called from a coroutine.
 */
package com.jalvolor.retrofit.mapper

import app.api.references.ContactData
import app.api.references.Person
import app.remote.ItemRepository
import com.jalvolor.models.ContactType
import com.jalvolor.models.ModelData
import model.communication.CommunicationMedium
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber

/**
 * A null isPrimary becomes false, so every built contact entry carries a definite primary flag.
 */
private fun ContactData.toPersonField(type: ContactType): CommunicationMedium = when (type) {
    ContactType.PHONE -> PhoneNumber(value, label, isPrimary ?: false)
    ContactType.IM -> InstantMessage(value, label, isPrimary ?: false)
    ContactType.EMAIL -> Email(value, label, isPrimary ?: false)
}

/**
 * A null list and an empty list both give an empty list, so the model never receives a null
 * contact list.
 */
private fun List<ContactData>?.toTypedFieldList(type: ContactType): List<CommunicationMedium> = if (!isNullOrEmpty()) map { it.toPersonField(type) } else emptyList()

/**
 * useShadowForLinkedItems picks the organization lookup. When it is true, the id-or-name lookup
 * runs directly; when it is false, the lookup by id is tried first. A missing orgId skips both
 * lookups and leaves the organization null.
 */
suspend fun Person?.toPersonModel(getLinkedEntityUsecase: ItemRepository, useShadowForLinkedItems: Boolean): app.models.organization.Person? {
    this?.let { person ->
        if (person.id == null) {
            return null
        }
        if (person.name == null) {
            return null
        }
        return app.models.organization.Person(
            ModelData(person.id),
            person.name,
            person.updateTime,
            person.addTime,
            person.visibleTo?.toInt(),
            person.activeFlag,
            person.ownerId,
            person.ccEmail,
            person.ownerName,
            person.activities,
            person.labelIds,
            person.orgId?.let { organizationId ->
                if (useShadowForLinkedItems) {
                    getLinkedEntityUsecase.getOrganizationByIdOrName(
                        id = organizationId.toLong(),
                        name = person.orgName ?: ""
                    )
                } else {
                    // Falls back to the lookup by name when nothing is found by id
                    getLinkedEntityUsecase.getOrganizationById(organizationId.toLong()) ?: getLinkedEntityUsecase.getOrganizationByIdOrName(
                        id = organizationId.toLong(),
                        name = person.orgName ?: ""
                    )
                }
            },
            person.phones.toTypedFieldList(type = ContactType.PHONE).filterIsInstance<PhoneNumber>(),
            person.emails.toTypedFieldList(type = ContactType.EMAIL).filterIsInstance<Email>(),
            person.ims.toTypedFieldList(type = ContactType.IM).filterIsInstance<InstantMessage>(),
            person.postalAddress,
            person.postalAddressLat,
            person.postalAddressLong,
            person.deleteTime,
            person.pictureId
        )
    }
    // Reached only when the person itself is null, because every path inside the let block
    // returns.
    return null
}
