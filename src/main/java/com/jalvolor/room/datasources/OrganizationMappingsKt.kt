/*
 * Converts between the domain Organization and its Room row OrganizationRoom in both directions,
 * and derives the text used for name search. toRoomEntity flattens the label ids into one column
 * through LongListConverter and adds the derived search and millisecond fields. toOrganization
 * rebuilds ModelData from localId, remoteId and state and splits the label column back into a
 * list. lowercaseName and isBlankText feed the search field.
 */
package com.jalvolor.room.datasources

import app.activity4.OrganizationRoom
import app.models.organization.Organization
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.models.ModelData
import com.jalvolor.room.LongListConverter

/**
 * Stores a lowercased copy of the name for search, the label ids joined, and deleteTime both raw
 * and parsed to millis.
 */
internal fun Organization.toRoomEntity(): OrganizationRoom = OrganizationRoom(
    localId = id,
    remoteId = jalvolorId,
    address = address,
    name = name,
    addressLatitude = addressLatitude,
    addressLongitude = addressLongitude,
    dropboxAddress = dropBoxAddress,
    isActive = isActive,
    labelIds = LongListConverter().joinLongList(labelIds),
    nameSearchField = lowercaseName(this),
    state = flags,
    ownerName = ownerName,
    placeId = placeId,
    updateTime = updateTime,
    deleteTime = deleteTime,
    deleteTimeInMilliseconds = deleteTime?.let { UtcDateTypeAdapter.parseDateOrNull(it)?.time },
    visibleTo = visibleTo,
    ownerRemoteId = ownerJalvolorId,
    customFields = customFields,
)

/**
 * Null labels read back as no labels.
 */
fun OrganizationRoom.toOrganization(): Organization = Organization(
    data = ModelData(localId, remoteId, state),
    name = name,
    updateTime = updateTime,
    visibleTo = visibleTo,
    isActive = isActive,
    ownerJalvolorId = ownerRemoteId,
    dropBoxAddress = dropboxAddress,
    ownerName = ownerName,
    customFields = customFields,
    labelIds = LongListConverter().parseLongList(labelIds.orEmpty()).orEmpty(),
    address = address,
    addressLatitude = addressLatitude,
    addressLongitude = addressLongitude,
    deleteTime = deleteTime,
    placeId = placeId,
)

/**
 * Returns an empty string for a null organization or a blank name, otherwise the name lowercased;
 * e.g. "  " gives "" and "Acme Ltd" gives "acme ltd".
 */
fun lowercaseName(organization: Organization?): String {
    if (organization == null) {
        return ""
    }
    return if (isBlankText(organization.name)) {
        ""
    } else {
        // Kotlin's lowercase() uses the root locale, so the stored search text does not depend on
        // the device locale.
        organization.name?.lowercase() ?: ""
    }
}

fun isBlankText(str: CharSequence?): Boolean {
    // Blank means null, zero length, or made only of characters trim() strips, so " \t" counts as
    // blank and " a " does not.
    return str == null || str.isEmpty() || str.trim().isEmpty()
}
