/*
 * Turns Person records into Guest values, taking the first e-mail address of each person.
 */
package app.activity5

import app.models.organization.Person

private const val PRIME = 31

/**
 * A null receiver gives null; a null address becomes an empty string.
 */
fun Person?.toGuest(emailAddress: String?) = this?.let {
    Guest(
        emailAddress = emailAddress ?: "",
        name = it.name,
        personId = it.personId,
        pictureId = it.getPictureId()
    )
}

/**
 * Persons without any e-mail are dropped first, so emails[0] exists; a null list yields an empty
 * list.
 */
fun List<Person>?.toGuests(): List<Guest> = this?.filter { it.emails.isNotEmpty() }
    ?.mapNotNull {
        it.toGuest(it.emails[0].value)
    } ?: emptyList()
