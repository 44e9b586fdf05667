package com.jalvolor.sqlite.entities

import bk.Person
import com.jalvolor.models.ModelIdentity

/**
 * Null handling lives here, so toPersonNotNull can assume a receiver.
 */
fun PersonSqlite?.toPerson(): Person? = this?.toPersonNotNull()

/**
 * Ids use the nullable accessors, so a person not yet saved locally or remotely gets null ids.
 */
fun PersonSqlite.toPersonNotNull(): Person {
    return Person(
        identity = ModelIdentity(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        name = this.name,
        updateTime = this.updateTime,
        addTime = this.addTime,
        visibleTo = this.visibleTo,
        isActive = this.isActive,
        ownerJalvolorId = this.ownerJalvolorId,
        dropBoxAddress = this.dropBoxAddress,
        ownerName = this.ownerName,
        customFieldsAsString = this.customFieldsAsString,
        labelId = this.labelId,
        organization = this.organization,
        phones = this.phones,
        emails = this.emails,
        ims = this.ims,
        postalAddress = this.postalAddress,
        addressLatitude = this.addressLatitude,
        addressLongitude = this.addressLongitude,
        pictureId = this.pictureId
    )
}

/**
 * Null maps to null. The fields mirror toPersonNotNull, so a field added to one side should be
 * added to the other.
 */
fun Person?.toPersonSqlite(): PersonSqlite? = if (this == null) null else
    PersonSqlite(
        this.identity.jalvolorId,
        this.name
    ).also {
        it.sqlId = this.identity.sqlId
        // A missing object state is stored as 0.
        it.objectState = this.identity.objectState ?: 0
        it.name = this.name
        it.updateTime = this.updateTime
        it.addTime = this.addTime
        // visibility is only copied when it is known
        this.visibleTo?.let { visibleTo -> it.visibleTo = visibleTo }
        it.setIsActive(this.isActive)
        it.ownerJalvolorId = this.ownerJalvolorId
        it.dropBoxAddress = this.dropBoxAddress
        it.ownerName = this.ownerName
        // Custom fields stay the raw string and go through the setter.
        it.setCustomFields(this.customFieldsAsString)
        it.organization = this.organization
        it.phones = this.phones
        it.emails = this.emails
        it.ims = this.ims
        it.postalAddress = this.postalAddress
        it.addressLatitude = this.addressLatitude
        it.addressLongitude = this.addressLongitude
        it.pictureId = this.pictureId
        it.labelId = this.labelId
    }
