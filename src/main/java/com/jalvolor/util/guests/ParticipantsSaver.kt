/*
 * Replaces an activity's stored participants through runWithTimeoutLog with a fresh
 * MethodExecuteTimeout. Unlike TimedGuestUpdater, this method does not suspend.
 */
package com.jalvolor.util.guests

import app.models.organization.Person
import com.jalvolor.repositories.ActivityParticipantsRepository
import com.jalvolor.util.MethodExecuteTimeout
import com.jalvolor.util.runWithTimeoutLog

class ParticipantsSaver(private val repository: ActivityParticipantsRepository) {
    fun saveParticipants(activityId: Long, participants: List<Person>) {
        runWithTimeoutLog(MethodExecuteTimeout()) {
            repository.updateParticipants(activityId, participants)
        }
    }
}
