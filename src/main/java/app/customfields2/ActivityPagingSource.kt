/*
 * Turns each page of activity rows into ActivitySaveModel objects, each holding the activity with
 * its assigned user, organization, person, deal bundle, lead and activity type. The paging base
 * class supplies a query already limited to one page, and convertRows walks its result twice on
 * one statement. The first pass gathers the distinct keys of related rows into six maps. The
 * activityDao fetch methods are then handed those maps. The second pass builds each ActivityRoom
 * and pairs it with whatever the maps hold for its keys, so the fetch calls must stay between the
 * two passes.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.collection.ArrayMap
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import app.activity4.ActivityRoom
import app.activity4.ActivitySaveModel
import app.activity4.ActivityTypeRoom
import app.activity4.DealBundle
import app.activity4.OrganizationSaveModel
import app.activity4.PersonSyncRecord
import app.activity4.UserRoom
import com.jalvolor.room.entities.lead.LeadRoom
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
/**
 * Pages are read through the database and relationship loaders of the given ConfigDaoImpl.
 * sourceQuery, db and tables go straight to LimitOffsetPagingSource, which watches those tables to
 * learn when the data behind the pages has changed.
 */
public class ActivityPagingSource(
    sourceQuery: RoomRawQuery,
    private val activityDao: ConfigDaoImpl,
    db: RoomDatabase,
    vararg tables: String,
) : androidx.room.paging.LimitOffsetPagingSource<ActivitySaveModel>(sourceQuery, db, *tables) {
  /**
   * Runs inside a read-only transaction on activityDao's database, so both passes and all six
   * relationship loads see the same data. An empty page returns an empty list, and the maps then
   * stay empty.
   */
  @Suppress("UNCHECKED_CAST")
  protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<ActivitySaveModel> = performSuspending(activityDao.__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
    // Binds the page query's arguments before the first step. Because reset keeps bindings, the
    // same values serve both passes.
    limitOffsetQuery.getBindingFunction().invoke(_stmt)
    try {
      // getColumnIndex yields -1 when a column is absent from the result. The second pass then
      // skips that field instead of failing.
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
      // One map per relation, keyed by the foreign key value: a Long for five of them and a String
      // for the activity type. Values start as null placeholders; only the keys matter until the
      // fetch calls run.
      val _collectionUser: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
      val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
      val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
      val _collectionDealBundle: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
      val _collectionLeadRoom: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
      val _collectionActivityType: ArrayMap<String, ActivityTypeRoom?> = ArrayMap<String, ActivityTypeRoom?>()
      // First pass: collect the keys of all related rows so they can be loaded in bulk.
      while (_stmt.step()) {
        // A NULL foreign key adds no entry. Putting a key that is already present keeps a single
        // entry, so rows with user ids 7, 7 and 9 leave keys 7 and 9, and each user is requested
        // once.
        var _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfAssignedToUserId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfAssignedToUserId)
        }
        if (_tmpKey != null) {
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
        // The activity type key is text, so this relation uses an ArrayMap instead of a
        // LongSparseArray.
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
      // Rewinds the statement to before its first row. Without this, the second loop's first step
      // would find no row and the page would come back empty.
      _stmt.reset()
      // Each call receives the open connection and one relation's key map. The second pass reads
      // the maps only after these calls. Whatever they place under a key is what the model
      // receives, and a key left at null gives a null relation.
      activityDao.__fetchRelationshipUserAsappActivity4UserRoom(_connection, _collectionUser)
      activityDao.__fetchRelationshipOrganizationAsappActivity4OrganizationSaveModel(_connection, _collectionOrganization)
      activityDao.__fetchRelationshipPersonAsappActivity4PersonSyncRecord(_connection, _collectionPerson)
      activityDao.__fetchRelationshipDealAsappActivity4DealBundle(_connection, _collectionDealBundle)
      activityDao.__fetchRelationshipLeadAsLeadRoom(_connection, _collectionLeadRoom)
      activityDao.__fetchRelationshipActivityTypeAsappActivity4ActivityTypeRoom(_connection, _collectionActivityType)
      val _result: MutableList<ActivitySaveModel> = ArrayList<ActivitySaveModel>()
      while (_stmt.step()) {
        val _item: ActivityRoom
        // A fresh entity for each row. Fields whose column index is -1 keep the values the entity
        // starts with.
        val _tmpEntity: ActivityRoom = ActivityRoom()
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
            // The stored integer is narrowed to Int with toInt, which keeps only its low 32 bits.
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
        // Boolean columns have no NULL check. A stored 0 gives false and any other value gives
        // true. SQLite reads NULL as 0, so NULL also gives false.
        if (_columnIndexOfIsDone != -1) {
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
          // Read without a NULL check, so a NULL lastRefresh becomes 0.
          _tmpEntity.lastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        }
        if (_columnIndexOfPriority != -1) {
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpEntity.priority = null
          } else {
            // Narrowed to Int in the same way as objectState.
            _tmpEntity.priority = _stmt.getLong(_columnIndexOfPriority).toInt()
          }
        }
        _item = _tmpEntity
        // Relation keys are read again from the current row rather than from _tmpEntity, then
        // looked up in the maps filled between the passes. A NULL key gives a null relation
        // without any lookup.
        var _tmpUser: UserRoom?
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfAssignedToUserId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfAssignedToUserId)
        }
        if (_tmpKey != null) {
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
          // ArrayMap compares keys with equals, so only an exact text match finds the loaded
          // activity type.
          _tmpActivityType = _collectionActivityType.get(_tmpKey_5)
        } else {
          _tmpActivityType = null
        }
        // The constructor takes the entity followed by the relations in this order: user,
        // organization, person, deal bundle, lead, activity type.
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
      // Rows keep the order in which the page query returned them.
      _result
    } finally {
      // Runs whether the try block finishes or throws, including when a fetch call fails.
      _stmt.close()
    }
  }
}
