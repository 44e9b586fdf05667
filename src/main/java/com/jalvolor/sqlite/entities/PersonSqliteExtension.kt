/*
 * Converts people between the model and the SQLite row. It also holds the custom-field string
 * codec that the person and organization conversions share. Field values are written as a JSON
 * array of single-key objects by toCustomFieldsString and read back by toFieldValues, which skips
 * anything it cannot read instead of failing.
 */
package com.jalvolor.sqlite.entities

import app.customfield2.FieldValue
import app.models.organization.Person
import com.jalvolor.models.ModelData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null row gives null, and any other row goes through toPersonNotNull.
 */
fun PersonSqlite?.toPerson(): Person? = this?.toPersonNotNull()

fun PersonSqlite.toPersonNotNull(): Person {
    return Person(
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

fun Person?.toPersonSqlite(): PersonSqlite? = if (this == null) null else
    PersonSqlite(
        this.data.jalvolorId,
        this.name
    ).also {
        it.setSqlId(this.data.id)
        // Null flags become object state 0.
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
        it.setCustomFields(this.customFields.toCustomFieldsString())
        it.organization = this.organization
        it.phones = this.phones
        it.emails = this.emails
        it.ims = this.ims
        it.postalAddress = this.postalAddress
        it.addressLatitude = this.addressLatitude
        it.addressLongitude = this.addressLongitude
        it.pictureId = this.pictureId
        // Only the first label id is stored, so any further labels are lost on a round trip.
        it.labelId = this.labelIds.firstOrNull()
    }

/**
 * The legacy custom-field string, a JSON array of single-key objects ({"key": value}), as the
 * model's field values; malformed text gives none.
 */
internal fun String?.toFieldValues(): List<FieldValue> {
    if (this == null) return emptyList()
    // Text that is not a JSON array yields an empty list rather than an exception.
    val array = try {
        JSONArray(this)
    } catch (e: JSONException) {
        return emptyList()
    }
    return (0 until array.length()).mapNotNull { i ->
        val field = array.optJSONObject(i) ?: return@mapNotNull null
        // An empty object is skipped. Only the first key of an object is read, and any further
        // keys are ignored.
        val key = field.keys().asSequence().firstOrNull() ?: return@mapNotNull null
        val value = field.opt(key)
        // JSON null becomes a null value, and any other value becomes its string form. For
        // example, [{"12":5}] gives key "12" with value "5".
        FieldValue(key, if (value == null || value == JSONObject.NULL) null else value.toString(), emptyList())
    }
}

/**
 * The model's field values in the legacy custom-field string form read by toFieldValues.
 */
internal fun List<FieldValue>.toCustomFieldsString(): String {
    val array = JSONArray()
    // A null value is written as JSONObject.NULL, which keeps the key in the object. Otherwise the
    // object would be empty, and toFieldValues would drop the field. Only key and value are
    // written, so other FieldValue data comes back as the empty list toFieldValues supplies.
    forEach { array.put(JSONObject().put(it.key, it.value ?: JSONObject.NULL)) }
    return array.toString()
}
