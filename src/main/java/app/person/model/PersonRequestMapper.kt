package app.person.model

import app.models.organization.Person
import com.jalvolor.models.ModelData
import model.communication.Email
import model.communication.PhoneNumber

object PersonRequestMapper {
    /**
     * Builds an active Person request. It uses remoteId as the id, or value when remoteId is null,
     * and copies phones and emails with their labels and primary flags.
     */
    fun PersonContactDetails.toPersonRequest(personDefaultVisibleTo: Int): Person {
        val personRequest = Person(
            ModelData(remoteId ?: value),
            name,
            visibleTo = personDefaultVisibleTo,
            isActive = true,
            phones = phones.map { PhoneNumber(it.value, it.label, it.isPrimary) },
            emails = emails.map { Email(it.value, it.label, it.isPrimary) }
        )
        return personRequest
    }

    fun PersonContactDetails.toPersonRequestWithVisibility(personDefaultVisibleTo: Int): Person {
        // Whatever argument is passed, visibleTo ends up as 1 here.
        return toPersonRequest(personDefaultVisibleTo).apply { visibleTo = 1 }
    }
}
