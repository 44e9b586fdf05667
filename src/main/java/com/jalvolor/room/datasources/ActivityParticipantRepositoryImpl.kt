/*
 * Serves one repository object for both an activity's guests and its participants. It turns DAO
 * rows into Guest and Person models on read and rebuilds rows from models on write. Reads go
 * straight to the DAO and map each row. Replace operations delete every row for the activity and
 * then insert the new set, so a caller must pass the complete list each time.
 */
package com.jalvolor.room.datasources

import app.activity5.Guest
import app.models.organization.Person
import app.activity4.ActivityParticipant
import app.customfields2.ActivityGuestDao
import app.customfields2.ActivityParticipantDao
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository

/**
 * Implementation of ActivityGuestRepository and ActivityParticipantRepository backed by
 * ActivityGuestDao and ActivityParticipantDao.
 */
class ActivityParticipantRepositoryImpl(
    private val guestDao: ActivityGuestDao,
    private val participantDao: ActivityParticipantDao
) : ActivityGuestRepository, ActivityParticipantRepository {

    override suspend fun countGuests(activityLocalId: Long): Int {
        return guestDao.countGuests(activityLocalId)
    }

    override suspend fun loadGuests(activityLocalId: Long): List<Guest> {
        return guestDao.getGuestsByActivity(activityLocalId)
            .map { it.toGuest() }
    }

    override fun getGuestsBlocking(activityLocalId: Long): List<Guest> {
        return guestDao.getGuestsByActivity(activityLocalId)
            .map { it.toGuest() }
    }

    /**
     * Rows are built before the delete, so an exception from toGuestRow leaves the stored guests
     * untouched; an empty list clears all of the activity's guests.
     */
    override suspend fun replaceGuests(activityLocalId: Long, guests: List<Guest>) {
        // Delete existing guests and insert new ones
        val guestRows = guests.map { guest ->
            guest.toGuestRow(activityLocalId)
        }
        
        guestDao.deleteGuestsByActivity(activityLocalId)
        guestDao.insertGuests(guestRows)
    }

    override suspend fun loadParticipants(activityId: Long): List<Person> {

        return participantDao.getParticipantsByActivityId(activityId).map {
            PersonEntityMapper.toModel(it.buildPerson())
        }
    }

    override fun getParticipants(activityId: Long): List<Person> {
        return participantDao.getParticipantsByActivityId(activityId).map {
            PersonEntityMapper.toModel(it.buildPerson())
        }
    }

    /**
     * Persons whose id is null are dropped by mapNotNull, so passing three people where one lacks
     * an id stores two rows.
     */
    override suspend fun replaceParticipants(activityId: Long, participants: List<Person>) {
        val participantEntities = participants.mapNotNull {
            ActivityParticipant(activityId, it.id ?: return@mapNotNull null)
        }

        participantDao.deleteByActivityId(activityId)
        participantDao.insertParticipants(participantEntities)
    }
}
