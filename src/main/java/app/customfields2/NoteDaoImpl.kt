/*
 * Stores notes and reads them back together with their linked organization, person, deal and lead.
 * Writes resolve each link inside SQL: a local id given by the caller wins, otherwise a remote id
 * is looked up in the linked table, otherwise the link is NULL. Reads make two passes over one
 * statement. The first pass gathers link ids into LongSparseArray maps. The private load functions
 * then fill those maps, and they load owners, custom fields, pipelines and nested organizations in
 * turn. The second pass builds NoteRelationsBinder values from the filled maps. Each database
 * method runs inside performBlocking, which supplies the connection and, where asked, a
 * transaction.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.DealBundle
import app.activity4.DealRoom
import app.activity4.NoteRelationsBinder
import app.activity4.NoteRoom
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.PersonRoom
import app.activity4.PersonSyncRecord
import app.activity4.PipelineRoom
import app.activity4.UserRoom
import app.customfield.DealCustomField
import app.customfield.DealCustomFieldDeclaration
import app.customfield.DealCustomFieldPair
import app.customfield.OrganizationCustomField
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.OrganizationCustomFieldPair
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield.PersonCustomFieldPair
import app.customfield.PersonCustomFieldRoom
import app.customfield2.CustomFieldType
import com.jalvolor.models.DealStatus
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.entities.lead.LeadRoom
import kotlin.reflect.KClass

/**
 * Implements NoteDao on the given RoomDatabase. The only state it keeps is the database and one
 * LongListConverter. Every method prepares and closes its own statements, so no statement outlives
 * a call.
 */
public class NoteDaoImpl(
  __db: RoomDatabase,
) : NoteDao() {
  /**
   * Every method hands this to performBlocking, which runs the method's block on a connection
   * taken from it.
   */
  private val __db: RoomDatabase
  /**
   * Decodes the text list columns read here: the four stage and pipeline lists of custom-field
   * declarations, and the restricted users of pipelines. All of these go through parseLongList.
   */
  private val __longListConverter: LongListConverter
  init {
    this.__db = __db
    // The converter is built here rather than taken from the database, which fits
    // getRequiredTypeConverters reporting an empty list.
    __longListConverter = LongListConverter()
  }

  /**
   * Inserts one note and returns what getLastInsertedRowId reports for the connection. With INSERT
   * OR IGNORE, a row that breaks a table constraint is skipped without an error, and the returned
   * value then does not name a newly added note. lastRefresh is not in the column list, so it gets
   * whatever default the table declares. Each of the four link columns is computed by a CASE
   * expression, so the caller may pass either a local id or a remote id for each link.
   */
  public override fun insertNote(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    content: String?,
    isActive: Boolean,
    addTime: Long?,
    commentsCount: Int,
    commentedUsersIds: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    projectRemoteId: Long?,
  ): Long {
    // isReadOnly is false and inTransaction is true, so the insert, its four lookup subqueries and
    // the rowid read run inside one write transaction on one connection.
    val _result: Long = performBlocking(__db, false, true) { _connection ->
        val _sql: String = """
                |
            |    INSERT OR IGNORE INTO notes 
            |        (localId,
            |        remoteId,
            |        objectState,
            |        content,
            |        isActive,
            |        addTime,
            |        commentsCount,
            |        commentedUsersIds,
            |        projectRemoteId,
            |        organizationLocalId,
            |        personLocalId,
            |        dealLocalId,
            |        leadLocalId
            |        )
            |        VALUES (?,
            |        ?,
            |        ?,
            |        ?,
            |        ?,
            |        ?,
            |        ?,
            |        ?,
            |        ?,
            |        CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM persons WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM deals WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM leads WHERE jalvolorId = ?)
                |                ELSE ?
            |        END
            |)
            |        
            """.trimMargin()
        // There are 29 placeholders. Slots 1 to 9 are the plain columns in the order of the INSERT
        // column list, not the parameter list; projectRemoteId is ninth here. After that come five
        // slots per link, in the order organization, person, deal, lead. Inside each group the
        // slots are: WHEN local id, THEN local id, WHEN remote id, subquery remote id, ELSE local
        // id. Adding a column shifts every later index.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Each nullable argument binds NULL explicitly. The CASE expressions test those NULLs
          // with IS NOT NULL to decide which branch applies.
          var _argIndex: Int = 1
          if (localId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, localId)
          }
          _argIndex = 2
          if (remoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, remoteId)
          }
          _argIndex = 3
          if (objectState == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, objectState.toLong())
          }
          _argIndex = 4
          if (content == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, content)
          }
          _argIndex = 5
          // The Boolean is stored as 1 or 0. getAll selects only isActive = 0, so it returns only
          // notes inserted with isActive false.
          _stmt.bindLong(_argIndex, if (isActive) 1L else 0L)
          _argIndex = 6
          if (addTime == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, addTime)
          }
          _argIndex = 7
          _stmt.bindLong(_argIndex, commentsCount.toLong())
          _argIndex = 8
          if (commentedUsersIds == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, commentedUsersIds)
          }
          // Slot 9 carries projectRemoteId even though it is the last Kotlin parameter, because
          // the SQL lists projectRemoteId before the link columns.
          _argIndex = 9
          if (projectRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, projectRemoteId)
          }
          // The organization group uses slots 10 to 14. With organizationLocalId = 7, the column
          // becomes 7 whatever the remote id is. With a null local id and organizationRemoteId =
          // 42, the column becomes the localId of the organizations row whose remoteId is 42, or
          // NULL if no such row exists. With both null, the ELSE branch applies.
          _argIndex = 10
          if (organizationLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, organizationLocalId)
          }
          _argIndex = 11
          if (organizationLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, organizationLocalId)
          }
          // Slot 12 only feeds the IS NOT NULL test and slot 13 feeds the subquery. Every ? takes
          // its own binding, so the same remote id is bound twice.
          _argIndex = 12
          if (organizationRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, organizationRemoteId)
          }
          _argIndex = 13
          if (organizationRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, organizationRemoteId)
          }
          // The ELSE slot repeats the local id. It is reached only when that id is null, so this
          // branch always yields NULL and clears the link.
          _argIndex = 14
          if (organizationLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, organizationLocalId)
          }
          // The person group uses slots 15 to 19 with the same branch shape as the organization
          // group. A remote id alone is resolved through persons.remoteId.
          _argIndex = 15
          if (personLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, personLocalId)
          }
          _argIndex = 16
          if (personLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, personLocalId)
          }
          _argIndex = 17
          if (personRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, personRemoteId)
          }
          _argIndex = 18
          if (personRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, personRemoteId)
          }
          _argIndex = 19
          if (personLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, personLocalId)
          }
          // The deal group uses slots 20 to 24. A remote id alone is resolved through
          // deals.remoteId. If several deals shared that remote id, the scalar subquery yields the
          // first row SQLite produces.
          _argIndex = 20
          if (dealLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, dealLocalId)
          }
          _argIndex = 21
          if (dealLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, dealLocalId)
          }
          _argIndex = 22
          if (dealRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, dealRemoteId)
          }
          _argIndex = 23
          if (dealRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, dealRemoteId)
          }
          _argIndex = 24
          if (dealLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, dealLocalId)
          }
          _argIndex = 25
          if (leadLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, leadLocalId)
          }
          // The lead group uses slots 25 to 29. Its local id slots are numeric like the other
          // groups; only the remote id slots below differ in type.
          _argIndex = 26
          if (leadLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, leadLocalId)
          }
          _argIndex = 27
          // The lead subquery matches leads.jalvolorId, which is read as text elsewhere in this
          // class. leadRemoteId is therefore bound with bindText, unlike the numeric remote ids of
          // the other three links.
          if (leadRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, leadRemoteId)
          }
          _argIndex = 28
          if (leadRemoteId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, leadRemoteId)
          }
          _argIndex = 29
          if (leadLocalId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, leadLocalId)
          }
          // step runs the insert. Its Boolean result is ignored, because an INSERT produces no
          // result rows.
          _stmt.step()
          // This is read on the same connection right after the step, before any other statement
          // runs. It reflects this insert only when a row was actually added.
          getLastInsertedRowId(_connection)
        } finally {
          // Closing in finally releases the prepared statement even when the step throws, for
          // example on a constraint that IGNORE does not cover.
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Overwrites every column of the notes row whose localId equals localId. It uses the same link
   * CASE expressions as insertNote. A null field clears the stored value, because there is no
   * partial update. A null localId matches nothing, since localId = NULL is never true in SQL, and
   * the call then changes no row. Nothing is returned, so callers cannot tell whether a row was
   * found.
   */
  public override fun updateNote(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    content: String?,
    isActive: Boolean,
    addTime: Long?,
    commentsCount: Int,
    commentedUsersIds: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    projectRemoteId: Long?,
  ) {
    // This runs in the same write-transaction mode as insertNote.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = """
                |
            |    UPDATE notes SET
            |        localId=?,
            |        remoteId=?,
            |        objectState=?,
            |        content=?,
            |        isActive=?,
            |        addTime=?,
            |        commentsCount=?,
            |        commentedUsersIds=?,
            |        projectRemoteId=?,
            |        organizationLocalId= CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        personLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM persons WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        dealLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM deals WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        leadLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM leads WHERE jalvolorId = ?)
                |                ELSE ?
            |        END
            |        WHERE localId =?
            |        
            """.trimMargin()
      // There are 30 placeholders: the 29 of insertNote in the same order and meaning, then slot
      // 30 for the WHERE clause.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (localId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, localId)
        }
        _argIndex = 2
        if (remoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, remoteId)
        }
        _argIndex = 3
        if (objectState == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, objectState.toLong())
        }
        _argIndex = 4
        if (content == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, content)
        }
        _argIndex = 5
        // isActive is written as 1 or 0, which decides whether getAll returns the note afterwards.
        _stmt.bindLong(_argIndex, if (isActive) 1L else 0L)
        _argIndex = 6
        if (addTime == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, addTime)
        }
        _argIndex = 7
        _stmt.bindLong(_argIndex, commentsCount.toLong())
        _argIndex = 8
        if (commentedUsersIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, commentedUsersIds)
        }
        _argIndex = 9
        if (projectRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, projectRemoteId)
        }
        // Slots 10 to 14 behave as in insertNote. A non-null local id replaces the stored
        // organization link, a remote id alone is resolved through organizations, and both null
        // writes NULL over any existing link.
        _argIndex = 10
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 11
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 12
        if (organizationRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationRemoteId)
        }
        _argIndex = 13
        if (organizationRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationRemoteId)
        }
        _argIndex = 14
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 15
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        _argIndex = 16
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        _argIndex = 17
        if (personRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personRemoteId)
        }
        _argIndex = 18
        if (personRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personRemoteId)
        }
        _argIndex = 19
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        _argIndex = 20
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 21
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 22
        if (dealRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealRemoteId)
        }
        _argIndex = 23
        if (dealRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealRemoteId)
        }
        _argIndex = 24
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 25
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        _argIndex = 26
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        _argIndex = 27
        if (leadRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, leadRemoteId)
        }
        _argIndex = 28
        if (leadRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, leadRemoteId)
        }
        _argIndex = 29
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        // Slot 30 repeats localId for the WHERE clause. Slot 1 writes that same value, so the
        // matched row keeps its localId. This slot stays last because WHERE follows the SET list
        // in the SQL.
        _argIndex = 30
        if (localId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, localId)
        }
        // The step result is ignored, because an UPDATE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
      // The block yields Unit, since the method reports nothing back.
      Unit
    }
  }

  /**
   * Like updateNote, but it picks rows by remoteId and never writes localId. Every note carrying
   * this remoteId is updated, so duplicates all receive the same values. When no note has it,
   * nothing changes and the caller is not told.
   */
  public override fun updateByRemoteId(
    remoteId: Long,
    objectState: Int?,
    content: String?,
    isActive: Boolean,
    addTime: Long?,
    commentsCount: Int,
    commentedUsersIds: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    projectRemoteId: Long?,
  ) {
    // This runs in a write transaction, like the other writers.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = """
                |
            |    UPDATE notes SET
            |        remoteId=?,
            |        objectState=?,
            |        content=?,
            |        isActive=?,
            |        addTime=?,
            |        commentsCount=?,
            |        commentedUsersIds=?,
            |        projectRemoteId=?,
            |        organizationLocalId= CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        personLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM persons WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        dealLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM deals WHERE remoteId = ?)
                |                ELSE ?
            |        END,
            |        leadLocalId=CASE 
                |                WHEN ? IS NOT NULL THEN ?
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM leads WHERE jalvolorId = ?)
                |                ELSE ?
            |        END
            |        WHERE remoteId =?
            |        
            """.trimMargin()
      // There are 29 placeholders, one fewer than updateNote because there is no localId slot.
      // Slots 1 to 8 are the plain columns with remoteId first. Slots 9 to 13 are the organization
      // group, 14 to 18 person, 19 to 23 deal, 24 to 28 lead, and slot 29 is WHERE remoteId.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // remoteId is written with the same value it is matched on, so it stays the same on the
        // updated rows.
        _stmt.bindLong(_argIndex, remoteId)
        _argIndex = 2
        if (objectState == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, objectState.toLong())
        }
        _argIndex = 3
        if (content == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, content)
        }
        _argIndex = 4
        _stmt.bindLong(_argIndex, if (isActive) 1L else 0L)
        _argIndex = 5
        if (addTime == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, addTime)
        }
        _argIndex = 6
        _stmt.bindLong(_argIndex, commentsCount.toLong())
        _argIndex = 7
        if (commentedUsersIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, commentedUsersIds)
        }
        _argIndex = 8
        if (projectRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, projectRemoteId)
        }
        // The organization group starts one slot earlier than in updateNote (9 to 13), but it
        // keeps the same WHEN, THEN, WHEN, subquery, ELSE order.
        _argIndex = 9
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 10
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 11
        if (organizationRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationRemoteId)
        }
        _argIndex = 12
        if (organizationRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationRemoteId)
        }
        _argIndex = 13
        if (organizationLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, organizationLocalId)
        }
        _argIndex = 14
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        _argIndex = 15
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        _argIndex = 16
        if (personRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personRemoteId)
        }
        _argIndex = 17
        if (personRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personRemoteId)
        }
        _argIndex = 18
        if (personLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, personLocalId)
        }
        // The deal group uses slots 19 to 23. A remote id alone is resolved through
        // deals.remoteId.
        _argIndex = 19
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 20
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 21
        if (dealRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealRemoteId)
        }
        _argIndex = 22
        if (dealRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealRemoteId)
        }
        _argIndex = 23
        if (dealLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealLocalId)
        }
        _argIndex = 24
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        _argIndex = 25
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        // Slots 26 and 27 bind the lead remote id as text, as insertNote does, because the lead
        // subquery compares it with a text column.
        _argIndex = 26
        if (leadRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, leadRemoteId)
        }
        _argIndex = 27
        if (leadRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, leadRemoteId)
        }
        _argIndex = 28
        if (leadLocalId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, leadLocalId)
        }
        // Slot 29 is the WHERE remoteId. It uses the non-null parameter, so the update always has
        // a value to match on.
        _argIndex = 29
        _stmt.bindLong(_argIndex, remoteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
      Unit
    }
  }

  /**
   * Counts the notes whose localId matches: 0 when nothing matched. No row is changed.
   */
  public override fun countByLocalId(localId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "SELECT COUNT(*) FROM notes WHERE localId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, localId)
          // COUNT(*) yields exactly one row, so step is true and the 0 branch is only a fallback.
          // The 64-bit count is narrowed with toInt.
          if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Counts the notes whose remoteId matches. If several notes share one remoteId, the result can
   * be above 1. No row is changed.
   */
  public override fun countByRemoteId(remoteId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "SELECT COUNT(*) FROM notes WHERE remoteId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, remoteId)
          // As in countByLocalId, the single COUNT row is read from column 0.
          if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Returns the note whose localId matches, together with its linked organization, person, deal
   * and lead, or null when no note matches. A link is null when the note's link column is NULL or
   * when the linked table has no row with that local id.
   */
  public override fun getByLocalId(localId: Long): NoteRelationsBinder? {
    // The call is read-only but runs inside a transaction, so the note query and all the relation
    // queries issued by the load functions see the same data.
    val _result: NoteRelationsBinder? = performBlocking(__db, true, true) { _connection ->
        val _sql: String = "SELECT * FROM notes WHERE localId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, localId)
          // Positions are looked up by name because the query is SELECT *. getColumnIndexOrThrow
          // throws if the notes table lacks any of these columns.
          val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
          val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
          val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
          val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
          val _columnIndexOfCommentsCount: Int = getColumnIndexOrThrow(_stmt, "commentsCount")
          val _columnIndexOfCommentedUsersIds: Int = getColumnIndexOrThrow(_stmt, "commentedUsersIds")
          val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
          val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
          val _columnIndexOfDealLocalId: Int = getColumnIndexOrThrow(_stmt, "dealLocalId")
          val _columnIndexOfLeadLocalId: Int = getColumnIndexOrThrow(_stmt, "leadLocalId")
          val _columnIndexOfProjectRemoteId: Int = getColumnIndexOrThrow(_stmt, "projectRemoteId")
          val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
          // Each map is both request and result. Keys are the link ids found on the note rows.
          // Values start as null, and the matching load function fills them in. LongSparseArray
          // keeps one entry per key, so an id met twice is fetched once.
          val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
          val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
          val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
          val _collectionLead: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
          // This first pass only gathers ids. It visits every matching row, although only the
          // first row becomes the result below.
          while (_stmt.step()) {
            if (!_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              val _key: Long = _stmt.getLong(_columnIndexOfOrganizationLocalId)
              _collectionOrganization.put(_key, null)
            }
            if (!_stmt.isNull(_columnIndexOfPersonLocalId)) {
              val _key_1: Long = _stmt.getLong(_columnIndexOfPersonLocalId)
              _collectionPerson.put(_key_1, null)
            }
            if (!_stmt.isNull(_columnIndexOfDealLocalId)) {
              val _key_2: Long = _stmt.getLong(_columnIndexOfDealLocalId)
              _collectionDeal.put(_key_2, null)
            }
            if (!_stmt.isNull(_columnIndexOfLeadLocalId)) {
              val _key_3: Long = _stmt.getLong(_columnIndexOfLeadLocalId)
              _collectionLead.put(_key_3, null)
            }
          }
          // reset rewinds the statement to before its first row. Resetting does not clear
          // bindings, so the second pass runs the same query for the same localId.
          _stmt.reset()
          // The four loads must finish before the second pass reads from the maps. Each load
          // issues its own queries on this connection and may load further: a person loads its
          // owner, custom fields and organization, and a deal loads its owner, custom fields,
          // organization, person and pipeline.
          loadOrganizations(_connection, _collectionOrganization)
          loadPersons(_connection, _collectionPerson)
          loadDeals(_connection, _collectionDeal)
          loadLeads(_connection, _collectionLead)
          val _result_1: NoteRelationsBinder?
          if (_stmt.step()) {
            val _tmpNote: NoteRoom = NoteRoom()
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpNote.localId = null
            } else {
              _tmpNote.localId = _stmt.getLong(_columnIndexOfLocalId)
            }
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _tmpNote.remoteId = null
            } else {
              _tmpNote.remoteId = _stmt.getLong(_columnIndexOfRemoteId)
            }
            if (_stmt.isNull(_columnIndexOfObjectState)) {
              _tmpNote.objectState = null
            } else {
              _tmpNote.objectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
            }
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpNote.content = null
            } else {
              _tmpNote.content = _stmt.getText(_columnIndexOfContent)
            }
            // Booleans are stored as integers, and any non-zero value reads as true. This column
            // is read without a NULL check, so a NULL reads as 0 and therefore false.
            _tmpNote.isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
            if (_stmt.isNull(_columnIndexOfAddTime)) {
              _tmpNote.addTime = null
            } else {
              _tmpNote.addTime = _stmt.getLong(_columnIndexOfAddTime)
            }
            _tmpNote.commentsCount = _stmt.getLong(_columnIndexOfCommentsCount).toInt()
            _tmpNote.commentedUsersIds = _stmt.getText(_columnIndexOfCommentedUsersIds)
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpNote.organizationLocalId = null
            } else {
              _tmpNote.organizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
              _tmpNote.personLocalId = null
            } else {
              _tmpNote.personLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
            }
            if (_stmt.isNull(_columnIndexOfDealLocalId)) {
              _tmpNote.dealLocalId = null
            } else {
              _tmpNote.dealLocalId = _stmt.getLong(_columnIndexOfDealLocalId)
            }
            if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
              _tmpNote.leadLocalId = null
            } else {
              _tmpNote.leadLocalId = _stmt.getLong(_columnIndexOfLeadLocalId)
            }
            if (_stmt.isNull(_columnIndexOfProjectRemoteId)) {
              _tmpNote.projectRemoteId = null
            } else {
              _tmpNote.projectRemoteId = _stmt.getLong(_columnIndexOfProjectRemoteId)
            }
            // lastRefresh is read as a plain long. None of the write methods here set it.
            _tmpNote.lastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
            // The link id is read again from the current row to find the object loaded for it. An
            // id whose linked row was not found still maps to null, so the binder gets null for
            // that link.
            val _key_4: Long? = if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
            val _tmpOrganization: OrganizationSaveModel? = if (_key_4 != null) {
              _collectionOrganization.get(_key_4)
            } else {
              null
            }
            val _key_5: Long? = if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
            val _tmpPerson: PersonSyncRecord? = if (_key_5 != null) {
              _collectionPerson.get(_key_5)
            } else {
              null
            }
            val _key_6: Long? = if (_stmt.isNull(_columnIndexOfDealLocalId)) null else _stmt.getLong(_columnIndexOfDealLocalId)
            val _tmpDeal: DealBundle? = if (_key_6 != null) {
              _collectionDeal.get(_key_6)
            } else {
              null
            }
            val _key_7: Long? = if (_stmt.isNull(_columnIndexOfLeadLocalId)) null else _stmt.getLong(_columnIndexOfLeadLocalId)
            val _tmpLead: LeadRoom? = if (_key_7 != null) {
              _collectionLead.get(_key_7)
            } else {
              null
            }
            // The binder takes the note first, then organization, person, deal and lead, in that
            // order.
            _result_1 = NoteRelationsBinder(_tmpNote, _tmpOrganization, _tmpPerson, _tmpDeal, _tmpLead)
          } else {
            _result_1 = null
          }
          _result_1
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Works like getByLocalId but matches on remoteId. If several notes share the remote id,
   * relations are loaded for all of them, but only the first row the query yields is returned.
   * Without ORDER BY, which row comes first is not fixed.
   */
  public override fun getByRemoteId(remoteId: Long): NoteRelationsBinder? {
    val _result: NoteRelationsBinder? = performBlocking(__db, true, true) { _connection ->
        val _sql: String = "SELECT * FROM notes WHERE remoteId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, remoteId)
          val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
          val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
          val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
          val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
          val _columnIndexOfCommentsCount: Int = getColumnIndexOrThrow(_stmt, "commentsCount")
          val _columnIndexOfCommentedUsersIds: Int = getColumnIndexOrThrow(_stmt, "commentedUsersIds")
          val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
          val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
          val _columnIndexOfDealLocalId: Int = getColumnIndexOrThrow(_stmt, "dealLocalId")
          val _columnIndexOfLeadLocalId: Int = getColumnIndexOrThrow(_stmt, "leadLocalId")
          val _columnIndexOfProjectRemoteId: Int = getColumnIndexOrThrow(_stmt, "projectRemoteId")
          val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
          val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
          val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
          val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
          val _collectionLead: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
          // The ids of every note with this remoteId are collected, so relations are fetched even
          // for rows the method later drops.
          while (_stmt.step()) {
            if (!_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              val _key: Long = _stmt.getLong(_columnIndexOfOrganizationLocalId)
              _collectionOrganization.put(_key, null)
            }
            if (!_stmt.isNull(_columnIndexOfPersonLocalId)) {
              val _key_1: Long = _stmt.getLong(_columnIndexOfPersonLocalId)
              _collectionPerson.put(_key_1, null)
            }
            if (!_stmt.isNull(_columnIndexOfDealLocalId)) {
              val _key_2: Long = _stmt.getLong(_columnIndexOfDealLocalId)
              _collectionDeal.put(_key_2, null)
            }
            if (!_stmt.isNull(_columnIndexOfLeadLocalId)) {
              val _key_3: Long = _stmt.getLong(_columnIndexOfLeadLocalId)
              _collectionLead.put(_key_3, null)
            }
          }
          // The remoteId binding survives reset, so the second pass steps over the same rows
          // again.
          _stmt.reset()
          loadOrganizations(_connection, _collectionOrganization)
          loadPersons(_connection, _collectionPerson)
          loadDeals(_connection, _collectionDeal)
          loadLeads(_connection, _collectionLead)
          // This stays null when no note has the remote id; the first pass then found nothing to
          // load either.
          val _result_1: NoteRelationsBinder?
          if (_stmt.step()) {
            val _tmpNote: NoteRoom = NoteRoom()
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpNote.localId = null
            } else {
              _tmpNote.localId = _stmt.getLong(_columnIndexOfLocalId)
            }
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _tmpNote.remoteId = null
            } else {
              _tmpNote.remoteId = _stmt.getLong(_columnIndexOfRemoteId)
            }
            if (_stmt.isNull(_columnIndexOfObjectState)) {
              _tmpNote.objectState = null
            } else {
              _tmpNote.objectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
            }
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpNote.content = null
            } else {
              _tmpNote.content = _stmt.getText(_columnIndexOfContent)
            }
            _tmpNote.isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
            if (_stmt.isNull(_columnIndexOfAddTime)) {
              _tmpNote.addTime = null
            } else {
              _tmpNote.addTime = _stmt.getLong(_columnIndexOfAddTime)
            }
            _tmpNote.commentsCount = _stmt.getLong(_columnIndexOfCommentsCount).toInt()
            _tmpNote.commentedUsersIds = _stmt.getText(_columnIndexOfCommentedUsersIds)
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpNote.organizationLocalId = null
            } else {
              _tmpNote.organizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
              _tmpNote.personLocalId = null
            } else {
              _tmpNote.personLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
            }
            if (_stmt.isNull(_columnIndexOfDealLocalId)) {
              _tmpNote.dealLocalId = null
            } else {
              _tmpNote.dealLocalId = _stmt.getLong(_columnIndexOfDealLocalId)
            }
            if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
              _tmpNote.leadLocalId = null
            } else {
              _tmpNote.leadLocalId = _stmt.getLong(_columnIndexOfLeadLocalId)
            }
            if (_stmt.isNull(_columnIndexOfProjectRemoteId)) {
              _tmpNote.projectRemoteId = null
            } else {
              _tmpNote.projectRemoteId = _stmt.getLong(_columnIndexOfProjectRemoteId)
            }
            _tmpNote.lastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
            val _key_4: Long? = if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
            val _tmpOrganization: OrganizationSaveModel? = if (_key_4 != null) {
              _collectionOrganization.get(_key_4)
            } else {
              null
            }
            val _key_5: Long? = if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
            val _tmpPerson: PersonSyncRecord? = if (_key_5 != null) {
              _collectionPerson.get(_key_5)
            } else {
              null
            }
            val _key_6: Long? = if (_stmt.isNull(_columnIndexOfDealLocalId)) null else _stmt.getLong(_columnIndexOfDealLocalId)
            val _tmpDeal: DealBundle? = if (_key_6 != null) {
              _collectionDeal.get(_key_6)
            } else {
              null
            }
            val _key_7: Long? = if (_stmt.isNull(_columnIndexOfLeadLocalId)) null else _stmt.getLong(_columnIndexOfLeadLocalId)
            val _tmpLead: LeadRoom? = if (_key_7 != null) {
              _collectionLead.get(_key_7)
            } else {
              null
            }
            // Only one binder is built, for whichever matching row came first.
            _result_1 = NoteRelationsBinder(_tmpNote, _tmpOrganization, _tmpPerson, _tmpDeal, _tmpLead)
          } else {
            _result_1 = null
          }
          _result_1
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Returns the localId of the first note with the given remoteId. It returns null when no note
   * has that remote id or when the first one's localId is NULL. With duplicate remote ids, the row
   * returned is whichever SQLite yields first.
   */
  public override fun findLocalId(remoteId: Long): Long? {
    // It runs read-only and outside a transaction, since it is one single-row query with no
    // follow-up reads.
    val _result: Long? = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT localId FROM notes WHERE remoteId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, remoteId)
          val _result_1: Long?
          if (_stmt.step()) {
            if (_stmt.isNull(0)) {
              _result_1 = null
            } else {
              _result_1 = _stmt.getLong(0)
            }
          } else {
            _result_1 = null
          }
          _result_1
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Deletes every note with the given remoteId and returns the number of rows the DELETE removed.
   * The count is read with getTotalChangedRows on the same connection right after the step. 0
   * means no note matched.
   */
  public override fun deleteByRemoteId(remoteId: Long): Int = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM notes WHERE remoteId = ?")
    try {
      _stmt.bindLong(1, remoteId)
      _stmt.step()
      // Reading the count before any other statement runs keeps it tied to this DELETE.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts all notes whatever their isActive value. getAll, by contrast, returns only the isActive
   * = 0 rows.
   */
  public override fun countAll(): Int {
    // It runs read-only and without a transaction, since it is a single aggregate query.
    val _result: Int = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT COUNT(*) FROM notes"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _result_1: Int
          if (_stmt.step()) {
            _result_1 = _stmt.getLong(0).toInt()
          } else {
            _result_1 = 0
          }
          _result_1
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Returns every note whose isActive column is 0, each with its linked objects, in the order
   * SQLite yields them. Notes stored with isActive true are left out. With no matching notes the
   * maps stay empty, each load returns at once, and the result is an empty list. The read runs in
   * one read-only transaction.
   */
  public override fun getAll(): List<NoteRelationsBinder> {
    val _result: List<NoteRelationsBinder> = performBlocking(__db, true, true) { _connection ->
        val _sql: String = "SELECT * FROM notes WHERE isActive=0"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
          val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
          val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
          val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
          val _columnIndexOfCommentsCount: Int = getColumnIndexOrThrow(_stmt, "commentsCount")
          val _columnIndexOfCommentedUsersIds: Int = getColumnIndexOrThrow(_stmt, "commentedUsersIds")
          val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
          val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
          val _columnIndexOfDealLocalId: Int = getColumnIndexOrThrow(_stmt, "dealLocalId")
          val _columnIndexOfLeadLocalId: Int = getColumnIndexOrThrow(_stmt, "leadLocalId")
          val _columnIndexOfProjectRemoteId: Int = getColumnIndexOrThrow(_stmt, "projectRemoteId")
          val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
          // These maps are shared by all rows. A linked object referenced by several notes is
          // loaded once, and the same instance goes into each of their binders.
          val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
          val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
          val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
          val _collectionLead: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
          // The first pass covers every matching note, so a single batched query per link type
          // serves the whole list, split into chunks only past 999 ids.
          while (_stmt.step()) {
            if (!_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              val _key: Long = _stmt.getLong(_columnIndexOfOrganizationLocalId)
              _collectionOrganization.put(_key, null)
            }
            if (!_stmt.isNull(_columnIndexOfPersonLocalId)) {
              val _key_1: Long = _stmt.getLong(_columnIndexOfPersonLocalId)
              _collectionPerson.put(_key_1, null)
            }
            if (!_stmt.isNull(_columnIndexOfDealLocalId)) {
              val _key_2: Long = _stmt.getLong(_columnIndexOfDealLocalId)
              _collectionDeal.put(_key_2, null)
            }
            if (!_stmt.isNull(_columnIndexOfLeadLocalId)) {
              val _key_3: Long = _stmt.getLong(_columnIndexOfLeadLocalId)
              _collectionLead.put(_key_3, null)
            }
          }
          // Rewinding lets the same statement be read again, without a second query that could see
          // different rows.
          _stmt.reset()
          loadOrganizations(_connection, _collectionOrganization)
          loadPersons(_connection, _collectionPerson)
          loadDeals(_connection, _collectionDeal)
          loadLeads(_connection, _collectionLead)
          // The second pass makes one binder per row, in the order the rows are stepped.
          val _result_1: MutableList<NoteRelationsBinder> = ArrayList<NoteRelationsBinder>()
          while (_stmt.step()) {
            val _item: NoteRelationsBinder
            val _tmpNote: NoteRoom
            _tmpNote = NoteRoom()
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpNote.localId = null
            } else {
              _tmpNote.localId = _stmt.getLong(_columnIndexOfLocalId)
            }
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _tmpNote.remoteId = null
            } else {
              _tmpNote.remoteId = _stmt.getLong(_columnIndexOfRemoteId)
            }
            if (_stmt.isNull(_columnIndexOfObjectState)) {
              _tmpNote.objectState = null
            } else {
              _tmpNote.objectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
            }
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpNote.content = null
            } else {
              _tmpNote.content = _stmt.getText(_columnIndexOfContent)
            }
            _tmpNote.isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
            if (_stmt.isNull(_columnIndexOfAddTime)) {
              _tmpNote.addTime = null
            } else {
              _tmpNote.addTime = _stmt.getLong(_columnIndexOfAddTime)
            }
            _tmpNote.commentsCount = _stmt.getLong(_columnIndexOfCommentsCount).toInt()
            _tmpNote.commentedUsersIds = _stmt.getText(_columnIndexOfCommentedUsersIds)
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpNote.organizationLocalId = null
            } else {
              _tmpNote.organizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
              _tmpNote.personLocalId = null
            } else {
              _tmpNote.personLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
            }
            if (_stmt.isNull(_columnIndexOfDealLocalId)) {
              _tmpNote.dealLocalId = null
            } else {
              _tmpNote.dealLocalId = _stmt.getLong(_columnIndexOfDealLocalId)
            }
            if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
              _tmpNote.leadLocalId = null
            } else {
              _tmpNote.leadLocalId = _stmt.getLong(_columnIndexOfLeadLocalId)
            }
            if (_stmt.isNull(_columnIndexOfProjectRemoteId)) {
              _tmpNote.projectRemoteId = null
            } else {
              _tmpNote.projectRemoteId = _stmt.getLong(_columnIndexOfProjectRemoteId)
            }
            _tmpNote.lastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
            val _tmpOrganization: OrganizationSaveModel?
            val _key_4: Long? = if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
            _tmpOrganization = if (_key_4 != null) {
              _collectionOrganization.get(_key_4)
            } else {
              null
            }
            val _tmpPerson: PersonSyncRecord?
            val _key_5: Long? = if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
            _tmpPerson = if (_key_5 != null) {
              _collectionPerson.get(_key_5)
            } else {
              null
            }
            val _tmpDeal: DealBundle?
            val _key_6: Long? = if (_stmt.isNull(_columnIndexOfDealLocalId)) null else _stmt.getLong(_columnIndexOfDealLocalId)
            _tmpDeal = if (_key_6 != null) {
              _collectionDeal.get(_key_6)
            } else {
              null
            }
            val _tmpLead: LeadRoom?
            val _key_7: Long? = if (_stmt.isNull(_columnIndexOfLeadLocalId)) null else _stmt.getLong(_columnIndexOfLeadLocalId)
            _tmpLead = if (_key_7 != null) {
              _collectionLead.get(_key_7)
            } else {
              null
            }
            _item = NoteRelationsBinder(_tmpNote, _tmpOrganization, _tmpPerson, _tmpDeal, _tmpLead)
            // Results are added in step order; no sorting is applied.
            _result_1.add(_item)
          }
          _result_1
        } finally {
          _stmt.close()
        }
      }
    return _result
  }

  /**
   * Maps stored dataType text to a CustomFieldType by exact, case-sensitive match. Any other text,
   * such as "text" in lower case, throws IllegalArgumentException. That exception aborts the whole
   * read that led to the declaration, including the note query. Callers turn NULL columns into a
   * null type before this is reached.
   */
  private fun customFieldTypeFromString(_value: String): CustomFieldType = when (_value) {
    "DATE_RANGE" -> CustomFieldType.DATE_RANGE
    "PERSON" -> CustomFieldType.PERSON
    "TIME_RANGE" -> CustomFieldType.TIME_RANGE
    "LARGE_TEXT" -> CustomFieldType.LARGE_TEXT
    "LINKED_PEOPLE" -> CustomFieldType.LINKED_PEOPLE
    "LINKED_PERSON" -> CustomFieldType.LINKED_PERSON
    "ORGANIZATION" -> CustomFieldType.ORGANIZATION
    "SINGLE_OPTION" -> CustomFieldType.SINGLE_OPTION
    "ADDRESS" -> CustomFieldType.ADDRESS
    "INT" -> CustomFieldType.INT
    "DATE" -> CustomFieldType.DATE
    "NONE" -> CustomFieldType.NONE
    "TEXT" -> CustomFieldType.TEXT
    "TIME" -> CustomFieldType.TIME
    "USER" -> CustomFieldType.USER
    "FORMULA" -> CustomFieldType.FORMULA
    "EMAIL" -> CustomFieldType.EMAIL
    "MONEY" -> CustomFieldType.MONEY
    "PHONE" -> CustomFieldType.PHONE
    "PROBABILITY" -> CustomFieldType.PROBABILITY
    "MULTIPLE_OPTION" -> CustomFieldType.MULTIPLE_OPTION
    "AUTOCOMPLETE" -> CustomFieldType.AUTOCOMPLETE
    "DOUBLE" -> CustomFieldType.DOUBLE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Maps the stored deal status text to DealStatus by exact match. Unknown text throws and aborts
   * the surrounding read. loadDeals only calls it for non-NULL status columns.
   */
  private fun dealStatusFromString(_value: String): DealStatus = when (_value) {
    "DELETED" -> DealStatus.DELETED
    "WON" -> DealStatus.WON
    "LOST" -> DealStatus.LOST
    "OPEN" -> DealStatus.OPEN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Appends one DealCustomFieldPair to the caller's list for each custom_fields_deal row whose
   * dealLocalId is a key of _map. The lists must already exist, because rows are only appended,
   * never given new entries. loadDeals creates an empty list per deal. Each field is paired with
   * the declaration whose remoteId equals its customFieldRemoteId, or with null if no such
   * declaration exists.
   */
  private fun loadDealCustomFields(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<DealCustomFieldPair>>) {
    // An empty map needs no query and would produce an empty IN list.
    if (_map.isEmpty()) {
      return
    }
    // Above 999 keys, the work is split into chunks of at most 999 and this function runs once per
    // chunk. true means each chunk receives the very lists stored in _map, so rows appended during
    // a chunk land in them directly. For example, 2100 deal ids run as chunks of 999, 999 and 102.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        loadDealCustomFields(_connection, _tmpMap)
      }
      return
    }
    // The query is built with one placeholder per key in the IN list. For three keys it ends with
    // IN (?,?,?).
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `_id`,`customFieldRemoteId`,`dealLocalId`,`keySuffix`,`value` FROM `custom_fields_deal` WHERE `dealLocalId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in LongSparseArray order, which is ascending by key. Binding order does not
    // change which rows match.
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 instead of throwing. On -1 the function returns, the lists keep
      // what they had, and finally still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "dealLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The first pass collects each distinct customFieldRemoteId from column 1, so all
      // declarations come from one batched lookup.
      val _collectionDeclaration: LongSparseArray<DealCustomFieldDeclaration?> = LongSparseArray<DealCustomFieldDeclaration?>()
      while (_stmt.step()) {
        _collectionDeclaration.put(_stmt.getLong(1), null)
      }
      // The statement is rewound, and the declarations are loaded before the second pass reads
      // from _collectionDeclaration.
      _stmt.reset()
      loadDealCustomFieldDeclarations(_connection, _collectionDeclaration)
      while (_stmt.step()) {
        // A row whose dealLocalId has no list in _map is skipped. Because of the IN filter, such
        // rows are not expected here.
        val _tmpRelation: MutableList<DealCustomFieldPair>? = _map.get(_stmt.getLong(_itemKeyIndex))
        if (_tmpRelation != null) {
          val _tmpId: Long = _stmt.getLong(0)
          val _tmpCustomFieldRemoteId: Long = _stmt.getLong(1)
          val _tmpDealLocalId: Long = _stmt.getLong(2)
          val _tmpKeySuffix: String = _stmt.getText(3)
          // value may be NULL and stays null in the field. keySuffix is read as non-null text.
          val _tmpValue: String? = if (_stmt.isNull(4)) null else _stmt.getText(4)
          val _tmpField: DealCustomField = DealCustomField(_tmpId, _tmpCustomFieldRemoteId, _tmpDealLocalId, _tmpKeySuffix, _tmpValue)
          // A remote id that matched no declaration row maps to null, so the pair carries a field
          // without its declaration.
          val _tmpDeclaration: DealCustomFieldDeclaration? = _collectionDeclaration.get(_stmt.getLong(1))
          _tmpRelation.add(DealCustomFieldPair(_tmpField, _tmpDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces each null value in _map with the custom_fields_deal_declaration row whose remoteId
   * equals the key. Keys with no such row stay null. If two rows shared a remoteId, the one read
   * later would win, since put replaces the value.
   */
  private fun loadDealCustomFieldDeclarations(_connection: SQLiteConnection, _map: LongSparseArray<DealCustomFieldDeclaration?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // With false, each chunk gets the keys with null values, and what the chunk loads is copied
      // back into _map afterwards.
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadDealCustomFieldDeclarations(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_deal_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      // The key column is remoteId, column 1, not localId, because fields point at declarations by
      // remote id.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        // A row whose remoteId is NULL cannot match a key and is skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpLocalId: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpRemoteId: Long? = if (_stmt.isNull(1)) null else _stmt.getLong(1)
          // isAddVisible and isImportant are read without a NULL check, so NULL reads as 0, which
          // is false. isRequired, showInAllPipelines, isReadOnly and isHidden keep NULL as null.
          val _tmpIsAddVisible: Boolean = _stmt.getLong(2).toInt() != 0
          val _tmpDataType: CustomFieldType? = if (_stmt.isNull(3)) null else customFieldTypeFromString(_stmt.getText(3))
          val _tmpIsImportant: Boolean = _stmt.getLong(4).toInt() != 0
          val _tmpCustomFieldKey: String? = if (_stmt.isNull(5)) null else _stmt.getText(5)
          val _tmpName: String? = if (_stmt.isNull(6)) null else _stmt.getText(6)
          val _tmpOptions: String? = if (_stmt.isNull(7)) null else _stmt.getText(7)
          val _tmpOrderNumber: Int? = if (_stmt.isNull(8)) null else _stmt.getLong(8).toInt()
          // Nullable booleans pass through an Int? first. NULL stays null, 0 becomes false, and
          // any other number becomes true; for example, 2 becomes true.
          val _tmp: Int? = if (_stmt.isNull(9)) null else _stmt.getLong(9).toInt()
          val _tmpIsRequired: Boolean? = if (_tmp == null) null else _tmp != 0
          // The stage and pipeline lists are stored as text and decoded by parseLongList. A NULL
          // column is passed to it as null.
          val _tmpImportantStages = __longListConverter.parseLongList(if (_stmt.isNull(10)) null else _stmt.getText(10))
          val _tmpRequiredStages = __longListConverter.parseLongList(if (_stmt.isNull(11)) null else _stmt.getText(11))
          val _tmpRequiredPipelinesWon = __longListConverter.parseLongList(if (_stmt.isNull(12)) null else _stmt.getText(12))
          val _tmpRequiredPipelinesLost = __longListConverter.parseLongList(if (_stmt.isNull(13)) null else _stmt.getText(13))
          val _tmpFormula: String? = if (_stmt.isNull(14)) null else _stmt.getText(14)
          val _tmp_1: Int? = if (_stmt.isNull(15)) null else _stmt.getLong(15).toInt()
          val _tmpShowInAllPipelines: Boolean? = if (_tmp_1 == null) null else _tmp_1 != 0
          val _tmp_2: Int? = if (_stmt.isNull(16)) null else _stmt.getLong(16).toInt()
          val _tmpIsReadOnly: Boolean? = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmp_3: Int? = if (_stmt.isNull(17)) null else _stmt.getLong(17).toInt()
          val _tmpIsHidden: Boolean? = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpGroupId: Long? = if (_stmt.isNull(18)) null else _stmt.getLong(18)
          val _tmpDescription: String? = if (_stmt.isNull(19)) null else _stmt.getText(19)
          val _item: DealCustomFieldDeclaration = DealCustomFieldDeclaration(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible, _tmpDataType, _tmpIsImportant, _tmpCustomFieldKey, _tmpName, _tmpOptions, _tmpOrderNumber, _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon, _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly, _tmpIsHidden, _tmpGroupId, _tmpDescription)
          // The value is stored under the declaration's remoteId, the same key
          // loadDealCustomFields looks it up by.
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends an OrganizationCustomFieldPair to the caller's list for each custom_fields_org row
   * whose organizationLocalId is a key. The lists come pre-created from loadOrganizations.
   * Declarations are paired by customFieldRemoteId, and a missing declaration gives null.
   */
  private fun loadOrganizationCustomFields(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<OrganizationCustomFieldPair>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        loadOrganizationCustomFields(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `_id`,`customFieldRemoteId`,`organizationLocalId`,`keySuffix`,`value` FROM `custom_fields_org` WHERE `organizationLocalId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "organizationLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Declaration ids come from column 1, each stored once no matter how many fields share it.
      val _collectionDeclaration: LongSparseArray<OrganizationCustomFieldDeclaration?> = LongSparseArray<OrganizationCustomFieldDeclaration?>()
      while (_stmt.step()) {
        _collectionDeclaration.put(_stmt.getLong(1), null)
      }
      _stmt.reset()
      // Declarations must be loaded before the second pass, which reads them by remote id.
      loadOrganizationCustomFieldDeclarations(_connection, _collectionDeclaration)
      while (_stmt.step()) {
        val _tmpRelation: MutableList<OrganizationCustomFieldPair>? = _map.get(_stmt.getLong(_itemKeyIndex))
        if (_tmpRelation != null) {
          val _tmpId: Long = _stmt.getLong(0)
          val _tmpCustomFieldRemoteId: Long = _stmt.getLong(1)
          val _tmpOrganizationLocalId: Long = _stmt.getLong(2)
          val _tmpKeySuffix: String = _stmt.getText(3)
          val _tmpValue: String? = if (_stmt.isNull(4)) null else _stmt.getText(4)
          val _tmpField: OrganizationCustomField = OrganizationCustomField(_tmpId, _tmpCustomFieldRemoteId, _tmpOrganizationLocalId, _tmpKeySuffix, _tmpValue)
          // This pair is added to the list owned by the organization's entry, so the caller sees
          // it without any copy back.
          val _tmpDeclaration: OrganizationCustomFieldDeclaration? = _collectionDeclaration.get(_stmt.getLong(1))
          _tmpRelation.add(OrganizationCustomFieldPair(_tmpField, _tmpDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each key with the custom_fields_org_declaration row whose remoteId equals it. Rows that
   * are not found leave null. An unknown dataType text throws through customFieldTypeFromString.
   */
  private fun loadOrganizationCustomFieldDeclarations(_connection: SQLiteConnection, _map: LongSparseArray<OrganizationCustomFieldDeclaration?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadOrganizationCustomFieldDeclarations(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_org_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      // The match is on remoteId, as for deal declarations, because organization fields store the
      // declaration's remote id.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpLocalId: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpRemoteId: Long? = if (_stmt.isNull(1)) null else _stmt.getLong(1)
          val _tmpIsAddVisible: Boolean = _stmt.getLong(2).toInt() != 0
          // A NULL dataType becomes a null type. Only non-NULL text is converted, and it may throw
          // if it is unrecognised.
          val _tmpDataType: CustomFieldType? = if (_stmt.isNull(3)) null else customFieldTypeFromString(_stmt.getText(3))
          val _tmpIsImportant: Boolean = _stmt.getLong(4).toInt() != 0
          val _tmpCustomFieldKey: String? = if (_stmt.isNull(5)) null else _stmt.getText(5)
          val _tmpName: String? = if (_stmt.isNull(6)) null else _stmt.getText(6)
          val _tmpOptions: String? = if (_stmt.isNull(7)) null else _stmt.getText(7)
          val _tmpOrderNumber: Int? = if (_stmt.isNull(8)) null else _stmt.getLong(8).toInt()
          val _tmp: Int? = if (_stmt.isNull(9)) null else _stmt.getLong(9).toInt()
          val _tmpIsRequired: Boolean? = if (_tmp == null) null else _tmp != 0
          val _tmpImportantStages = __longListConverter.parseLongList(if (_stmt.isNull(10)) null else _stmt.getText(10))
          val _tmpRequiredStages = __longListConverter.parseLongList(if (_stmt.isNull(11)) null else _stmt.getText(11))
          val _tmpRequiredPipelinesWon = __longListConverter.parseLongList(if (_stmt.isNull(12)) null else _stmt.getText(12))
          val _tmpRequiredPipelinesLost = __longListConverter.parseLongList(if (_stmt.isNull(13)) null else _stmt.getText(13))
          val _tmpFormula: String? = if (_stmt.isNull(14)) null else _stmt.getText(14)
          val _tmp_1: Int? = if (_stmt.isNull(15)) null else _stmt.getLong(15).toInt()
          val _tmpShowInAllPipelines: Boolean? = if (_tmp_1 == null) null else _tmp_1 != 0
          val _tmp_2: Int? = if (_stmt.isNull(16)) null else _stmt.getLong(16).toInt()
          val _tmpIsReadOnly: Boolean? = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmp_3: Int? = if (_stmt.isNull(17)) null else _stmt.getLong(17).toInt()
          val _tmpIsHidden: Boolean? = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpGroupId: Long? = if (_stmt.isNull(18)) null else _stmt.getLong(18)
          val _tmpDescription: String? = if (_stmt.isNull(19)) null else _stmt.getText(19)
          val _item: OrganizationCustomFieldDeclaration = OrganizationCustomFieldDeclaration(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible, _tmpDataType, _tmpIsImportant, _tmpCustomFieldKey, _tmpName, _tmpOptions, _tmpOrderNumber, _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon, _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly, _tmpIsHidden, _tmpGroupId, _tmpDescription)
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends a PersonCustomFieldPair to the caller's list for each custom_fields_person row whose
   * personLocalId is a key. loadPersons creates those lists. A field whose declaration is not
   * found is paired with null.
   */
  private fun loadPersonCustomFields(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<PersonCustomFieldPair>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        loadPersonCustomFields(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `_id`,`customFieldRemoteId`,`personLocalId`,`keySuffix`,`value` FROM `custom_fields_person` WHERE `personLocalId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "personLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      // This map is keyed by customFieldRemoteId and is filled by
      // loadPersonCustomFieldDeclarations before pairing.
      val _collectionDeclaration: LongSparseArray<PersonCustomFieldDeclarationRoom?> = LongSparseArray<PersonCustomFieldDeclarationRoom?>()
      while (_stmt.step()) {
        _collectionDeclaration.put(_stmt.getLong(1), null)
      }
      _stmt.reset()
      loadPersonCustomFieldDeclarations(_connection, _collectionDeclaration)
      while (_stmt.step()) {
        // The field's personLocalId, read by name, selects the list to append to.
        val _tmpRelation: MutableList<PersonCustomFieldPair>? = _map.get(_stmt.getLong(_itemKeyIndex))
        if (_tmpRelation != null) {
          val _tmpId: Long = _stmt.getLong(0)
          val _tmpCustomFieldRemoteId: Long = _stmt.getLong(1)
          val _tmpPersonLocalId: Long = _stmt.getLong(2)
          val _tmpKeySuffix: String = _stmt.getText(3)
          val _tmpValue: String? = if (_stmt.isNull(4)) null else _stmt.getText(4)
          val _tmpField: PersonCustomFieldRoom = PersonCustomFieldRoom(_tmpId, _tmpCustomFieldRemoteId, _tmpPersonLocalId, _tmpKeySuffix, _tmpValue)
          val _tmpDeclaration: PersonCustomFieldDeclarationRoom? = _collectionDeclaration.get(_stmt.getLong(1))
          _tmpRelation.add(PersonCustomFieldPair(_tmpField, _tmpDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each key with the custom_fields_person_declaration row whose remoteId equals it, and
   * leaves null where none exists. Column handling matches the deal and organization declaration
   * loaders, index for index.
   */
  private fun loadPersonCustomFieldDeclarations(_connection: SQLiteConnection, _map: LongSparseArray<PersonCustomFieldDeclarationRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadPersonCustomFieldDeclarations(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_person_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        // Rows outside the requested keys, or with a NULL remoteId, are skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpLocalId: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpRemoteId: Long? = if (_stmt.isNull(1)) null else _stmt.getLong(1)
          val _tmpIsAddVisible: Boolean = _stmt.getLong(2).toInt() != 0
          val _tmpDataType: CustomFieldType? = if (_stmt.isNull(3)) null else customFieldTypeFromString(_stmt.getText(3))
          val _tmpIsImportant: Boolean = _stmt.getLong(4).toInt() != 0
          val _tmpCustomFieldKey: String? = if (_stmt.isNull(5)) null else _stmt.getText(5)
          val _tmpName: String? = if (_stmt.isNull(6)) null else _stmt.getText(6)
          val _tmpOptions: String? = if (_stmt.isNull(7)) null else _stmt.getText(7)
          val _tmpOrderNumber: Int? = if (_stmt.isNull(8)) null else _stmt.getLong(8).toInt()
          val _tmp: Int? = if (_stmt.isNull(9)) null else _stmt.getLong(9).toInt()
          val _tmpIsRequired: Boolean? = if (_tmp == null) null else _tmp != 0
          val _tmpImportantStages = __longListConverter.parseLongList(if (_stmt.isNull(10)) null else _stmt.getText(10))
          val _tmpRequiredStages = __longListConverter.parseLongList(if (_stmt.isNull(11)) null else _stmt.getText(11))
          val _tmpRequiredPipelinesWon = __longListConverter.parseLongList(if (_stmt.isNull(12)) null else _stmt.getText(12))
          val _tmpRequiredPipelinesLost = __longListConverter.parseLongList(if (_stmt.isNull(13)) null else _stmt.getText(13))
          val _tmpFormula: String? = if (_stmt.isNull(14)) null else _stmt.getText(14)
          val _tmp_1: Int? = if (_stmt.isNull(15)) null else _stmt.getLong(15).toInt()
          val _tmpShowInAllPipelines: Boolean? = if (_tmp_1 == null) null else _tmp_1 != 0
          val _tmp_2: Int? = if (_stmt.isNull(16)) null else _stmt.getLong(16).toInt()
          val _tmpIsReadOnly: Boolean? = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmp_3: Int? = if (_stmt.isNull(17)) null else _stmt.getLong(17).toInt()
          val _tmpIsHidden: Boolean? = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpGroupId: Long? = if (_stmt.isNull(18)) null else _stmt.getLong(18)
          val _tmpDescription: String? = if (_stmt.isNull(19)) null else _stmt.getText(19)
          val _item: PersonCustomFieldDeclarationRoom = PersonCustomFieldDeclarationRoom(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible, _tmpDataType, _tmpIsImportant, _tmpCustomFieldKey, _tmpName, _tmpOptions, _tmpOrderNumber, _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon, _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly, _tmpIsHidden, _tmpGroupId, _tmpDescription)
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map, keyed by deal localId, with a DealBundle for each found deal: the deal row plus
   * its owner user, custom fields, organization, person and pipeline. Ids with no deals row keep
   * null. All related objects for the deals in one call are loaded in batches after a first pass
   * gathers their ids.
   */
  private fun loadDeals(_connection: SQLiteConnection, _map: LongSparseArray<DealBundle?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadDeals(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`objectState`,`addTime`,`closeTime`,`closeTimeInMilliseconds`,`currency`,`dropboxAddress`,`expectedCloseDate`,`probability`,`formattedValue`,`lostReason`,`lostTime`,`nextActivityDateStr`,`nextActivityTime`,`undoneActivitiesCount`,`noteCount`,`organizationLocalId`,`ownerName`,`ownerLocalId`,`personLocalId`,`pipelineLocalId`,`productCount`,`rottenTime`,`stage`,`status`,`labelIds`,`title`,`titleSearchField`,`updateTime`,`value`,`visibleTo`,`wonTime`,`isOrgHidden`,`isPersonHidden`,`origin`,`channel`,`channelId`,`isArchived`,`archivedTime`,`lastRefresh` FROM `deals` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      // localId is column 0 in the explicit list, so this lookup finds it.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The column positions used below are 0 for localId, 17 organizationLocalId, 19
      // ownerLocalId, 20 personLocalId and 21 pipelineLocalId. They follow the column list in the
      // query, so editing that list means renumbering every index in this function.
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
      val _collectionCustomFields: LongSparseArray<MutableList<DealCustomFieldPair>> = LongSparseArray<MutableList<DealCustomFieldPair>>()
      val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
      val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
      val _collectionPipeline: LongSparseArray<PipelineRoom?> = LongSparseArray<PipelineRoom?>()
      while (_stmt.step()) {
        val _key: Long? = if (_stmt.isNull(19)) null else _stmt.getLong(19)
        if (_key != null) {
          _collectionOwner.put(_key, null)
        }
        // Each deal gets an empty list up front. loadDealCustomFields then has a list to append
        // to, and checkNotNull below holds even for a deal with no custom fields.
        val _key_1: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
        if (_key_1 != null && !_collectionCustomFields.containsKey(_key_1)) {
          _collectionCustomFields.put(_key_1, ArrayList<DealCustomFieldPair>())
        }
        val _key_2: Long? = if (_stmt.isNull(17)) null else _stmt.getLong(17)
        if (_key_2 != null) {
          _collectionOrganization.put(_key_2, null)
        }
        val _key_3: Long? = if (_stmt.isNull(20)) null else _stmt.getLong(20)
        if (_key_3 != null) {
          _collectionPerson.put(_key_3, null)
        }
        val _key_4: Long? = if (_stmt.isNull(21)) null else _stmt.getLong(21)
        if (_key_4 != null) {
          _collectionPipeline.put(_key_4, null)
        }
      }
      _stmt.reset()
      // These loads use maps separate from the caller's. An organization reached both directly and
      // through a person is therefore read twice, into distinct objects. loadPersons runs its own
      // owner, custom-field and organization loads.
      loadUsers(_connection, _collectionOwner)
      loadDealCustomFields(_connection, _collectionCustomFields)
      loadOrganizations(_connection, _collectionOrganization)
      loadPersons(_connection, _collectionPerson)
      loadPipelines(_connection, _collectionPipeline)
      // The second pass re-reads the same rows and can now pick related objects from the filled
      // maps.
      while (_stmt.step()) {
        // Only deals whose localId is a requested key are built. A NULL localId is skipped.
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpDeal: DealRoom = DealRoom()
          if (_stmt.isNull(0)) {
            _tmpDeal.localId = null
          } else {
            _tmpDeal.localId = _stmt.getLong(0)
          }
          if (_stmt.isNull(1)) {
            _tmpDeal.remoteId = null
          } else {
            _tmpDeal.remoteId = _stmt.getLong(1)
          }
          if (_stmt.isNull(2)) {
            _tmpDeal.objectState = null
          } else {
            _tmpDeal.objectState = _stmt.getLong(2).toInt()
          }
          if (_stmt.isNull(3)) {
            _tmpDeal.addTime = null
          } else {
            // The deals time columns addTime, closeTime, lostTime and the others are read as text.
            // Only closeTimeInMilliseconds is numeric.
            _tmpDeal.addTime = _stmt.getText(3)
          }
          if (_stmt.isNull(4)) {
            _tmpDeal.closeTime = null
          } else {
            _tmpDeal.closeTime = _stmt.getText(4)
          }
          if (_stmt.isNull(5)) {
            _tmpDeal.closeTimeInMilliseconds = null
          } else {
            _tmpDeal.closeTimeInMilliseconds = _stmt.getLong(5)
          }
          if (_stmt.isNull(6)) {
            _tmpDeal.currency = null
          } else {
            _tmpDeal.currency = _stmt.getText(6)
          }
          if (_stmt.isNull(7)) {
            _tmpDeal.dropboxAddress = null
          } else {
            _tmpDeal.dropboxAddress = _stmt.getText(7)
          }
          if (_stmt.isNull(8)) {
            _tmpDeal.expectedCloseDate = null
          } else {
            _tmpDeal.expectedCloseDate = _stmt.getText(8)
          }
          if (_stmt.isNull(9)) {
            _tmpDeal.probability = null
          } else {
            _tmpDeal.probability = _stmt.getLong(9)
          }
          if (_stmt.isNull(10)) {
            _tmpDeal.formattedValue = null
          } else {
            _tmpDeal.formattedValue = _stmt.getText(10)
          }
          if (_stmt.isNull(11)) {
            _tmpDeal.lostReason = null
          } else {
            _tmpDeal.lostReason = _stmt.getText(11)
          }
          if (_stmt.isNull(12)) {
            _tmpDeal.lostTime = null
          } else {
            _tmpDeal.lostTime = _stmt.getText(12)
          }
          if (_stmt.isNull(13)) {
            _tmpDeal.nextActivityDateStr = null
          } else {
            _tmpDeal.nextActivityDateStr = _stmt.getText(13)
          }
          if (_stmt.isNull(14)) {
            _tmpDeal.nextActivityTime = null
          } else {
            _tmpDeal.nextActivityTime = _stmt.getText(14)
          }
          // undoneActivitiesCount, visibleTo, isOrgHidden, isPersonHidden, isArchived and
          // lastRefresh have no NULL check, so a NULL would read as 0 or false.
          _tmpDeal.undoneActivitiesCount = _stmt.getLong(15).toInt()
          if (_stmt.isNull(16)) {
            _tmpDeal.noteCount = null
          } else {
            _tmpDeal.noteCount = _stmt.getLong(16).toInt()
          }
          if (_stmt.isNull(17)) {
            _tmpDeal.organizationLocalId = null
          } else {
            _tmpDeal.organizationLocalId = _stmt.getLong(17)
          }
          if (_stmt.isNull(18)) {
            _tmpDeal.ownerName = null
          } else {
            _tmpDeal.ownerName = _stmt.getText(18)
          }
          if (_stmt.isNull(19)) {
            _tmpDeal.ownerLocalId = null
          } else {
            _tmpDeal.ownerLocalId = _stmt.getLong(19)
          }
          if (_stmt.isNull(20)) {
            _tmpDeal.personLocalId = null
          } else {
            _tmpDeal.personLocalId = _stmt.getLong(20)
          }
          if (_stmt.isNull(21)) {
            _tmpDeal.pipelineLocalId = null
          } else {
            _tmpDeal.pipelineLocalId = _stmt.getLong(21)
          }
          if (_stmt.isNull(22)) {
            _tmpDeal.productCount = null
          } else {
            // productCount and value are read as doubles. The other numeric deal columns are read
            // as longs.
            _tmpDeal.productCount = _stmt.getDouble(22)
          }
          if (_stmt.isNull(23)) {
            _tmpDeal.rottenTime = null
          } else {
            _tmpDeal.rottenTime = _stmt.getText(23)
          }
          if (_stmt.isNull(24)) {
            _tmpDeal.stage = null
          } else {
            _tmpDeal.stage = _stmt.getLong(24)
          }
          if (_stmt.isNull(25)) {
            _tmpDeal.status = null
          } else {
            // Status text goes through dealStatusFromString. Unknown text throws and ends the
            // whole read, including the note query above it.
            _tmpDeal.status = dealStatusFromString(_stmt.getText(25))
          }
          if (_stmt.isNull(26)) {
            _tmpDeal.labelIds = null
          } else {
            _tmpDeal.labelIds = _stmt.getText(26)
          }
          if (_stmt.isNull(27)) {
            _tmpDeal.title = null
          } else {
            _tmpDeal.title = _stmt.getText(27)
          }
          if (_stmt.isNull(28)) {
            _tmpDeal.titleSearchField = null
          } else {
            _tmpDeal.titleSearchField = _stmt.getText(28)
          }
          if (_stmt.isNull(29)) {
            _tmpDeal.updateTime = null
          } else {
            _tmpDeal.updateTime = _stmt.getText(29)
          }
          if (_stmt.isNull(30)) {
            _tmpDeal.value = null
          } else {
            _tmpDeal.value = _stmt.getDouble(30)
          }
          _tmpDeal.visibleTo = _stmt.getLong(31)
          if (_stmt.isNull(32)) {
            _tmpDeal.wonTime = null
          } else {
            _tmpDeal.wonTime = _stmt.getText(32)
          }
          _tmpDeal.isOrgHidden = _stmt.getLong(33).toInt() != 0
          _tmpDeal.isPersonHidden = _stmt.getLong(34).toInt() != 0
          if (_stmt.isNull(35)) {
            _tmpDeal.origin = null
          } else {
            _tmpDeal.origin = _stmt.getText(35)
          }
          if (_stmt.isNull(36)) {
            _tmpDeal.channel = null
          } else {
            _tmpDeal.channel = _stmt.getLong(36).toInt()
          }
          if (_stmt.isNull(37)) {
            _tmpDeal.channelId = null
          } else {
            _tmpDeal.channelId = _stmt.getText(37)
          }
          _tmpDeal.isArchived = _stmt.getLong(38).toInt() != 0
          if (_stmt.isNull(39)) {
            _tmpDeal.archivedTime = null
          } else {
            _tmpDeal.archivedTime = _stmt.getText(39)
          }
          _tmpDeal.lastRefresh = _stmt.getLong(40)
          // Relations are matched by re-reading the id columns of the current row. A null owner,
          // organization, person or pipeline id gives a null relation.
          val _key_5: Long? = if (_stmt.isNull(19)) null else _stmt.getLong(19)
          val _tmpOwner: UserRoom? = if (_key_5 != null) _collectionOwner.get(_key_5) else null
          val _key_6: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpCustomFields: MutableList<DealCustomFieldPair> = if (_key_6 != null) {
            // This holds because the first pass created a list for every non-null deal localId. A
            // deal with a NULL localId gets a fresh empty list instead.
            checkNotNull(_collectionCustomFields.get(_key_6))
          } else {
            ArrayList<DealCustomFieldPair>()
          }
          val _key_7: Long? = if (_stmt.isNull(17)) null else _stmt.getLong(17)
          val _tmpOrganization: OrganizationSaveModel? = if (_key_7 != null) _collectionOrganization.get(_key_7) else null
          val _key_8: Long? = if (_stmt.isNull(20)) null else _stmt.getLong(20)
          val _tmpPerson: PersonSyncRecord? = if (_key_8 != null) _collectionPerson.get(_key_8) else null
          val _key_9: Long? = if (_stmt.isNull(21)) null else _stmt.getLong(21)
          val _tmpPipeline: PipelineRoom? = if (_key_9 != null) _collectionPipeline.get(_key_9) else null
          val _item: DealBundle = DealBundle(_tmpDeal, _tmpOwner, _tmpCustomFields, _tmpOrganization, _tmpPerson, _tmpPipeline)
          // The bundle replaces the null placeholder under the deal's localId, which is how the
          // caller finds it.
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map, keyed by organization localId, with an OrganizationSaveModel for each found row:
   * the organization, its owner user and its custom fields. Missing ids stay null. Notes, deals
   * and persons each call it with their own map.
   */
  private fun loadOrganizations(_connection: SQLiteConnection, _map: LongSparseArray<OrganizationSaveModel?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // Chunks of up to 999 ids are loaded in turn, and their results are copied back into _map.
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadOrganizations(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`address`,`email`,`name`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`isActive`,`labelId`,`labelIds`,`nameSearchField`,`state`,`ownerName`,`placeId`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`ownerLocalId`,`phone`,`visibleTo`,`lastRefresh` FROM `organizations` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The owner id is read from column 18 (ownerLocalId), and the custom fields are keyed by
      // column 0 (localId).
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
      val _collectionCustomFields: LongSparseArray<MutableList<OrganizationCustomFieldPair>> = LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
      while (_stmt.step()) {
        val _key: Long? = if (_stmt.isNull(18)) null else _stmt.getLong(18)
        if (_key != null) {
          _collectionOwner.put(_key, null)
        }
        // An empty list is created for every organization, so the field loader can append and
        // checkNotNull below holds.
        val _key_1: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
        if (_key_1 != null && !_collectionCustomFields.containsKey(_key_1)) {
          _collectionCustomFields.put(_key_1, ArrayList<OrganizationCustomFieldPair>())
        }
      }
      _stmt.reset()
      loadUsers(_connection, _collectionOwner)
      // Loading stops after owners and custom fields. Organizations load no further relations,
      // which ends the recursion that starts at notes, deals and persons.
      loadOrganizationCustomFields(_connection, _collectionCustomFields)
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        // Rows with a NULL localId, or with one outside the requested keys, are skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpOrganization: OrganizationRoom = OrganizationRoom()
          if (_stmt.isNull(0)) {
            _tmpOrganization.localId = null
          } else {
            _tmpOrganization.localId = _stmt.getLong(0)
          }
          if (_stmt.isNull(1)) {
            _tmpOrganization.remoteId = null
          } else {
            _tmpOrganization.remoteId = _stmt.getLong(1)
          }
          if (_stmt.isNull(2)) {
            _tmpOrganization.address = null
          } else {
            _tmpOrganization.address = _stmt.getText(2)
          }
          if (_stmt.isNull(3)) {
            _tmpOrganization.email = null
          } else {
            _tmpOrganization.email = _stmt.getText(3)
          }
          if (_stmt.isNull(4)) {
            _tmpOrganization.name = null
          } else {
            _tmpOrganization.name = _stmt.getText(4)
          }
          if (_stmt.isNull(5)) {
            _tmpOrganization.addressLatitude = null
          } else {
            _tmpOrganization.addressLatitude = _stmt.getDouble(5)
          }
          if (_stmt.isNull(6)) {
            _tmpOrganization.addressLongitude = null
          } else {
            _tmpOrganization.addressLongitude = _stmt.getDouble(6)
          }
          if (_stmt.isNull(7)) {
            _tmpOrganization.dropboxAddress = null
          } else {
            _tmpOrganization.dropboxAddress = _stmt.getText(7)
          }
          // isActive has no NULL check, so a NULL reads as false. Every other column except
          // lastRefresh keeps NULL as null.
          _tmpOrganization.isActive = _stmt.getLong(8).toInt() != 0
          if (_stmt.isNull(9)) {
            _tmpOrganization.labelId = null
          } else {
            _tmpOrganization.labelId = _stmt.getLong(9)
          }
          if (_stmt.isNull(10)) {
            _tmpOrganization.labelIds = null
          } else {
            _tmpOrganization.labelIds = _stmt.getText(10)
          }
          if (_stmt.isNull(11)) {
            _tmpOrganization.nameSearchField = null
          } else {
            _tmpOrganization.nameSearchField = _stmt.getText(11)
          }
          if (_stmt.isNull(12)) {
            _tmpOrganization.state = null
          } else {
            _tmpOrganization.state = _stmt.getLong(12).toInt()
          }
          if (_stmt.isNull(13)) {
            _tmpOrganization.ownerName = null
          } else {
            _tmpOrganization.ownerName = _stmt.getText(13)
          }
          if (_stmt.isNull(14)) {
            _tmpOrganization.placeId = null
          } else {
            _tmpOrganization.placeId = _stmt.getText(14)
          }
          if (_stmt.isNull(15)) {
            _tmpOrganization.updateTime = null
          } else {
            _tmpOrganization.updateTime = _stmt.getText(15)
          }
          if (_stmt.isNull(16)) {
            _tmpOrganization.deleteTime = null
          } else {
            _tmpOrganization.deleteTime = _stmt.getText(16)
          }
          if (_stmt.isNull(17)) {
            _tmpOrganization.deleteTimeInMilliseconds = null
          } else {
            _tmpOrganization.deleteTimeInMilliseconds = _stmt.getLong(17)
          }
          if (_stmt.isNull(18)) {
            _tmpOrganization.ownerLocalId = null
          } else {
            _tmpOrganization.ownerLocalId = _stmt.getLong(18)
          }
          if (_stmt.isNull(19)) {
            _tmpOrganization.phone = null
          } else {
            _tmpOrganization.phone = _stmt.getText(19)
          }
          if (_stmt.isNull(20)) {
            _tmpOrganization.visibleTo = null
          } else {
            _tmpOrganization.visibleTo = _stmt.getLong(20).toInt()
          }
          _tmpOrganization.lastRefresh = _stmt.getLong(21)
          // The owner is looked up by the same ownerLocalId column that was gathered in the first
          // pass.
          val _key_2: Long? = if (_stmt.isNull(18)) null else _stmt.getLong(18)
          val _tmpOwner: UserRoom? = if (_key_2 != null) _collectionOwner.get(_key_2) else null
          val _key_3: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpCustomFields: MutableList<OrganizationCustomFieldPair> = if (_key_3 != null) {
            checkNotNull(_collectionCustomFields.get(_key_3))
          } else {
            ArrayList<OrganizationCustomFieldPair>()
          }
          // The model combines the row, its owner and its custom-field list, and replaces the null
          // placeholder for this key.
          val _item: OrganizationSaveModel = OrganizationSaveModel(_tmpOrganization, _tmpOwner, _tmpCustomFields)
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map, keyed by person localId, with a PersonSyncRecord: the person row, its owner user,
   * its custom fields and its organization. Ids with no persons row stay null.
   */
  private fun loadPersons(_connection: SQLiteConnection, _map: LongSparseArray<PersonSyncRecord?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadPersons(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`objectState`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`emails`,`ims`,`isActive`,`labelId`,`labelIds`,`name`,`nameSearchField`,`organizationLocalId`,`ownerLocalId`,`ownerName`,`phones`,`phonesSearchField`,`imageId`,`postalAddress`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`visibleTo`,`lastRefresh` FROM `persons` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
      val _collectionCustomFields: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray<MutableList<PersonCustomFieldPair>>()
      val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
      while (_stmt.step()) {
        // The column positions are 14 for ownerLocalId, 0 for localId (custom-field key) and 13
        // for organizationLocalId, fixed by the select list.
        val _key: Long? = if (_stmt.isNull(14)) null else _stmt.getLong(14)
        if (_key != null) {
          _collectionOwner.put(_key, null)
        }
        val _key_1: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
        if (_key_1 != null && !_collectionCustomFields.containsKey(_key_1)) {
          _collectionCustomFields.put(_key_1, ArrayList<PersonCustomFieldPair>())
        }
        // The organization ids of all persons in this call are gathered, so their organizations
        // come from one batched lookup.
        val _key_2: Long? = if (_stmt.isNull(13)) null else _stmt.getLong(13)
        if (_key_2 != null) {
          _collectionOrganization.put(_key_2, null)
        }
      }
      _stmt.reset()
      // Owners, custom fields and organizations are all loaded before the second pass reads them
      // from the maps.
      loadUsers(_connection, _collectionOwner)
      loadPersonCustomFields(_connection, _collectionCustomFields)
      // Organizations load only their owners and custom fields, so nesting stops here.
      loadOrganizations(_connection, _collectionOrganization)
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _tmpPerson: PersonRoom = PersonRoom()
          if (_stmt.isNull(0)) {
            _tmpPerson.localId = null
          } else {
            _tmpPerson.localId = _stmt.getLong(0)
          }
          if (_stmt.isNull(1)) {
            _tmpPerson.remoteId = null
          } else {
            _tmpPerson.remoteId = _stmt.getLong(1)
          }
          if (_stmt.isNull(2)) {
            _tmpPerson.objectState = null
          } else {
            _tmpPerson.objectState = _stmt.getLong(2).toInt()
          }
          if (_stmt.isNull(3)) {
            _tmpPerson.addressLatitude = null
          } else {
            _tmpPerson.addressLatitude = _stmt.getDouble(3)
          }
          if (_stmt.isNull(4)) {
            _tmpPerson.addressLongitude = null
          } else {
            _tmpPerson.addressLongitude = _stmt.getDouble(4)
          }
          if (_stmt.isNull(5)) {
            _tmpPerson.dropboxAddress = null
          } else {
            _tmpPerson.dropboxAddress = _stmt.getText(5)
          }
          if (_stmt.isNull(6)) {
            _tmpPerson.emails = null
          } else {
            _tmpPerson.emails = _stmt.getText(6)
          }
          if (_stmt.isNull(7)) {
            _tmpPerson.ims = null
          } else {
            _tmpPerson.ims = _stmt.getText(7)
          }
          _tmpPerson.isActive = _stmt.getLong(8).toInt() != 0
          if (_stmt.isNull(9)) {
            _tmpPerson.labelId = null
          } else {
            _tmpPerson.labelId = _stmt.getLong(9)
          }
          if (_stmt.isNull(10)) {
            _tmpPerson.labelIds = null
          } else {
            _tmpPerson.labelIds = _stmt.getText(10)
          }
          if (_stmt.isNull(11)) {
            _tmpPerson.name = null
          } else {
            _tmpPerson.name = _stmt.getText(11)
          }
          if (_stmt.isNull(12)) {
            _tmpPerson.nameSearchField = null
          } else {
            _tmpPerson.nameSearchField = _stmt.getText(12)
          }
          if (_stmt.isNull(13)) {
            _tmpPerson.organizationLocalId = null
          } else {
            _tmpPerson.organizationLocalId = _stmt.getLong(13)
          }
          if (_stmt.isNull(14)) {
            _tmpPerson.ownerLocalId = null
          } else {
            _tmpPerson.ownerLocalId = _stmt.getLong(14)
          }
          if (_stmt.isNull(15)) {
            _tmpPerson.ownerName = null
          } else {
            _tmpPerson.ownerName = _stmt.getText(15)
          }
          if (_stmt.isNull(16)) {
            _tmpPerson.phones = null
          } else {
            _tmpPerson.phones = _stmt.getText(16)
          }
          if (_stmt.isNull(17)) {
            _tmpPerson.phonesSearchField = null
          } else {
            _tmpPerson.phonesSearchField = _stmt.getText(17)
          }
          if (_stmt.isNull(18)) {
            _tmpPerson.imageId = null
          } else {
            _tmpPerson.imageId = _stmt.getLong(18)
          }
          if (_stmt.isNull(19)) {
            _tmpPerson.postalAddress = null
          } else {
            _tmpPerson.postalAddress = _stmt.getText(19)
          }
          if (_stmt.isNull(20)) {
            _tmpPerson.updateTime = null
          } else {
            _tmpPerson.updateTime = _stmt.getText(20)
          }
          if (_stmt.isNull(21)) {
            _tmpPerson.deleteTime = null
          } else {
            _tmpPerson.deleteTime = _stmt.getText(21)
          }
          if (_stmt.isNull(22)) {
            _tmpPerson.deleteTimeInMilliseconds = null
          } else {
            _tmpPerson.deleteTimeInMilliseconds = _stmt.getLong(22)
          }
          if (_stmt.isNull(23)) {
            _tmpPerson.visibleTo = null
          } else {
            _tmpPerson.visibleTo = _stmt.getLong(23)
          }
          _tmpPerson.lastRefresh = _stmt.getLong(24)
          val _key_3: Long? = if (_stmt.isNull(14)) null else _stmt.getLong(14)
          val _tmpOwner: UserRoom? = if (_key_3 != null) _collectionOwner.get(_key_3) else null
          val _key_4: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          // The list exists for every non-null localId because the first pass created it.
          // Otherwise a new empty list is used.
          val _tmpCustomFields: MutableList<PersonCustomFieldPair> = if (_key_4 != null) {
            checkNotNull(_collectionCustomFields.get(_key_4))
          } else {
            ArrayList<PersonCustomFieldPair>()
          }
          val _key_5: Long? = if (_stmt.isNull(13)) null else _stmt.getLong(13)
          val _tmpOrganization: OrganizationSaveModel? = if (_key_5 != null) _collectionOrganization.get(_key_5) else null
          // The record replaces the null placeholder for this person's localId.
          val _item: PersonSyncRecord = PersonSyncRecord(_tmpPerson, _tmpOwner, _tmpCustomFields, _tmpOrganization)
          _map.put(_tmpKey, _item)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map with a UserRoom for each users row whose localId is a key. Keys with no row keep
   * null. The same user may be loaded separately for each caller map that names it.
   */
  private fun loadUsers(_connection: SQLiteConnection, _map: LongSparseArray<UserRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    // Past 999 ids, the work runs chunk by chunk, and each chunk's users are copied back into
    // _map.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadUsers(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access` FROM `users` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      val _item: Long = _map.keyAt(_i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The positions are constants because the query names its seven columns in this order.
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfIsActive: Int = 2
      val _columnIndexOfName: Int = 3
      val _columnIndexOfIcon: Int = 4
      val _columnIndexOfIsDeleted: Int = 5
      val _columnIndexOfAccess: Int = 6
      while (_stmt.step()) {
        val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) null else _stmt.getLong(_itemKeyIndex)
        // A row with a NULL localId cannot match a key and is skipped.
        if (_tmpKey == null) {
          continue
        }
        if (_map.containsKey(_tmpKey)) {
          val _item_1: UserRoom
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpIsActive: Boolean
          // isActive and isDeleted are read without a NULL check, so a NULL would read as false.
          // access is read as non-null text.
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt() != 0
          val _tmpAccess: String
          _tmpAccess = _stmt.getText(_columnIndexOfAccess)
          _item_1 = UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
          _map.put(_tmpKey, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map with a PipelineRoom for each pipelines row whose localId is a key. Keys with no row
   * keep null. Only loadDeals calls it.
   */
  private fun loadPipelines(_connection: SQLiteConnection, _map: LongSparseArray<PipelineRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadPipelines(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`orderN`,`isSelected`,`restrictedUsers`,`dealProbability` FROM `pipelines` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      val _item: Long = _map.keyAt(_i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The fixed positions follow the eight columns listed in the query.
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfIsActive: Int = 2
      val _columnIndexOfName: Int = 3
      val _columnIndexOfOrderN: Int = 4
      val _columnIndexOfIsSelected: Int = 5
      val _columnIndexOfRestrictedUsers: Int = 6
      val _columnIndexOfDealProbability: Int = 7
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        // Rows whose key column is NULL are skipped before the map lookup.
        if (_tmpKey == null) {
          continue
        }
        if (_map.containsKey(_tmpKey)) {
          val _item_1: PipelineRoom
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpIsActive: Boolean
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpOrderN: Int
          _tmpOrderN = _stmt.getLong(_columnIndexOfOrderN).toInt()
          val _tmpIsSelected: Boolean
          _tmpIsSelected = _stmt.getLong(_columnIndexOfIsSelected).toInt() != 0
          val _value: String?
          if (_stmt.isNull(_columnIndexOfRestrictedUsers)) {
            _value = null
          } else {
            _value = _stmt.getText(_columnIndexOfRestrictedUsers)
          }
          // restrictedUsers is stored as text and decoded by parseLongList. A NULL column is
          // passed as null.
          val _tmpRestrictedUsers = __longListConverter.parseLongList(_value)
          val _tmpDealProbability: Boolean
          _tmpDealProbability = _stmt.getLong(_columnIndexOfDealProbability).toInt() != 0
          // name, orderN, isSelected and dealProbability are read without NULL checks.
          _item_1 = PipelineRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpOrderN,_tmpIsSelected,_tmpRestrictedUsers,_tmpDealProbability)
          _map.put(_tmpKey, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills _map with a LeadRoom for each leads row whose localId is a key. Keys with no row keep
   * null. Leads load no further relations.
   */
  private fun loadLeads(_connection: SQLiteConnection, _map: LongSparseArray<LeadRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadLeads(_connection, _tmpMap)
      }
      return
    }
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT `localId`,`jalvolorId`,`objectState`,`title`,`ownerId`,`labelIds`,`amount`,`currency`,`personId`,`personLocalId`,`personName`,`organizationId`,`organizationLocalId`,`organizationName`,`isArchived`,`source`,`seen`,`nextActivityId`,`nextActivityDate`,`nextActivityTime`,`addTime`,`updateTime`,`emailBCC`,`visibleTo`,`isActive`,`lastRefresh` FROM `leads` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_i in 0 until _inputSize) {
      val _item: Long = _map.keyAt(_i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The early return on -1 leaves every value null, and finally still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // The fixed positions follow the 26 columns listed in the query, from localId at 0 to
      // lastRefresh at 25.
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfJalvolorId: Int = 1
      val _columnIndexOfObjectState: Int = 2
      val _columnIndexOfTitle: Int = 3
      val _columnIndexOfOwnerId: Int = 4
      val _columnIndexOfLabelIds: Int = 5
      val _columnIndexOfAmount: Int = 6
      val _columnIndexOfCurrency: Int = 7
      val _columnIndexOfPersonId: Int = 8
      val _columnIndexOfPersonLocalId: Int = 9
      val _columnIndexOfPersonName: Int = 10
      val _columnIndexOfOrganizationId: Int = 11
      val _columnIndexOfOrganizationLocalId: Int = 12
      val _columnIndexOfOrganizationName: Int = 13
      val _columnIndexOfIsArchived: Int = 14
      val _columnIndexOfSource: Int = 15
      val _columnIndexOfSeen: Int = 16
      val _columnIndexOfNextActivityId: Int = 17
      val _columnIndexOfNextActivityDate: Int = 18
      val _columnIndexOfNextActivityTime: Int = 19
      val _columnIndexOfAddTime: Int = 20
      val _columnIndexOfUpdateTime: Int = 21
      val _columnIndexOfEmailBCC: Int = 22
      val _columnIndexOfVisibleTo: Int = 23
      val _columnIndexOfIsActive: Int = 24
      val _columnIndexOfLastRefresh: Int = 25
      while (_stmt.step()) {
        // The key is read directly as a long with no NULL check. SQLite reads a NULL as 0, and 0
        // would match only a requested key of 0.
        val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          val _item_1: LeadRoom
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpJalvolorId: String?
          if (_stmt.isNull(_columnIndexOfJalvolorId)) {
            _tmpJalvolorId = null
          } else {
            _tmpJalvolorId = _stmt.getText(_columnIndexOfJalvolorId)
          }
          val _tmpObjectState: Int
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOwnerId: Long?
          if (_stmt.isNull(_columnIndexOfOwnerId)) {
            _tmpOwnerId = null
          } else {
            _tmpOwnerId = _stmt.getLong(_columnIndexOfOwnerId)
          }
          val _tmpLabelIds: String
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
          val _tmpAmount: Double?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpPersonId: Long?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpPersonId = null
          } else {
            _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          }
          val _tmpPersonLocalId: Long?
          if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
            _tmpPersonLocalId = null
          } else {
            _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
          }
          val _tmpPersonName: String?
          if (_stmt.isNull(_columnIndexOfPersonName)) {
            _tmpPersonName = null
          } else {
            _tmpPersonName = _stmt.getText(_columnIndexOfPersonName)
          }
          val _tmpOrganizationId: Long?
          if (_stmt.isNull(_columnIndexOfOrganizationId)) {
            _tmpOrganizationId = null
          } else {
            _tmpOrganizationId = _stmt.getLong(_columnIndexOfOrganizationId)
          }
          val _tmpOrganizationLocalId: Long?
          if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
            _tmpOrganizationLocalId = null
          } else {
            _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
          }
          val _tmpOrganizationName: String?
          if (_stmt.isNull(_columnIndexOfOrganizationName)) {
            _tmpOrganizationName = null
          } else {
            _tmpOrganizationName = _stmt.getText(_columnIndexOfOrganizationName)
          }
          val _tmpIsArchived: Boolean
          _tmpIsArchived = _stmt.getLong(_columnIndexOfIsArchived).toInt() != 0
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpSeen: Boolean
          _tmpSeen = _stmt.getLong(_columnIndexOfSeen).toInt() != 0
          val _tmpNextActivityId: Long?
          if (_stmt.isNull(_columnIndexOfNextActivityId)) {
            _tmpNextActivityId = null
          } else {
            _tmpNextActivityId = _stmt.getLong(_columnIndexOfNextActivityId)
          }
          val _tmpNextActivityDate: String?
          if (_stmt.isNull(_columnIndexOfNextActivityDate)) {
            _tmpNextActivityDate = null
          } else {
            _tmpNextActivityDate = _stmt.getText(_columnIndexOfNextActivityDate)
          }
          val _tmpNextActivityTime: String?
          if (_stmt.isNull(_columnIndexOfNextActivityTime)) {
            _tmpNextActivityTime = null
          } else {
            _tmpNextActivityTime = _stmt.getText(_columnIndexOfNextActivityTime)
          }
          // On leads, addTime and updateTime are numeric longs, unlike the text time columns of
          // deals.
          val _tmpAddTime: Long
          _tmpAddTime = _stmt.getLong(_columnIndexOfAddTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          val _tmpEmailBCC: String?
          if (_stmt.isNull(_columnIndexOfEmailBCC)) {
            _tmpEmailBCC = null
          } else {
            _tmpEmailBCC = _stmt.getText(_columnIndexOfEmailBCC)
          }
          val _tmpVisibleTo: Int?
          if (_stmt.isNull(_columnIndexOfVisibleTo)) {
            _tmpVisibleTo = null
          } else {
            _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo).toInt()
          }
          // isActive on leads is nullable. NULL stays null, 0 becomes false, and any other value
          // becomes true.
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpIsActive: Boolean?
          _tmpIsActive = if (_tmp_1 == null) null else _tmp_1 != 0
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          _item_1 = LeadRoom(_tmpLocalId,_tmpJalvolorId,_tmpObjectState,_tmpTitle,_tmpOwnerId,_tmpLabelIds,_tmpAmount,_tmpCurrency,_tmpPersonId,_tmpPersonLocalId,_tmpPersonName,_tmpOrganizationId,_tmpOrganizationLocalId,_tmpOrganizationName,_tmpIsArchived,_tmpSource,_tmpSeen,_tmpNextActivityId,_tmpNextActivityDate,_tmpNextActivityTime,_tmpAddTime,_tmpUpdateTime,_tmpEmailBCC,_tmpVisibleTo,_tmpIsActive,_tmpLastRefresh)
          // The lead replaces the null placeholder under its localId, where getByLocalId,
          // getByRemoteId and getAll look it up.
          _map.put(_tmpKey, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports no type converters for the database to supply. The one converter used here is the
   * LongListConverter built in init.
   */
  public companion object {
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
