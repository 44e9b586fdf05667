/*
 * Combines a participant's address and name from a MailParticipantEntity with an already resolved
 * person and user into one mutable entity.
 */
package com.jalvolor.sqlite.entities

import ui.comment.UserItem

data class MailParticipant(var email: String? = null,
    var name: String? = null,
    var person: PersonSqlite? = null,
    var user: UserItem? = null) :
    BaseDatasourceEntity() {

    companion object {
        @JvmStatic
        fun from(entity: MailParticipantEntity?, person: PersonSqlite?, user: UserItem?): MailParticipant {
            return when {
                // A null entity gives an empty participant and drops the person and user passed
                // in.
                entity == null -> MailParticipant()
                else -> MailParticipant(entity.email, entity.name, person, user)
            }
        }
    }
}
