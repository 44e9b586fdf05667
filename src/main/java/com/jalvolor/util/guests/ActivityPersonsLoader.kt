/*
 * Builds an activity's person list from its stored participants, or from the given person alone
 * when no participants are found.
 */
package com.jalvolor.util.guests

import app.models.organization.Person
import com.jalvolor.repositories.ActivityParticipantsRepository

class ActivityPersonsLoader(private val repository: ActivityParticipantsRepository) {
    suspend fun getActivityPersons(activityId: Long?, person: Person?): List<Person> {
        val participants = if (activityId == null) emptyList() else repository.getParticipants(activityId)

        val activityPersons = participants.toMutableList()

        // A null activity id with a given person yields a list holding just that person.
        if (participants.isEmpty() && person != null) {
            activityPersons.add(person)
        }

        return activityPersons
    }
}
