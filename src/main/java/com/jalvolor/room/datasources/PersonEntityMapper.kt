/*
 * Converts a Person model to its PersonRoom row and back. toEntity writes extra derived columns
 * (search fields and deleteTime in millis), which toModel never reads. toModel rebuilds ModelData
 * from the row's ids and state, and parses each stored contact JSON using its ContactType.
 */
package com.jalvolor.room.datasources

import app.activity4.PersonRoom
import app.models.organization.Person
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.models.ContactType
import com.jalvolor.models.ModelData
import com.jalvolor.room.LongListConverter
import java.util.Locale
import mappers.ContactJsonMapper
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber

/**
 * Person rows to person models and back, as the person datasource and the note and deal mappers call them.
 */
object PersonEntityMapper {
    /**
     * The name is stored twice, as given and lower-cased, phones both serialized and joined for search,
     * and deleteTime both raw and parsed to millis.
     */
    fun toEntity(person: Person): PersonRoom = with(person) {
        // labelId and ownerLocalId are always written as null, so only labelIds and the remote
        // owner id carry that data. deleteTimeInMilliseconds stays null when deleteTime is null or
        // parseDateOrNull cannot parse it.
        PersonRoom(
            localId = id,
            remoteId = jalvolorId,
            objectState = flags,
            addressLatitude = addressLatitude,
            addressLongitude = addressLongitude,
            dropboxAddress = dropBoxAddress,
            emails = ContactJsonMapper.serializeItems(emails),
            ims = ContactJsonMapper.serializeItems(ims),
            isActive = isActive,
            labelId = null,
            labelIds = LongListConverter().joinLongList(labelIds),
            name = name,
            nameSearchField = lowercaseName(this),
            organizationLocalId = organization?.id,
            ownerLocalId = null,
            ownerName = ownerName,
            phones = ContactJsonMapper.serializeItems(phones),
            phonesSearchField = ContactJsonMapper.joinValues(phones),
            imageId = pictureId?.toLong(),
            postalAddress = postalAddress,
            updateTime = updateTime,
            deleteTime = deleteTime,
            deleteTimeInMilliseconds = deleteTime?.let { UtcDateTypeAdapter.parseDateOrNull(it)?.time },
            visibleTo = visibleTo?.toLong(),
            organizationRemoteId = organization?.jalvolorId,
            ownerRemoteId = ownerJalvolorId,
        )
    }

    /**
     * Returns the person's name in lower case, or an empty string when there is no usable name.
     */
    fun lowercaseName(person: Person?): String {
        if (person == null) {
            return ""
        }
        // A null or empty name gives "". A blank name such as "  " passes this check and is
        // returned lowercased, still blank.
        if (person.name.isNullOrEmpty()) {
            return ""
        }
        // Locale.ROOT keeps the result the same on every device locale, so the Turkish dotted and
        // dotless i do not change the search field.
        return person.name?.lowercase(Locale.ROOT) ?: ""
    }

    /**
     * organization and customFields are taken from the row's own values, not rebuilt from
     * organizationLocalId or organizationRemoteId. A null labelIds string parses to an empty list.
     * visibleTo and imageId are stored as Long and turned back into Int here. Each contact cast
     * relies on parseItems returning the item type that matches the ContactType passed.
     */
    fun toModel(room: PersonRoom): Person = with(room) {
        Person(
            data = ModelData(
                localId = localId,
                jalvolorId = remoteId,
                objectState = objectState,
            ),
            name = name,
            updateTime = updateTime,
            visibleTo = visibleTo?.toInt(),
            isActive = isActive,
            ownerJalvolorId = ownerRemoteId,
            dropBoxAddress = dropboxAddress,
            ownerName = ownerName,
            customFields = customFields,
            labelIds = LongListConverter().parseLongList(labelIds.orEmpty()).orEmpty(),
            organization = organization?.toOrganization(),
            phones = ContactJsonMapper.parseItems(phones, ContactType.PHONE) as List<PhoneNumber>,
            emails = ContactJsonMapper.parseItems(emails, ContactType.EMAIL) as List<Email>,
            ims = ContactJsonMapper.parseItems(ims, ContactType.IM) as List<InstantMessage>,
            postalAddress = postalAddress,
            addressLatitude = addressLatitude,
            addressLongitude = addressLongitude,
            pictureId = imageId?.toInt(),
            deleteTime = deleteTime,
        )
    }
}
