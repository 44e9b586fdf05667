/*
 * Converts mail participant data models into database entities, either one at a time or as an
 * ordered list. The list method calls the single-item method for each element.
 */
package com.jalvolor.sqlite.entities

import com.jalvolor.models.MailParticipantData
import com.jalvolor.models.User

data class MailParticipantSqlite(
    var email: String? = null,
    var name: String? = null,
    var person: PersonSqlite? = null,
    var user: User? = null
) : BaseDatasourceEntity() {
    companion object {
        @JvmStatic
        fun fromMailParticipant(participant: MailParticipantData?): MailParticipantSqlite {
            val mailParticipant = MailParticipantSqlite()

            // A null participant yields an entity whose fields are all null instead of failing, so
            // each input still produces one output entity.
            if (null == participant) {
                return mailParticipant
            }

            mailParticipant.email = participant.email
            mailParticipant.name = participant.name
            mailParticipant.person = participant.person.toPersonSqlite()
            mailParticipant.user = participant.user
            // Copies the source sqlId onto the entity through the base class setter.
            mailParticipant.setSqlId(participant.sqlId)


            return mailParticipant

        }

        @JvmStatic
        fun fromMailParticipantList(participants: List<MailParticipantData>): List<MailParticipantSqlite> {
            val mailParticipants = ArrayList<MailParticipantSqlite>()
            for (participant in participants) {
                mailParticipants.add(fromMailParticipant(participant))
            }
            return mailParticipants
        }

    }
}
