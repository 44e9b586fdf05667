/*
 * Converts between list rows and models: GuestItem to and from Guest, and Person records into
 * GuestItem rows that carry a given contact flag and an optional status.
 */
package app.grouping

import app.activity5.Guest
import app.activity5.GuestStatus
import app.models.organization.Person

fun GuestItem.toModel(): Guest {
	return Guest(
		emailAddress = email,
		name = name,
		status = status,
		pictureId = pictureId,
		isContact = isContact
	)
}

fun Guest.fromModel(status: GuestStatus): GuestItem {
	return GuestItem(
		name = name,
		email = emailAddress,
		pictureId = pictureId,
		isContact = isContact,
		status = status
	)
}

fun Person?.fromPerson(emailAddress: String, isContact: Boolean, status: GuestStatus?): GuestItem? {
	return this?.let { person ->
		GuestItem(
			name = person.name,
			email = emailAddress,
			pictureId = person.pictureId,
			isContact = isContact,
			status = status
		)
	}
}

/**
 * Yields one GuestItem for each non-null email of each person, so a person with two emails gives
 * two rows. A null list gives an empty list. requireNotNull cannot fail here because each person
 * in the list is non-null.
 */
fun List<Person>?.fromPersons(isContact: Boolean, status: GuestStatus? = null): List<GuestItem> {
	val guestItems = mutableListOf<GuestItem>()
	this?.let { persons ->
		persons.filter { it.emails.isNotEmpty() }.forEach { person ->
			person.emails.forEach {
				it.value?.let { email ->
					guestItems.add(requireNotNull(person.fromPerson(emailAddress = email, isContact = isContact, status = status)))
				}
			}
		}
	}

	return guestItems
}

fun List<GroupedItem>.toModels(): List<Guest> {
	val guestItems = mutableListOf<Guest>()
	this.forEach { item ->
		if (item is GuestItem)
		guestItems.add(item.toModel())
	}

	return guestItems
}
