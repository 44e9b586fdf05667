/*
 * Declares storage operations for activity participants: bulk insert, deletion per activity, and
 * lookup returning person sync records.
 */
package app.customfields2

import app.activity4.ActivityParticipant
import app.activity4.PersonSyncRecord

interface ActivityParticipantDao {
  fun insertParticipants(participants: List<ActivityParticipant>)

  fun deleteByActivityId(activityId: Long)

  fun getParticipantsByActivityId(activityId: Long): List<PersonSyncRecord>
}
