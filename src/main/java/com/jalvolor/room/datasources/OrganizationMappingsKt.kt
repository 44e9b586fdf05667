package com.jalvolor.room.datasources

import com.jalvolor.models.ModelIdentity
import com.jalvolor.sharedpreferences.JsonConverter
import com.jalvolor.utils.PhoneNumberFormatter
import domain.Organization
import app.activity4.OrganizationRoom

/**
 * Stores a lowercased copy of the name and a normalized phone next to the raw phone.
 */
internal fun Organization.toRoomEntity(): OrganizationRoom = OrganizationRoom(
    localId,
    jalvolorId,
    address,
    null,
    name,
    ownerId,
    ownerName,
    openDealsCount,
    closedDealsCount,
    null,
    JsonConverter.serialize(labels),
    lowercaseName(this),
    wonDealsCount,
    lostDealsCount,
    peopleCount,
    activitiesCount,
    phone,
    PhoneNumberFormatter.normalize(phone),
    null,
    null,
    updateTime,
    isActive
)

/**
 * Null labels are passed to deserialize as an empty string rather than null.
 */
fun OrganizationRoom.toOrganization(): Organization = Organization(
    ModelIdentity(
        localId,
        jalvolorId,
        isActive
    ),
    name,
    address,
    null,
    ownerId,
    ownerName,
    openDealsCount,
    closedDealsCount,
    wonDealsCount,
    lostDealsCount,
    JsonConverter.deserialize(labels ?: ""),
    peopleCount,
    activitiesCount,
    updateTime,
    null,
    visibleTo
)

/**
 * A null organization or a blank name gives "". For example, "  " gives "" and "Acme Ltd" gives
 * "acme ltd".
 */
fun lowercaseName(organization: Organization?): String {
    if (organization == null) {
        return ""
    }
    return if (isBlankText(organization.name)) {
        ""
    } else {
        organization.name?.lowercase() ?: ""
    }
}

/**
 * Whitespace-only text counts as blank.
 */
fun isBlankText(str: CharSequence?): Boolean {
    return str == null || str.isEmpty() || str.trim().isEmpty()
}
