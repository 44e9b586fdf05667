package com.jalvolor.room.datasources

import app.activity4.PersonRoom
import app.models.organization.Person
import com.jalvolor.models.ContactType
import com.jalvolor.models.ModelData
import com.jalvolor.models.communication.Email
import com.jalvolor.models.communication.Im
import com.jalvolor.models.communication.Phone
import com.jalvolor.sharedpreferences.SharedPreferencesHelper
import com.jalvolor.utils.DateParser
import java.util.Locale
import mappers.ContactJsonMapper

/**
 * Arguments are positional, so their order must match the PersonRoom constructor; swapping two of
 * the same type still compiles. The name is stored twice, as given and lower-cased, phones both
 * serialized and joined, and updateTime both raw and parsed to millis.
 */
internal fun Person.toEntity(): PersonRoom =
    PersonRoom(
        id,
        jalvolorId,
        stateDb,
        addressLatitude,
        addressLongitude,
        postalAddress,
        ContactJsonMapper.serializeItems(emails),
        ContactJsonMapper.serializeItems(ims),
        isActive,
        null,
        SharedPreferencesHelper.ListCodec.serializeLongList(labelIds),
        name,
        lowercaseName(this),
        organization?.id,
        null,
        dropBoxAddress,
        ContactJsonMapper.serializeItems(phones),
        ContactJsonMapper.joinValues(phones),
        visibleTo?.toLong(),
        ownerName,
        orgName,
        updateTime,
        DateParser.parseMillis(updateTime),
        pictureId?.toLong(),
        organization?.jalvolorId,
        ownerJalvolorId,
    )

/**
 * Returns the person's name in lower case, or an empty string when there is no usable name.
 */
fun lowercaseName(person: Person?): String {
    if (person == null) {
        return ""
    }
    if (isEmptyValue(person.name)) {
        return ""
    }
    // Locale.ROOT keeps the result independent of the device locale, so for example a Turkish
    // locale does not change how "I" is lowered.
    return person.name?.lowercase(Locale.ROOT) ?: ""
}

/**
 * The List casts check only that a list came back, not its element type; element type rests on the
 * ContactType passed. A null labelIds column becomes an empty list.
 */
internal fun PersonRoom.toModel(): Person {
    return Person(
        data = ModelData(
            id = localId,
            jalvolorId = remoteId,
            stateDb = objectState,
        ),
        name = name,
        updateTime = updateTime,
        visibleTo = visibleTo?.toInt(),
        isActive = isActive,
        ownerJalvolorId = ownerRemoteId,
        dropBoxAddress = dropboxAddress,
        ownerName = ownerName,
        customFields = customFields,
        labelIds = SharedPreferencesHelper.ListCodec.parseLongList(labelIds.orEmpty()),
        organization = organization?.toOrganization(),
        phones = ContactJsonMapper.parseItems(phones, ContactType.PHONE) as List<Phone>,
        emails = ContactJsonMapper.parseItems(emails, ContactType.EMAIL) as List<Email>,
        ims = ContactJsonMapper.parseItems(ims, ContactType.IM) as List<Im>,
        postalAddress = postalAddress,
        addressLatitude = addressLatitude,
        addressLongitude = addressLongitude,
        pictureId = imageId?.toInt(),
    )
}
