/*
 * Converts organizations between the app model and the SQLite row in both directions. Custom
 * fields go through the toCustomFieldsString and toFieldValues helpers, and two models can be
 * compared by their JSON form.
 */
package com.jalvolor.sqlite.entities

import app.models.organization.Organization
import app.serialization.GsonProvider
import com.jalvolor.models.ModelData

/**
 * Equality holds when both sides serialize to the same Gson JSON text. Two nulls therefore compare
 * equal, while a null and a non-null organization do not.
 */
fun Organization?.equalToOrganization(with: Organization?): Boolean {
    val newState = GsonProvider.getGson().toJson(with)
    val oldState = GsonProvider.getGson().toJson(this)
    return newState == oldState
}

fun OrganizationSqlite?.toOrganization(): Organization? {
    // The row keeps at most one label id, so labelIds comes back with zero or one entry.
    return if (this == null) null else Organization(
        data = ModelData(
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
        customFields = this.customFieldsAsString.toFieldValues(),
        labelIds = listOfNotNull(this.labelId),
        address = this.address,
        addressLatitude = this.addressLatitude,
        addressLongitude = this.addressLongitude,
        placeId = this.placeId
    )
}

fun Organization?.toOrganizationSqlite(): OrganizationSqlite? {
    return if (this == null) null else OrganizationSqlite(
        this.data.jalvolorId,
        this.name
    ).also {
        it.setSqlId(this.data.id)
        // Null flags are stored as object state 0.
        it.objectState = this.data.flags ?: 0
        it.name = this.name
        it.updateTime = this.updateTime
        it.addTime = this.addTime
        // visibility is only copied when it is known
        this.visibleTo?.let { visibleTo -> it.visibleTo = visibleTo }
        it.setIsActive(this.isActive)
        it.ownerJalvolorId = this.ownerJalvolorId
        it.dropBoxAddress = this.dropBoxAddress
        it.ownerName = this.ownerName
        // Custom fields are stored as one JSON array string. For example, key "7" with value "x"
        // is stored as [{"7":"x"}].
        it.setCustomFields(this.customFields.toCustomFieldsString())
        it.address = this.address
        it.addressLatitude = this.addressLatitude
        it.addressLongitude = this.addressLongitude
        it.placeId = this.placeId
        // Only the first label survives. A model with labelIds [3, 5] reads back as [3].
        it.labelId = this.labelIds.firstOrNull()
    }
}
