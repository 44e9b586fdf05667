/*
 * Runs the activities statements declared in BaseDao with positional binds. Activity lists go
 * through queryActivities, and readActivities walks the rows twice: once to gather relation keys,
 * then again after RelationsDao has loaded the users, organizations, persons, deals, leads and
 * activity types for those keys, building one ActivitySaveModel per row. Raw queries from BaseDao
 * are copied into RoomRawQuery and sent down the same path or to a count, id or paging reader.
 * insertRow and deleteByRemoteId read the new row id or change count right after their statement,
 * and observed queries run again when their tables change.
 */
package app.customfields2

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.activity4.ActivityItemSubModelRoom
import app.activity4.ActivityRoom
import app.activity4.ActivitySaveModel
import app.activity4.ActivityTypeRoom
import app.activity4.DealBundle
import app.activity4.OrganizationSaveModel
import app.activity4.PersonRoom
import app.activity4.PersonSyncRecord
import app.activity4.UserRoom
import com.jalvolor.models.OverdueCounters
import com.jalvolor.room.entities.lead.LeadRoom
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room's implementation of BaseDao, the activities table. Activities are read with their assigned
 * user, organization, person, deal, lead and activity type, which are loaded per page of rows by
 * the relation loaders of the search DAO (RelationsDao) on the same connection.
 */
public class ConfigDaoImpl(
  __db: RoomDatabase,
) : BaseDao() {
  /**
   * Every query here runs on this database through performBlocking or createFlow.
   */
  internal val __db: RoomDatabase

  /**
   * A single RelationsDao built on the same database; the six relation loaders below all delegate
   * to it.
   */
  private val relations: RelationsDao

  init {
    this.__db = __db
    this.relations = RelationsDao(__db)
  }

  /**
   * Passes the map of assigned user keys, all valued null, to RelationsDao on the caller's
   * connection, so the lookup runs inside the same read; readActivities then takes each row's user
   * from this map.
   */
  internal fun __fetchRelationshipUserAsappActivity4UserRoom(_connection: SQLiteConnection, _map: LongSparseArray<UserRoom?>) {
    relations.loadUsers(_connection, _map)
  }

  /**
   * Same pattern for organizations, keyed by organizationLocalId.
   */
  internal fun __fetchRelationshipOrganizationAsappActivity4OrganizationSaveModel(_connection: SQLiteConnection, _map: LongSparseArray<OrganizationSaveModel?>) {
    relations.loadOrganizations(_connection, _map)
  }

  /**
   * Same pattern for persons, keyed by personLocalId.
   */
  internal fun __fetchRelationshipPersonAsappActivity4PersonSyncRecord(_connection: SQLiteConnection, _map: LongSparseArray<PersonSyncRecord?>) {
    relations.loadPersons(_connection, _map)
  }

  /**
   * Same pattern for deals, keyed by dealLocalId.
   */
  internal fun __fetchRelationshipDealAsappActivity4DealBundle(_connection: SQLiteConnection, _map: LongSparseArray<DealBundle?>) {
    relations.loadDeals(_connection, _map)
  }

  /**
   * Same pattern for leads, keyed by leadLocalId.
   */
  internal fun __fetchRelationshipLeadAsLeadRoom(_connection: SQLiteConnection, _map: LongSparseArray<LeadRoom?>) {
    relations.loadLeads(_connection, _map)
  }

  /**
   * Activity types are keyed by their text key, so this map is an ArrayMap of String rather than a
   * LongSparseArray.
   */
  internal fun __fetchRelationshipActivityTypeAsappActivity4ActivityTypeRoom(_connection: SQLiteConnection, _map: ArrayMap<String, ActivityTypeRoom?>) {
    relations.loadActivityTypes(_connection, _map)
  }

  /**
   * Maps every row of the statement to an ActivitySaveModel, with its relations loaded in one
   * pass per relation. Columns the query does not select keep ActivityRoom's defaults.
   */
  private fun readActivities(_stmt: SQLiteStatement, _connection: SQLiteConnection): List<ActivitySaveModel> {
    // getColumnIndex answers -1 for a column the query did not select, and the -1 checks in the
    // second pass skip such columns, so a statement that selects only some columns still maps.
    val _columnIndexOfLocalId: Int = getColumnIndex(_stmt, "localId")
    val _columnIndexOfRemoteId: Int = getColumnIndex(_stmt, "remoteId")
    val _columnIndexOfObjectState: Int = getColumnIndex(_stmt, "objectState")
    val _columnIndexOfSubject: Int = getColumnIndex(_stmt, "subject")
    val _columnIndexOfDurationInSeconds: Int = getColumnIndex(_stmt, "durationInSeconds")
    val _columnIndexOfNote: Int = getColumnIndex(_stmt, "note")
    val _columnIndexOfIsDone: Int = getColumnIndex(_stmt, "isDone")
    val _columnIndexOfActivityTypeKey: Int = getColumnIndex(_stmt, "activityTypeKey")
    val _columnIndexOfIsActive: Int = getColumnIndex(_stmt, "isActive")
    val _columnIndexOfStart: Int = getColumnIndex(_stmt, "start")
    val _columnIndexOfIsAllDay: Int = getColumnIndex(_stmt, "isAllDay")
    val _columnIndexOfMarkedAsDoneTime: Int = getColumnIndex(_stmt, "markedAsDoneTime")
    val _columnIndexOfDescription: Int = getColumnIndex(_stmt, "description")
    val _columnIndexOfLocation: Int = getColumnIndex(_stmt, "location")
    val _columnIndexOfIsBusy: Int = getColumnIndex(_stmt, "isBusy")
    val _columnIndexOfSubjectSearchField: Int = getColumnIndex(_stmt, "subjectSearchField")
    val _columnIndexOfOrganizationLocalId: Int = getColumnIndex(_stmt, "organizationLocalId")
    val _columnIndexOfPersonLocalId: Int = getColumnIndex(_stmt, "personLocalId")
    val _columnIndexOfDealLocalId: Int = getColumnIndex(_stmt, "dealLocalId")
    val _columnIndexOfLeadLocalId: Int = getColumnIndex(_stmt, "leadLocalId")
    val _columnIndexOfProjectRemoteId: Int = getColumnIndex(_stmt, "projectRemoteId")
    val _columnIndexOfAudioNoteLocalId: Int = getColumnIndex(_stmt, "audioNoteLocalId")
    val _columnIndexOfAssignedToUserId: Int = getColumnIndex(_stmt, "assignedToUserId")
    val _columnIndexOfLastRefresh: Int = getColumnIndex(_stmt, "lastRefresh")
    val _columnIndexOfPriority: Int = getColumnIndex(_stmt, "priority")
    // Each of the six maps starts with a null value per key and is handed to its loader before the
    // second pass reads it.
    val _collectionUser: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
    val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
    val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
    val _collectionDealBundle: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
    val _collectionLeadRoom: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
    val _collectionActivityType: ArrayMap<String, ActivityTypeRoom?> = ArrayMap<String, ActivityTypeRoom?>()
    // First pass: collect the keys of all related rows so they can be loaded in bulk.
    while (_stmt.step()) {
      // A NULL foreign key adds nothing, so an activity without an assigned user never makes the
      // loader look one up.
      var _tmpKey: Long?
      if (_stmt.isNull(_columnIndexOfAssignedToUserId)) {
        _tmpKey = null
      } else {
        _tmpKey = _stmt.getLong(_columnIndexOfAssignedToUserId)
      }
      if (_tmpKey != null) {
        // Putting an existing key again keeps a single entry, so three rows assigned to users 5, 5
        // and 9 leave the two keys 5 and 9.
        _collectionUser.put(_tmpKey, null)
      }
      var _tmpKey_1: Long?
      if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
        _tmpKey_1 = null
      } else {
        _tmpKey_1 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
      }
      if (_tmpKey_1 != null) {
        _collectionOrganization.put(_tmpKey_1, null)
      }
      var _tmpKey_2: Long?
      if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
        _tmpKey_2 = null
      } else {
        _tmpKey_2 = _stmt.getLong(_columnIndexOfPersonLocalId)
      }
      if (_tmpKey_2 != null) {
        _collectionPerson.put(_tmpKey_2, null)
      }
      var _tmpKey_3: Long?
      if (_stmt.isNull(_columnIndexOfDealLocalId)) {
        _tmpKey_3 = null
      } else {
        _tmpKey_3 = _stmt.getLong(_columnIndexOfDealLocalId)
      }
      if (_tmpKey_3 != null) {
        _collectionDealBundle.put(_tmpKey_3, null)
      }
      var _tmpKey_4: Long?
      if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
        _tmpKey_4 = null
      } else {
        _tmpKey_4 = _stmt.getLong(_columnIndexOfLeadLocalId)
      }
      if (_tmpKey_4 != null) {
        _collectionLeadRoom.put(_tmpKey_4, null)
      }
      var _tmpKey_5: String?
      if (_stmt.isNull(_columnIndexOfActivityTypeKey)) {
        _tmpKey_5 = null
      } else {
        _tmpKey_5 = _stmt.getText(_columnIndexOfActivityTypeKey)
      }
      if (_tmpKey_5 != null) {
        _collectionActivityType.put(_tmpKey_5, null)
      }
    }
    // Rewinds the statement to before its first row, keeping its bindings, so the second loop
    // reads the same rows again; without it step would report no further rows.
    _stmt.reset()
    // All relations are loaded before any model is built, so each kind costs one loader call for
    // the whole result instead of one per row.
    __fetchRelationshipUserAsappActivity4UserRoom(_connection, _collectionUser)
    __fetchRelationshipOrganizationAsappActivity4OrganizationSaveModel(_connection, _collectionOrganization)
    __fetchRelationshipPersonAsappActivity4PersonSyncRecord(_connection, _collectionPerson)
    __fetchRelationshipDealAsappActivity4DealBundle(_connection, _collectionDealBundle)
    __fetchRelationshipLeadAsLeadRoom(_connection, _collectionLeadRoom)
    __fetchRelationshipActivityTypeAsappActivity4ActivityTypeRoom(_connection, _collectionActivityType)
    val _result: MutableList<ActivitySaveModel> = ArrayList<ActivitySaveModel>()
    // Second pass: the same rows, now with every relation map filled, each become one model in
    // statement order.
    while (_stmt.step()) {
      val _item: ActivityRoom
      val _tmpEntity: ActivityRoom = ActivityRoom()
      // Each column is copied only when it was selected (index not -1); SQL NULL becomes null for
      // the nullable fields.
      if (_columnIndexOfLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpEntity.localId = null
        } else {
          _tmpEntity.localId = _stmt.getLong(_columnIndexOfLocalId)
        }
      }
      if (_columnIndexOfRemoteId != -1) {
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpEntity.remoteId = null
        } else {
          _tmpEntity.remoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
      }
      if (_columnIndexOfObjectState != -1) {
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpEntity.objectState = null
        } else {
          // objectState and priority are read as Long and narrowed to Int with toInt.
          _tmpEntity.objectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
      }
      if (_columnIndexOfSubject != -1) {
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpEntity.subject = null
        } else {
          _tmpEntity.subject = _stmt.getText(_columnIndexOfSubject)
        }
      }
      if (_columnIndexOfDurationInSeconds != -1) {
        if (_stmt.isNull(_columnIndexOfDurationInSeconds)) {
          _tmpEntity.durationInSeconds = null
        } else {
          _tmpEntity.durationInSeconds = _stmt.getLong(_columnIndexOfDurationInSeconds)
        }
      }
      if (_columnIndexOfNote != -1) {
        if (_stmt.isNull(_columnIndexOfNote)) {
          _tmpEntity.note = null
        } else {
          _tmpEntity.note = _stmt.getText(_columnIndexOfNote)
        }
      }
      if (_columnIndexOfIsDone != -1) {
        // isDone, isActive, isAllDay and isBusy are read without a NULL check: a NULL reads as 0
        // and so becomes false, and any nonzero value becomes true.
        val _tmp: Int = _stmt.getLong(_columnIndexOfIsDone).toInt()
        _tmpEntity.isDone = _tmp != 0
      }
      if (_columnIndexOfActivityTypeKey != -1) {
        if (_stmt.isNull(_columnIndexOfActivityTypeKey)) {
          _tmpEntity.activityTypeKey = null
        } else {
          _tmpEntity.activityTypeKey = _stmt.getText(_columnIndexOfActivityTypeKey)
        }
      }
      if (_columnIndexOfIsActive != -1) {
        val _tmp_1: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpEntity.isActive = _tmp_1 != 0
      }
      if (_columnIndexOfStart != -1) {
        if (_stmt.isNull(_columnIndexOfStart)) {
          _tmpEntity.start = null
        } else {
          _tmpEntity.start = _stmt.getLong(_columnIndexOfStart)
        }
      }
      if (_columnIndexOfIsAllDay != -1) {
        val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
        _tmpEntity.isAllDay = _tmp_2 != 0
      }
      if (_columnIndexOfMarkedAsDoneTime != -1) {
        if (_stmt.isNull(_columnIndexOfMarkedAsDoneTime)) {
          _tmpEntity.markedAsDoneTime = null
        } else {
          _tmpEntity.markedAsDoneTime = _stmt.getLong(_columnIndexOfMarkedAsDoneTime)
        }
      }
      if (_columnIndexOfDescription != -1) {
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpEntity.description = null
        } else {
          _tmpEntity.description = _stmt.getText(_columnIndexOfDescription)
        }
      }
      if (_columnIndexOfLocation != -1) {
        if (_stmt.isNull(_columnIndexOfLocation)) {
          _tmpEntity.location = null
        } else {
          _tmpEntity.location = _stmt.getText(_columnIndexOfLocation)
        }
      }
      if (_columnIndexOfIsBusy != -1) {
        val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsBusy).toInt()
        _tmpEntity.isBusy = _tmp_3 != 0
      }
      if (_columnIndexOfSubjectSearchField != -1) {
        if (_stmt.isNull(_columnIndexOfSubjectSearchField)) {
          _tmpEntity.subjectSearchField = null
        } else {
          _tmpEntity.subjectSearchField = _stmt.getText(_columnIndexOfSubjectSearchField)
        }
      }
      if (_columnIndexOfOrganizationLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpEntity.organizationLocalId = null
        } else {
          _tmpEntity.organizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
      }
      if (_columnIndexOfPersonLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
          _tmpEntity.personLocalId = null
        } else {
          _tmpEntity.personLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
        }
      }
      if (_columnIndexOfDealLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfDealLocalId)) {
          _tmpEntity.dealLocalId = null
        } else {
          _tmpEntity.dealLocalId = _stmt.getLong(_columnIndexOfDealLocalId)
        }
      }
      if (_columnIndexOfLeadLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
          _tmpEntity.leadLocalId = null
        } else {
          _tmpEntity.leadLocalId = _stmt.getLong(_columnIndexOfLeadLocalId)
        }
      }
      if (_columnIndexOfProjectRemoteId != -1) {
        if (_stmt.isNull(_columnIndexOfProjectRemoteId)) {
          _tmpEntity.projectRemoteId = null
        } else {
          _tmpEntity.projectRemoteId = _stmt.getLong(_columnIndexOfProjectRemoteId)
        }
      }
      if (_columnIndexOfAudioNoteLocalId != -1) {
        if (_stmt.isNull(_columnIndexOfAudioNoteLocalId)) {
          _tmpEntity.audioNoteLocalId = null
        } else {
          _tmpEntity.audioNoteLocalId = _stmt.getLong(_columnIndexOfAudioNoteLocalId)
        }
      }
      if (_columnIndexOfAssignedToUserId != -1) {
        if (_stmt.isNull(_columnIndexOfAssignedToUserId)) {
          _tmpEntity.assignedToUserId = null
        } else {
          _tmpEntity.assignedToUserId = _stmt.getLong(_columnIndexOfAssignedToUserId)
        }
      }
      if (_columnIndexOfLastRefresh != -1) {
        // lastRefresh has no NULL check either, so a NULL stores 0.
        _tmpEntity.lastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
      }
      if (_columnIndexOfPriority != -1) {
        if (_stmt.isNull(_columnIndexOfPriority)) {
          _tmpEntity.priority = null
        } else {
          _tmpEntity.priority = _stmt.getLong(_columnIndexOfPriority).toInt()
        }
      }
      _item = _tmpEntity
      var _tmpUser: UserRoom?
      val _tmpKey: Long?
      if (_stmt.isNull(_columnIndexOfAssignedToUserId)) {
        _tmpKey = null
      } else {
        _tmpKey = _stmt.getLong(_columnIndexOfAssignedToUserId)
      }
      if (_tmpKey != null) {
        // get returns null when the key is absent or its value is still null, so an activity whose
        // user was not found gets a null user rather than an error.
        _tmpUser = _collectionUser.get(_tmpKey)
      } else {
        _tmpUser = null
      }
      var _tmpOrganization: OrganizationSaveModel?
      val _tmpKey_1: Long?
      if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
        _tmpKey_1 = null
      } else {
        _tmpKey_1 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
      }
      if (_tmpKey_1 != null) {
        _tmpOrganization = _collectionOrganization.get(_tmpKey_1)
      } else {
        _tmpOrganization = null
      }
      var _tmpPerson: PersonSyncRecord?
      val _tmpKey_2: Long?
      if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
        _tmpKey_2 = null
      } else {
        _tmpKey_2 = _stmt.getLong(_columnIndexOfPersonLocalId)
      }
      // For two rows with personLocalId 3 and NULL, the first pass put only key 3; here row one
      // takes _collectionPerson.get(3) and row two gets null without any lookup.
      if (_tmpKey_2 != null) {
        _tmpPerson = _collectionPerson.get(_tmpKey_2)
      } else {
        _tmpPerson = null
      }
      var _tmpDealBundle: DealBundle?
      val _tmpKey_3: Long?
      if (_stmt.isNull(_columnIndexOfDealLocalId)) {
        _tmpKey_3 = null
      } else {
        _tmpKey_3 = _stmt.getLong(_columnIndexOfDealLocalId)
      }
      if (_tmpKey_3 != null) {
        _tmpDealBundle = _collectionDealBundle.get(_tmpKey_3)
      } else {
        _tmpDealBundle = null
      }
      var _tmpLead: LeadRoom?
      val _tmpKey_4: Long?
      if (_stmt.isNull(_columnIndexOfLeadLocalId)) {
        _tmpKey_4 = null
      } else {
        _tmpKey_4 = _stmt.getLong(_columnIndexOfLeadLocalId)
      }
      if (_tmpKey_4 != null) {
        _tmpLead = _collectionLeadRoom.get(_tmpKey_4)
      } else {
        _tmpLead = null
      }
      var _tmpActivityType: ActivityTypeRoom?
      val _tmpKey_5: String?
      if (_stmt.isNull(_columnIndexOfActivityTypeKey)) {
        _tmpKey_5 = null
      } else {
        _tmpKey_5 = _stmt.getText(_columnIndexOfActivityTypeKey)
      }
      if (_tmpKey_5 != null) {
        _tmpActivityType = _collectionActivityType.get(_tmpKey_5)
      } else {
        _tmpActivityType = null
      }
      // The model combines the entity with its user, organization, person, deal, lead and type, in
      // that constructor order.
      _result.add(
              ActivitySaveModel(
                  _item,
                  _tmpUser,
                  _tmpOrganization,
                  _tmpPerson,
                  _tmpDealBundle,
                  _tmpLead,
                  _tmpActivityType,
              ))
    }
    return _result
  }

  /**
   * Runs as a read-only transaction, so both passes over the rows and the relation loads between
   * them see one unchanging state of the database.
   */
  private fun queryActivities(_sql: String, _bind: (SQLiteStatement) -> Unit): List<ActivitySaveModel> =
      performBlocking(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // try opens only after prepare succeeds, so the finally closes a statement that exists, also
    // when binding or reading throws.
    try {
      _bind(_stmt)
      // _bind has already run at this point, so every binding a caller needs must happen inside
      // it.
      readActivities(_stmt, _connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds the shared SQL of getByPerson, getByOrganization, getByDeal and getByLead with one ?
   * per type. For _column "personLocalId" and two types the text is SELECT * FROM activities WHERE
   * personLocalId == ? AND activityTypeKey IN (?,?) ORDER BY start DESC.
   */
  private fun queryActivitiesByKeyAndTypes(_column: String, id: Long, types: Array<String>): List<ActivitySaveModel> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM activities WHERE ")
    _stringBuilder.append(_column)
    _stringBuilder.append(" == ? AND activityTypeKey IN (")
    val _inputSize: Int = types.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY start DESC")
    val _sql: String = _stringBuilder.toString()
    return queryActivities(_sql) { _stmt ->
      _stmt.bindLong(1, id)
      var _argIndex: Int = 2
      for (_item: String in types) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
    }
  }

  /**
   * The SQL is the annotated query with each :name turned into ?, bound in the order the names
   * occur.
   */
  public override fun getActivitiesBetween(startOfDayUnixRepresentation: Long, endOfDayUnixRepresentation: Long, selectedUserId: Long): List<ActivitySaveModel> {
    val _sql: String = "SELECT activities.*,users.remoteId AS userRemoteId FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId WHERE activities.isDone= 0 AND activities.isActive = 1 AND (start BETWEEN ? AND ?) AND users.remoteId = ?"
    return queryActivities(_sql) { _stmt ->
      _stmt.bindLong(1, startOfDayUnixRepresentation)
      _stmt.bindLong(2, endOfDayUnixRepresentation)
      _stmt.bindLong(3, selectedUserId)
    }
  }

  /**
   * unixTime is bound at 1 and selectedUserId at 2; rows must start strictly earlier than
   * unixTime.
   */
  public override fun getOverdueForUser(unixTime: Long, selectedUserId: Long): List<ActivitySaveModel> {
    val _sql: String = "SELECT activities.*,users.remoteId AS userRemoteId FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId WHERE activities.isDone= 0 AND activities.isActive = 1 AND start < ? AND users.remoteId = ?"
    return queryActivities(_sql) { _stmt ->
      _stmt.bindLong(1, unixTime)
      _stmt.bindLong(2, selectedUserId)
    }
  }

  /**
   * The start expression is repeated literally here; its strftime calls are evaluated by SQLite at
   * query time.
   */
  public override fun getActivitiesInRange(startOfDayUnixRepresentation: Long, endOfDayUnixRepresentation: Long): List<ActivitySaveModel> {
    val _sql: String = "SELECT activities.*,users.remoteId AS userRemoteId FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId WHERE activities.isDone= 0 AND activities.isActive = 1 AND CAST( CASE  WHEN isAllDay = 1 AND start = strftime('%s', 'now', 'start of day') THEN strftime('%s', 'now') ELSE start END AS INTEGER) BETWEEN ? AND ?"
    return queryActivities(_sql) { _stmt ->
      _stmt.bindLong(1, startOfDayUnixRepresentation)
      _stmt.bindLong(2, endOfDayUnixRepresentation)
    }
  }

  /**
   * Binds 25 columns, and the index of each value follows the column order in _sql, not the
   * parameter order: priority is 23, projectRemoteId 24 and ownerRemoteId 25. A new column has to
   * be added to the column list, the VALUES marks and the binds together, or the indexes shift.
   */
  public override fun insertRow(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    subject: String?,
    durationInSeconds: Long?,
    note: String?,
    isDone: Boolean?,
    activityTypeKey: String?,
    isActive: Boolean?,
    start: Long?,
    isAllDay: Boolean?,
    markedAsDoneTime: Long?,
    description: String?,
    location: String?,
    isBusy: Boolean?,
    subjectSearchField: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    audioNoteLocalId: Long?,
    assignedToUserId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    ownerRemoteId: Long?,
    priority: Int?,
    projectRemoteId: Long?,
  ): Long {
    val _sql: String = "INSERT OR IGNORE INTO activities (localId, remoteId, objectState, subject, durationInSeconds, note, isDone, activityTypeKey, isActive, start, isAllDay, markedAsDoneTime, description, location, isBusy, subjectSearchField, organizationLocalId, personLocalId, dealLocalId, leadLocalId, audioNoteLocalId, assignedToUserId, priority, projectRemoteId, ownerRemoteId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    // A write transaction on one connection, so the change count and last row id read after step
    // belong to this insert.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A null value of any column is bound as NULL.
        if (localId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, localId)
        }
        if (remoteId == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindLong(2, remoteId)
        }
        if (objectState == null) {
          _stmt.bindNull(3)
        } else {
          // objectState and priority are Int and are widened with toLong, since integers are bound
          // as Long.
          _stmt.bindLong(3, objectState.toLong())
        }
        if (subject == null) {
          _stmt.bindNull(4)
        } else {
          _stmt.bindText(4, subject)
        }
        if (durationInSeconds == null) {
          _stmt.bindNull(5)
        } else {
          _stmt.bindLong(5, durationInSeconds)
        }
        if (note == null) {
          _stmt.bindNull(6)
        } else {
          _stmt.bindText(6, note)
        }
        if (isDone == null) {
          _stmt.bindNull(7)
        } else {
          // Booleans become 1 or 0, the form that readActivities turns back into true or false
          // with != 0.
          _stmt.bindLong(7, if (isDone) 1L else 0L)
        }
        if (activityTypeKey == null) {
          _stmt.bindNull(8)
        } else {
          _stmt.bindText(8, activityTypeKey)
        }
        if (isActive == null) {
          _stmt.bindNull(9)
        } else {
          _stmt.bindLong(9, if (isActive) 1L else 0L)
        }
        if (start == null) {
          _stmt.bindNull(10)
        } else {
          _stmt.bindLong(10, start)
        }
        if (isAllDay == null) {
          _stmt.bindNull(11)
        } else {
          _stmt.bindLong(11, if (isAllDay) 1L else 0L)
        }
        if (markedAsDoneTime == null) {
          _stmt.bindNull(12)
        } else {
          _stmt.bindLong(12, markedAsDoneTime)
        }
        if (description == null) {
          _stmt.bindNull(13)
        } else {
          _stmt.bindText(13, description)
        }
        if (location == null) {
          _stmt.bindNull(14)
        } else {
          _stmt.bindText(14, location)
        }
        if (isBusy == null) {
          _stmt.bindNull(15)
        } else {
          _stmt.bindLong(15, if (isBusy) 1L else 0L)
        }
        if (subjectSearchField == null) {
          _stmt.bindNull(16)
        } else {
          _stmt.bindText(16, subjectSearchField)
        }
        if (organizationLocalId == null) {
          _stmt.bindNull(17)
        } else {
          _stmt.bindLong(17, organizationLocalId)
        }
        if (personLocalId == null) {
          _stmt.bindNull(18)
        } else {
          _stmt.bindLong(18, personLocalId)
        }
        if (dealLocalId == null) {
          _stmt.bindNull(19)
        } else {
          _stmt.bindLong(19, dealLocalId)
        }
        if (leadLocalId == null) {
          _stmt.bindNull(20)
        } else {
          _stmt.bindLong(20, leadLocalId)
        }
        if (audioNoteLocalId == null) {
          _stmt.bindNull(21)
        } else {
          _stmt.bindLong(21, audioNoteLocalId)
        }
        if (assignedToUserId == null) {
          _stmt.bindNull(22)
        } else {
          _stmt.bindLong(22, assignedToUserId)
        }
        if (priority == null) {
          _stmt.bindNull(23)
        } else {
          _stmt.bindLong(23, priority.toLong())
        }
        if (projectRemoteId == null) {
          _stmt.bindNull(24)
        } else {
          _stmt.bindLong(24, projectRemoteId)
        }
        if (ownerRemoteId == null) {
          _stmt.bindNull(25)
        } else {
          _stmt.bindLong(25, ownerRemoteId)
        }
        // step executes the insert; the changed-row count read next is 1 when a row was added and
        // 0 when OR IGNORE skipped it.
        _stmt.step()
        // An ignored row (its localId or remoteId is stored already) answers -1, so save() updates.
        if (getTotalChangedRows(_connection) == 0) -1L else getLastInsertedRowId(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SET values take indexes 1 to 24, and localId, from the WHERE clause, is bound last at 25;
   * step changes every row with that localId.
   */
  public override fun updateByLocalId(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    subject: String?,
    durationInSeconds: Long?,
    note: String?,
    isDone: Boolean?,
    activityTypeKey: String?,
    isActive: Boolean?,
    start: Long?,
    isAllDay: Boolean?,
    markedAsDoneTime: Long?,
    description: String?,
    location: String?,
    isBusy: Boolean?,
    subjectSearchField: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    audioNoteLocalId: Long?,
    assignedToUserId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    ownerRemoteId: Long?,
    priority: Int?,
    projectRemoteId: Long?,
  ) {
    val _sql: String = "UPDATE activities SET remoteId = ?, objectState = ?, subject = ?, durationInSeconds = ?, note = ?, isDone = ?, activityTypeKey = ?, isActive = ?, start = ?, isAllDay = ?, markedAsDoneTime = ?, description = ?, location = ?, isBusy = ?, subjectSearchField = ?, organizationLocalId = ?, personLocalId = ?, dealLocalId = ?, leadLocalId = ?, audioNoteLocalId = ?, assignedToUserId = ?, priority = ?, projectRemoteId = ?, ownerRemoteId = ? WHERE localId = ?"
    // The update returns nothing, so a localId with no row changes nothing and raises no error.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (remoteId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, remoteId)
        }
        if (objectState == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindLong(2, objectState.toLong())
        }
        if (subject == null) {
          _stmt.bindNull(3)
        } else {
          _stmt.bindText(3, subject)
        }
        if (durationInSeconds == null) {
          _stmt.bindNull(4)
        } else {
          _stmt.bindLong(4, durationInSeconds)
        }
        if (note == null) {
          _stmt.bindNull(5)
        } else {
          _stmt.bindText(5, note)
        }
        if (isDone == null) {
          _stmt.bindNull(6)
        } else {
          _stmt.bindLong(6, if (isDone) 1L else 0L)
        }
        if (activityTypeKey == null) {
          _stmt.bindNull(7)
        } else {
          _stmt.bindText(7, activityTypeKey)
        }
        if (isActive == null) {
          _stmt.bindNull(8)
        } else {
          _stmt.bindLong(8, if (isActive) 1L else 0L)
        }
        if (start == null) {
          _stmt.bindNull(9)
        } else {
          _stmt.bindLong(9, start)
        }
        if (isAllDay == null) {
          _stmt.bindNull(10)
        } else {
          _stmt.bindLong(10, if (isAllDay) 1L else 0L)
        }
        if (markedAsDoneTime == null) {
          _stmt.bindNull(11)
        } else {
          _stmt.bindLong(11, markedAsDoneTime)
        }
        if (description == null) {
          _stmt.bindNull(12)
        } else {
          _stmt.bindText(12, description)
        }
        if (location == null) {
          _stmt.bindNull(13)
        } else {
          _stmt.bindText(13, location)
        }
        if (isBusy == null) {
          _stmt.bindNull(14)
        } else {
          _stmt.bindLong(14, if (isBusy) 1L else 0L)
        }
        if (subjectSearchField == null) {
          _stmt.bindNull(15)
        } else {
          _stmt.bindText(15, subjectSearchField)
        }
        if (organizationLocalId == null) {
          _stmt.bindNull(16)
        } else {
          _stmt.bindLong(16, organizationLocalId)
        }
        if (personLocalId == null) {
          _stmt.bindNull(17)
        } else {
          _stmt.bindLong(17, personLocalId)
        }
        if (dealLocalId == null) {
          _stmt.bindNull(18)
        } else {
          _stmt.bindLong(18, dealLocalId)
        }
        if (leadLocalId == null) {
          _stmt.bindNull(19)
        } else {
          _stmt.bindLong(19, leadLocalId)
        }
        if (audioNoteLocalId == null) {
          _stmt.bindNull(20)
        } else {
          _stmt.bindLong(20, audioNoteLocalId)
        }
        if (assignedToUserId == null) {
          _stmt.bindNull(21)
        } else {
          _stmt.bindLong(21, assignedToUserId)
        }
        if (priority == null) {
          _stmt.bindNull(22)
        } else {
          _stmt.bindLong(22, priority.toLong())
        }
        if (projectRemoteId == null) {
          _stmt.bindNull(23)
        } else {
          _stmt.bindLong(23, projectRemoteId)
        }
        if (ownerRemoteId == null) {
          _stmt.bindNull(24)
        } else {
          _stmt.bindLong(24, ownerRemoteId)
        }
        // A null localId is bound as NULL, which equals nothing in SQL, so no row is updated.
        if (localId == null) {
          _stmt.bindNull(25)
        } else {
          _stmt.bindLong(25, localId)
        }
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * remoteId appears only in the WHERE clause and is bound last at 24, so the stored remoteId
   * stays as it is.
   */
  public override fun updateRow(
    remoteId: Long?,
    objectState: Int?,
    subject: String?,
    durationInSeconds: Long?,
    note: String?,
    isDone: Boolean?,
    activityTypeKey: String?,
    isActive: Boolean?,
    start: Long?,
    isAllDay: Boolean?,
    markedAsDoneTime: Long?,
    description: String?,
    location: String?,
    isBusy: Boolean?,
    subjectSearchField: String?,
    organizationLocalId: Long?,
    personLocalId: Long?,
    dealLocalId: Long?,
    leadLocalId: Long?,
    audioNoteLocalId: Long?,
    assignedToUserId: Long?,
    organizationRemoteId: Long?,
    personRemoteId: Long?,
    dealRemoteId: Long?,
    leadRemoteId: String?,
    ownerRemoteId: Long?,
    priority: Int?,
    projectRemoteId: Long?,
  ) {
    val _sql: String = "UPDATE activities SET objectState = ?, subject = ?, durationInSeconds = ?, note = ?, isDone = ?, activityTypeKey = ?, isActive = ?, start = ?, isAllDay = ?, markedAsDoneTime = ?, description = ?, location = ?, isBusy = ?, subjectSearchField = ?, organizationLocalId = ?, personLocalId = ?, dealLocalId = ?, leadLocalId = ?, audioNoteLocalId = ?, assignedToUserId = ?, priority = ?, projectRemoteId = ?, ownerRemoteId = ? WHERE remoteId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (objectState == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, objectState.toLong())
        }
        if (subject == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, subject)
        }
        if (durationInSeconds == null) {
          _stmt.bindNull(3)
        } else {
          _stmt.bindLong(3, durationInSeconds)
        }
        if (note == null) {
          _stmt.bindNull(4)
        } else {
          _stmt.bindText(4, note)
        }
        if (isDone == null) {
          _stmt.bindNull(5)
        } else {
          _stmt.bindLong(5, if (isDone) 1L else 0L)
        }
        if (activityTypeKey == null) {
          _stmt.bindNull(6)
        } else {
          _stmt.bindText(6, activityTypeKey)
        }
        if (isActive == null) {
          _stmt.bindNull(7)
        } else {
          _stmt.bindLong(7, if (isActive) 1L else 0L)
        }
        if (start == null) {
          _stmt.bindNull(8)
        } else {
          _stmt.bindLong(8, start)
        }
        if (isAllDay == null) {
          _stmt.bindNull(9)
        } else {
          _stmt.bindLong(9, if (isAllDay) 1L else 0L)
        }
        if (markedAsDoneTime == null) {
          _stmt.bindNull(10)
        } else {
          _stmt.bindLong(10, markedAsDoneTime)
        }
        if (description == null) {
          _stmt.bindNull(11)
        } else {
          _stmt.bindText(11, description)
        }
        if (location == null) {
          _stmt.bindNull(12)
        } else {
          _stmt.bindText(12, location)
        }
        if (isBusy == null) {
          _stmt.bindNull(13)
        } else {
          _stmt.bindLong(13, if (isBusy) 1L else 0L)
        }
        if (subjectSearchField == null) {
          _stmt.bindNull(14)
        } else {
          _stmt.bindText(14, subjectSearchField)
        }
        if (organizationLocalId == null) {
          _stmt.bindNull(15)
        } else {
          _stmt.bindLong(15, organizationLocalId)
        }
        if (personLocalId == null) {
          _stmt.bindNull(16)
        } else {
          _stmt.bindLong(16, personLocalId)
        }
        if (dealLocalId == null) {
          _stmt.bindNull(17)
        } else {
          _stmt.bindLong(17, dealLocalId)
        }
        if (leadLocalId == null) {
          _stmt.bindNull(18)
        } else {
          _stmt.bindLong(18, leadLocalId)
        }
        if (audioNoteLocalId == null) {
          _stmt.bindNull(19)
        } else {
          _stmt.bindLong(19, audioNoteLocalId)
        }
        if (assignedToUserId == null) {
          _stmt.bindNull(20)
        } else {
          _stmt.bindLong(20, assignedToUserId)
        }
        if (priority == null) {
          _stmt.bindNull(21)
        } else {
          _stmt.bindLong(21, priority.toLong())
        }
        if (projectRemoteId == null) {
          _stmt.bindNull(22)
        } else {
          _stmt.bindLong(22, projectRemoteId)
        }
        if (ownerRemoteId == null) {
          _stmt.bindNull(23)
        } else {
          _stmt.bindLong(23, ownerRemoteId)
        }
        // A null remoteId matches no row, since NULL is never equal to anything.
        if (remoteId == null) {
          _stmt.bindNull(24)
        } else {
          _stmt.bindLong(24, remoteId)
        }
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findLocalId(remoteId: Long): Long? {
    val _sql: String = "SELECT localId FROM activities WHERE remoteId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, remoteId)
        // step returns false when no row matches, giving null; a stored NULL localId also gives
        // null.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shared reader for the two objectState lookups: binds the id at index 1 and returns the first
   * column of the first row. With no row it returns 0, so a missing activity and one with state 0
   * look alike; a NULL state also reads as 0.
   */
  private fun queryInt(_sql: String, id: Long): Int = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id)
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  public override fun getObjectStateByLocalId(localId: Long): Int =
      queryInt("SELECT objectState FROM activities WHERE localId = ? LIMIT 1", localId)

  public override fun getObjectStateByRemoteId(remoteId: Long): Int =
      queryInt("SELECT objectState FROM activities WHERE remoteId = ? LIMIT 1", remoteId)

  /**
   * Maps every row that has this localId, relations included, and keeps the first; null when there
   * is none.
   */
  public override fun getByLocalId(localId: Long): ActivitySaveModel? =
      queryActivities("SELECT * FROM activities WHERE localId = ?") { _stmt -> _stmt.bindLong(1, localId) }.firstOrNull()

  public override fun getByRemoteId(remoteId: Long): ActivitySaveModel? =
      queryActivities("SELECT * FROM activities WHERE remoteId = ?") { _stmt -> _stmt.bindLong(1, remoteId) }.firstOrNull()

  /**
   * copyFrom copies the SQL and the bound arguments of the SimpleSQLiteQuery built in BaseDao, and
   * the binding function replays them onto the prepared statement.
   */
  public override fun executeList(query: SupportSQLiteQuery): List<ActivitySaveModel> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    // The rows then go through the same two-pass mapping as the fixed queries, relations included.
    return queryActivities(_rawQuery.sql) { _stmt -> _rawQuery.getBindingFunction().invoke(_stmt) }
  }

  /**
   * Nothing is read here; the copied query, this DAO, the database and the table name "activities"
   * are handed to ActivityPagingSource.
   */
  public override fun executePaged(query: SupportSQLiteQuery): PagingSource<Int, ActivitySaveModel> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return ActivityPagingSource(_rawQuery, this, __db, "activities")
  }

  /**
   * Returns the first column of the first row, or 0 when the query yields no row.
   */
  public override fun executeCount(query: SupportSQLiteQuery): Long {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) _stmt.getLong(0) else 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each row becomes a PersonRoom with only remoteId, updateTime, organizationLocalId and
   * organizationRemoteId set, wrapped in a PersonSyncRecord whose other parts are null, an empty
   * list and null.
   */
  public override fun getActivityRelations(activityId: Long): List<PersonSyncRecord?> {
    val _sql: String = "SELECT person_relations.remoteId, person_relations.localProcessingFields, person_relations.updateTime, users.localId AS assignedUserLocalId, users.remoteId AS assignedUserRemoteId, organizations.localId AS organizationLocalId, organizations.remoteId AS organizationRemoteId FROM person_relations LEFT JOIN users ON person_relations.assignedToUserId = users.localId LEFT JOIN organizations ON person_relations.organizationLocalId = organizations.localId WHERE person_relations.localId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, activityId)
        // getColumnIndexOrThrow fails at once on a column the query no longer selects, instead of
        // answering -1.
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
        val _columnIndexOfOrganizationRemoteId: Int = getColumnIndexOrThrow(_stmt, "organizationRemoteId")
        val _result: MutableList<PersonSyncRecord?> = mutableListOf()
        while (_stmt.step()) {
          val _person: PersonRoom = PersonRoom()
          _person.remoteId = if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId)
          _person.updateTime = if (_stmt.isNull(_columnIndexOfUpdateTime)) null else _stmt.getText(_columnIndexOfUpdateTime)
          _person.organizationLocalId = if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
          _person.organizationRemoteId = if (_stmt.isNull(_columnIndexOfOrganizationRemoteId)) null else _stmt.getLong(_columnIndexOfOrganizationRemoteId)
          _result.add(PersonSyncRecord(_person, null, emptyList(), null))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes inside a write transaction and returns the number of rows this delete removed.
   */
  public override fun deleteByRemoteId(remoteId: Long): Int = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM activities WHERE remoteId = ?")
    try {
      _stmt.bindLong(1, remoteId)
      _stmt.step()
      // changes() counts only rows removed by this statement: 1 when one activity had the
      // remoteId, 0 when none did.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * The two state constants are interpolated into the SQL text, so the statement binds no
   * arguments.
   */
  public override fun countUnsynced(): Int = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(*) FROM activities WHERE (objectState = ${SyncConstants.OBJECT_STATE_MODIFIED_LOCALLY} OR objectState = ${SyncConstants.OBJECT_STATE_LOCAL_ONLY}) AND isActive < 1")
    try {
      // COUNT(*) always yields a row, so the 0 fallback only guards an empty result.
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds the statement from the same text as the annotation and passes it with this DAO to
   * FilterPagingSource; nothing is read here.
   */
  internal override fun getPagedSummaries(): PagingSource<Int, FilterState> {
    val _statement: RoomRawQuery = RoomRawQuery("SELECT localId FROM activities WHERE objectState = ${SyncConstants.OBJECT_STATE_MODIFIED_LOCALLY} AND isActive < 1")
    return FilterPagingSource(_statement, this, __db, "activities")
  }

  /**
   * Takes column 0 of every row as a Long, so the query must select the id first.
   */
  public override fun executeLocalIds(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          // Ids are added in the order the query returns them; no ordering is imposed here.
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The empty lambda binds nothing because the SQL has no ? marks.
   */
  public override fun getAllActive(): List<ActivitySaveModel> =
      queryActivities("SELECT * FROM activities WHERE isActive = 1") { }

  public override fun getOverdueActivities(unixTime: Long): List<ActivitySaveModel> {
    val _sql: String = "SELECT activities.*,users.remoteId AS userRemoteId FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId WHERE activities.isDone= 0 AND activities.isActive = 1 AND start < ?"
    return queryActivities(_sql) { _stmt -> _stmt.bindLong(1, unixTime) }
  }

  /**
   * The column names passed to queryActivitiesByKeyAndTypes are fixed text, the only part of these
   * queries not bound as an argument.
   */
  public override fun getByPerson(personSqlId: Long, types: Array<String>): List<ActivitySaveModel> =
      queryActivitiesByKeyAndTypes("personLocalId", personSqlId, types)

  public override fun getByOrganization(orgSqlId: Long, types: Array<String>): List<ActivitySaveModel> =
      queryActivitiesByKeyAndTypes("organizationLocalId", orgSqlId, types)

  public override fun getByDeal(dealSqlId: Long, types: Array<String>): List<ActivitySaveModel> =
      queryActivitiesByKeyAndTypes("dealLocalId", dealSqlId, types)

  public override fun getByLead(leadLocalId: Long, types: Array<String>): List<ActivitySaveModel> =
      queryActivitiesByKeyAndTypes("leadLocalId", leadLocalId, types)

  /**
   * createFlow runs the block outside a transaction and again whenever the activities or users
   * table changes. The count goes into the fourth OverdueCounters argument and the other four are
   * 0.
   */
  private fun observeOverdueCounters(_sql: String, userId: Long): Flow<OverdueCounters> =
      createFlow(__db, false, arrayOf("activities", "users")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, userId)
      val _columnIndexOfOverdueCount: Int = getColumnIndexOrThrow(_stmt, "overdue_count")
      // A user with three undone, active activities starting before now yields 3; none yields 0,
      // since the aggregate still returns one row.
      val _overdue: Int = if (_stmt.step()) _stmt.getLong(_columnIndexOfOverdueCount).toInt() else 0
      OverdueCounters(0, 0, 0, _overdue, 0)
    } finally {
      _stmt.close()
    }
  }

  /**
   * users.remoteId is bound at 1, and the user is reached through assignedToUserId, a local id.
   */
  public override fun observeAssignedUsers(userId: Long): Flow<OverdueCounters> =
      observeOverdueCounters("SELECT users.remoteId, users.name, COUNT(activities.localId) AS overdue_count FROM activities INNER JOIN users ON activities.assignedToUserId = users.localId WHERE activities.isDone = 0 AND activities.isActive = 1 AND activities.start < strftime('%s', 'now') AND users.remoteId = ?", userId)

  /**
   * Here the join is on ownerRemoteId = users.remoteId, so both sides are remote ids.
   */
  public override fun observeOwnerUsers(userId: Long): Flow<OverdueCounters> =
      observeOverdueCounters("SELECT users.remoteId, users.name, COUNT(activities.localId) AS overdue_count FROM activities INNER JOIN users ON activities.ownerRemoteId = users.remoteId WHERE activities.isDone = 0 AND activities.isActive = 1 AND activities.start < strftime('%s', 'now') AND users.remoteId = ?", userId)

  /**
   * Runs again on changes to activities or labels. The required columns are resolved at once and
   * throw when absent, even for an empty result.
   */
  public override fun observeLabelsForUser(currentUserId: Long): Flow<List<ActivityItemSubModelRoom?>?> {
    val _sql: String = "SELECT * FROM activities INNER JOIN labels ON activities.labelId = labels.remoteId WHERE activities.isDone = 0 AND activities.isActive = 1 AND activities.assignedToUserId = ? ORDER BY label DESC"
    return createFlow(__db, false, arrayOf("activities", "labels")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // currentUserId is compared with assignedToUserId directly, without a users join.
        _stmt.bindLong(1, currentUserId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfIsDone: Int = getColumnIndexOrThrow(_stmt, "isDone")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "durationInSeconds")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        // activities joined with labels carry no person, organization or type columns: the
        // nullable and counted ones read as null and 0 where absent, the type columns are looked up
        // only when a row comes.
        val _columnIndexOfPersonName: Int = getColumnIndex(_stmt, "personName")
        val _columnIndexOfOrgName: Int = getColumnIndex(_stmt, "orgName")
        val _columnIndexOfPersonWithPhonesCount: Int = getColumnIndex(_stmt, "personWithPhonesCount")
        // With no matching rows these lazy lookups never run and the Flow emits an empty list; the
        // first row that arrives without an id column throws.
        val _columnIndexOfTypeId: Int by lazy { getColumnIndexOrThrow(_stmt, "id") }
        val _columnIndexOfTypeOrder: Int by lazy { getColumnIndexOrThrow(_stmt, "order") }
        val _columnIndexOfTypeName: Int by lazy { getColumnIndexOrThrow(_stmt, "name") }
        val _columnIndexOfTypeKeyString: Int by lazy { getColumnIndexOrThrow(_stmt, "key") }
        val _columnIndexOfTypeColor: Int by lazy { getColumnIndexOrThrow(_stmt, "color") }
        val _columnIndexOfTypeIconKey: Int by lazy { getColumnIndexOrThrow(_stmt, "icon_key") }
        val _columnIndexOfTypeIsActive: Int by lazy { getColumnIndexOrThrow(_stmt, "is_active") }
        val _columnIndexOfTypeIsCustom: Int by lazy { getColumnIndexOrThrow(_stmt, "is_custom") }
        val _result: MutableList<ActivityItemSubModelRoom?> = mutableListOf()
        while (_stmt.step()) {
          // Argument order must follow the ActivityItemSubModelRoom constructor; isDone, isAllDay
          // and the two type flags turn nonzero into true.
          _result.add(ActivityItemSubModelRoom(
              _stmt.getLong(_columnIndexOfLocalId),
              _stmt.getText(_columnIndexOfSubject),
              _stmt.getLong(_columnIndexOfIsDone) != 0L,
              _stmt.getLong(_columnIndexOfStart),
              if (_stmt.isNull(_columnIndexOfDuration)) null else _stmt.getLong(_columnIndexOfDuration),
              _stmt.getLong(_columnIndexOfIsAllDay) != 0L,
              if (_columnIndexOfPersonName == -1 || _stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName),
              if (_columnIndexOfOrgName == -1 || _stmt.isNull(_columnIndexOfOrgName)) null else _stmt.getText(_columnIndexOfOrgName),
              if (_columnIndexOfPersonWithPhonesCount == -1) 0 else _stmt.getLong(_columnIndexOfPersonWithPhonesCount).toInt(),
              _stmt.getLong(_columnIndexOfTypeId).toInt(),
              _stmt.getLong(_columnIndexOfTypeOrder).toInt(),
              _stmt.getText(_columnIndexOfTypeName),
              _stmt.getText(_columnIndexOfTypeKeyString),
              _stmt.getText(_columnIndexOfTypeColor),
              _stmt.getText(_columnIndexOfTypeIconKey),
              _stmt.getLong(_columnIndexOfTypeIsActive) != 0L,
              _stmt.getLong(_columnIndexOfTypeIsCustom) != 0L,
          ))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists no TypeConverter classes, since every column here is bound and read as Long, text or a
   * 1/0 Boolean.
   */
  public companion object {
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
