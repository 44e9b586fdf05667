package com.jalvolor.sqlite.entities

import bk.Organization
import com.jalvolor.models.ModelIdentity
import gh.GsonProvider

/**
 * Compares the two Gson JSON forms, so only serialized fields count. Two nulls both serialize to
 * "null" and are equal.
 */
fun Organization?.equalToOrganization(with: Organization?): Boolean {
    val newState = GsonProvider.getGson().toJson(with)
    val oldState = GsonProvider.getGson().toJson(this)
    return newState == oldState
}

/**
 * Null maps to null. Ids go through the nullable accessors, so an unsaved organization carries
 * null ids instead of a default.
 */
fun OrganizationSqlite?.toOrganization(): Organization? {
    return if (this == null) null else Organization(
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
        phone = this.phone,
        email = this.email,
        address = this.address,
        addressLatitude = this.addressLatitude,
        addressLongitude = this.addressLongitude,
        placeId = this.placeId
    )
}

fun Organization?.toOrganizationSqlite(): OrganizationSqlite? {
    return if (this == null) null else OrganizationSqlite(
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
        // Custom fields stay the raw string and go through the setter, not a field assignment.
        it.setCustomFields(this.customFieldsAsString)
        it.phone = this.phone
        it.email = this.email
        it.address = this.address
        it.addressLatitude = this.addressLatitude
        it.addressLongitude = this.addressLongitude
        it.placeId = this.placeId
        it.labelId = this.labelId
    }
}
