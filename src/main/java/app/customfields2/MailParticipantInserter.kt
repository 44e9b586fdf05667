/*
 * Maps an EmailThreadParticipantRoom onto the seven positional parameters of the mail_participants
 * insert used by MailParticipantDao.insertParticipants. createQuery supplies the SQL, and bind
 * fills one statement per entity, turning each null property into SQL NULL.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.activity4.EmailThreadParticipantRoom

/**
 * Writes EmailThreadParticipantRoom rows to mail_participants with INSERT OR REPLACE, so an entity that
 * conflicts on a unique constraint replaces the stored row.
 */
public class MailParticipantInserter : EntityInsertAdapter<EmailThreadParticipantRoom>() {
  /**
   * The column order here fixes the bind indices, jalvolorId at 1 through linkedOrgId at 7; adding
   * or moving a column means renumbering every bind call.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `mail_participants` (`jalvolorId`,`name`,`email`,`personId`,`linkedPersonName`,`userId`,`linkedOrgId`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: EmailThreadParticipantRoom) {
    // remoteId is stored as jalvolorId, the column the DAO's joins match against participantId.
    val _tmpParticipantId: Long? = entity.remoteId
    if (_tmpParticipantId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpParticipantId)
    }
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpName)
    }
    val _tmpEmail: String? = entity.email
    if (_tmpEmail == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpEmail)
    }
    val _tmpPersonId: Long? = entity.personId
    if (_tmpPersonId == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpPersonId)
    }
    val _tmpLinkedPersonName: String? = entity.linkedPersonName
    if (_tmpLinkedPersonName == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpLinkedPersonName)
    }
    val _tmpUserId: Long? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpUserId)
    }
    // linkedOrgId at index 7 is the one value the observeMessages query never reads back.
    val _tmpLinkedOrgId: Long? = entity.linkedOrgId
    if (_tmpLinkedOrgId == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpLinkedOrgId)
    }
  }
}
