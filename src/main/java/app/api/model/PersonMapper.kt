/*
 * Converts a remote PersonEntity into the app's Person model. The JvmName annotation makes Java
 * callers see these functions on the class PersonMapper. The public toPersonModel is the entry
 * point and delegates to the private mapPerson.
 */
@file:JvmName("PersonMapper")

package app.api.model

import com.jalvolor.retrofit.entities.recents.PersonEntity
import com.jalvolor.models.ModelData
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber
import app.models.organization.Organization
import app.models.organization.Person

/**
 * Takes default visibility values because the entity may omit them. The person default applies to
 * the person and the organization default to any linked organization.
 */
fun toPersonModel(person: PersonEntity?, orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int): Person? =
        mapPerson(person, orgDefaultVisibleTo, personDefaultVisibleTo)


private fun mapPerson(person: PersonEntity?, orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int): Person? {
    // A null entity produces null (see the final return), so callers get a nullable Person.
    if (person != null) {
        // A missing name becomes an empty string. If visibleTo is missing, personDefaultVisibleTo
        // is used, so null with a default of 3 gives 3. An Organization is created only when orgId
        // is present, using orgName and orgDefaultVisibleTo. Phone, email, IM and the two unnamed
        // list arguments are always empty, so contact details are never copied from the entity.
        return Person(
                ModelData(null, person.jalvolorId, 1),
                person.name.orEmpty(),
                person.updateTime,
                person.addTime,
                person.visibleTo?.toInt() ?: personDefaultVisibleTo,
                person.isActive,
                person.ownerId,
                person.ccEmail,
                person.ownerName,
                emptyList(),
                emptyList(),
                person.orgId?.let { Organization.createWithVisibility(it.toLong(), person.orgName, orgDefaultVisibleTo) },
                emptyList<PhoneNumber>(),
                emptyList<Email>(),
                emptyList<InstantMessage>(),
                person.postalAddress,
                person.addressLatitude,
                person.addressLongitude,
                person.deleteTime,
                person.pictureId)
    }
    return null
}
