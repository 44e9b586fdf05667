/*
 * Runs a caller-supplied search query and turns each result row into a RoomSearchResults holding
 * the raw local ids from that row and the deal, organization, person, lead and activity objects
 * those ids refer to. runQuery passes the query to the companion's readActivityRelations. That
 * method steps the rows once to gather ids, calls the load methods to fill maps for those ids,
 * then steps the same statement again to build the results. Each load method works the same way:
 * it fills a map owned by its caller, builds its own child maps for nested relations, and splits
 * key sets above 999 into batches. One connection is passed down the whole call chain.
 */
package app.customfields2

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchArrayMap
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.activity4.ActivityRoom
import app.activity4.ActivitySaveModel
import app.activity4.ActivityTypeRoom
import app.activity4.DealBundle
import app.activity4.DealRoom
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
 * Keeps no state between calls except the database handle and listConverter, so each call creates
 * its own statements and maps. The load methods overwrite the value of every key they find with a
 * new object, so any value already in a map they are given is lost for keys that match a row.
 */
public class RelationsDao constructor(
  private val __db: RoomDatabase,
) : SearchQueryBuilder() {
  /**
   * Used by every reader of a stored list column: the pipeline's restrictedUsers and the four
   * stage and pipeline lists of each field declaration. parseLongList receives null when the
   * column is NULL, and its result is typed to allow null elements.
   */
  private val listConverter: LongListConverter = LongListConverter()

  /**
   * Copies the query's SQL and its bind arguments so they can be bound again on a statement
   * prepared from a pooled connection. It returns one RoomSearchResults per row, in the order the
   * rows are stepped. A query with no rows returns an empty list.
   */
  public override fun runQuery(query: SupportSQLiteQuery): List<RoomSearchResults> {
    // copyFrom takes the query's SQL and arguments; toRoomRawQuery exposes them as a SQL string
    // plus a binding function that readActivityRelations later applies to its own prepared
    // statement.
    val _statement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()

    val _sql: String = _statement.sql

    // The two flags ask for a read-only connection and no surrounding transaction. Every nested
    // load uses this same connection, and the lambda's list becomes runQuery's return value
    // unchanged.
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      RelationsDao.Companion.readActivityRelations(_sql, _statement, this, _connection)
    }
  }

  /**
   * Fills the map with one ActivityTypeRoom for each key found in activity_types. The map is keyed
   * by the text key column, not the numeric id. A key with no matching row keeps its null value,
   * so an activity whose activityTypeKey has no type row ends up with a null type. If two rows
   * share a key, the row stepped last wins because each match is put into the map.
   */
  internal fun loadActivityTypes(
    _connection: SQLiteConnection,
    _map: ArrayMap<String, ActivityTypeRoom?>,
  ) {
    // The bind loop further down walks this same key set, so each placeholder receives exactly one
    // key.
    val _keySet: Set<String> = _map.keys

    // An empty map means nothing to query. This also ends the recursion when loadActivities
    // collected no type keys because every activityTypeKey was NULL.
    if (_keySet.isEmpty()) {
      return
    }

    // More than 999 keys are split into batches by recursiveFetchArrayMap, and each batch is
    // loaded by a recursive call that stays under the limit. The false flag makes the values
    // loaded for each batch be copied back into this map. For example, 1500 keys run as one batch
    // of 999 and one of 501.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false) { _tmpMap: ArrayMap<String, ActivityTypeRoom?> ->
        loadActivityTypes(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // The order of columns in this SELECT fixes the positions 0 to 7 used below. Adding or
    // reordering a column means every _cursorIndexOf constant must be updated to match.
    _stringBuilder.append("SELECT `id`,`order`,`name`,`key`,`color`,`icon_key`,`is_active`,`is_custom` FROM `activity_types` WHERE `key` IN (")

    val _inputSize: Int = _keySet.size

    // appendPlaceholders writes one question mark per key, separated by commas, so three keys
    // produce IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    // SQLite bind positions are counted from 1, not 0.
    var _argIndex: Int = 1

    for (_item: String in _keySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }

    try {
      // Finds the column that rows are matched on; with this SELECT it resolves to 3, the same
      // position as _cursorIndexOfKey. If it returned -1, every value would stay null, and the
      // finally block would still close the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "key")

      if (_itemKeyIndex == -1) {
        return
      }

      // These are fixed positions taken from the SELECT list above, not looked up by name, so they
      // stay correct only while that list keeps its order.
      val _cursorIndexOfId: Int = 0

      val _cursorIndexOfOrder: Int = 1

      val _cursorIndexOfName: Int = 2

      val _cursorIndexOfKey: Int = 3

      val _cursorIndexOfColor: Int = 4

      val _cursorIndexOfIconKey: Int = 5

      val _cursorIndexOfIsActive: Int = 6

      val _cursorIndexOfIsCustom: Int = 7

      while (_stmt.step()) {
        val _key: String?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getText(_itemKeyIndex)
        }
        // A row whose key is NULL cannot match any map entry and is skipped.
        if (_key == null) {
          continue
        }
        // Only keys already in the map are filled, so this method never adds entries. A row
        // matches only when its key text equals a requested key exactly.
        if (_map.containsKey(_key)) {
          val _tmpId: Int
          // id is read as a non-null Long and narrowed to Int with toInt.
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpOrder: Int?
          if (_stmt.isNull(_cursorIndexOfOrder)) {
            _tmpOrder = null
          } else {
            _tmpOrder = _stmt.getLong(_cursorIndexOfOrder).toInt()
          }
          val _tmpName: String?
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName)
          }
          val _tmpKey: String?
          if (_stmt.isNull(_cursorIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfKey)
          }
          val _tmpColor: String?
          if (_stmt.isNull(_cursorIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_cursorIndexOfColor)
          }
          val _tmpIconKey: String?
          if (_stmt.isNull(_cursorIndexOfIconKey)) {
            _tmpIconKey = null
          } else {
            _tmpIconKey = _stmt.getText(_cursorIndexOfIconKey)
          }
          // Stored integers become booleans through != 0: 0 gives false, 1 or any other non-zero
          // value gives true. NULL stays null because ActivityTypeRoom accepts nullable flags
          // here.
          val _tmpIsActive: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_cursorIndexOfIsActive).toInt()
            _tmpIsActive = _tmp != 0
          }
          val _tmpIsCustom: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsCustom)) {
            _tmpIsCustom = null
          } else {
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_cursorIndexOfIsCustom).toInt()
            _tmpIsCustom = _tmp_1 != 0
          }
          val _item_1: ActivityTypeRoom
          _item_1 =
              ActivityTypeRoom(_tmpId,_tmpOrder,_tmpName,_tmpKey,_tmpColor,_tmpIconKey,_tmpIsActive,_tmpIsCustom)
          // Replaces the null placeholder the caller put for this key; the caller reads it back
          // with get in its second pass.
          _map.put(_key, _item_1)
        }
      }
    } finally {
      // Closing in finally releases the statement on every path, including the early return when
      // the key column is missing and any exception from step or a constructor.
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by users.localId with UserRoom rows. Callers pass owner ids from deals,
   * organizations and persons, and assigned-user ids from activities. An id with no matching row
   * keeps null, which later becomes a null owner or assignee.
   */
  internal fun loadUsers(
    _connection: SQLiteConnection,
    _map: LongSparseArray<UserRoom?>,
  ) {
    // An empty map is the usual case when every collected owner id was NULL, and it returns
    // without preparing a statement.
    if (_map.isEmpty()) {
      return
    }

    // Batching works as in loadActivityTypes, through recursiveFetchLongSparseArray with copy-back
    // enabled by the false flag.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<UserRoom?> ->
        loadUsers(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // localId is both the first selected column and the match column, so _itemKeyIndex below
    // resolves to 0, the same as _cursorIndexOfLocalId.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access` FROM `users` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    // Keys are bound in the sparse array's index order, which LongSparseArray keeps sorted
    // ascending. IN does not depend on that order, but every key gets its own placeholder.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfIsActive: Int = 2

      val _cursorIndexOfName: Int = 3

      val _cursorIndexOfIcon: Int = 4

      val _cursorIndexOfIsDeleted: Int = 5

      val _cursorIndexOfAccess: Int = 6

      // Only one pass is needed because UserRoom has no nested relation to resolve.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        // A NULL localId cannot be matched and the row is skipped.
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          // isActive and isDeleted are read without a NULL check and turned into booleans through
          // != 0, while remoteId, name and icon keep NULL as null.
          val _tmpIsActive: Boolean
          _tmpIsActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
          val _tmpName: String?
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_cursorIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_cursorIndexOfIcon)
          }
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _stmt.getLong(_cursorIndexOfIsDeleted).toInt() != 0
          val _tmpAccess: String
          // access is read as non-null text because UserRoom takes it as a String.
          _tmpAccess = _stmt.getText(_cursorIndexOfAccess)
          val _item_1: UserRoom
          _item_1 =
              UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
          // Each matched id now holds a UserRoom that the calling loader picks up by the same id.
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by deals.localId with DealBundle objects that combine the deal row with its
   * owner, its custom field pairs, its organization, its person and its pipeline. The result set
   * is stepped twice. The first pass only collects the related ids, the nested loaders resolve
   * them, and the second pass builds each bundle from the filled maps. Called from
   * readActivityRelations and loadActivities.
   */
  internal fun loadDeals(
    _connection: SQLiteConnection,
    _map: LongSparseArray<DealBundle?>,
  ) {
    // Returns early for an empty map, for example when no search row or activity referred to a
    // deal.
    if (_map.isEmpty()) {
      return
    }

    // More than 999 deal ids run in batches of up to 999, and each batch makes its own nested
    // user, organization, person, pipeline and custom field queries.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<DealBundle?> ->
        loadDeals(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 41 columns; their order defines positions 0 to 40 below, with organizationLocalId at
    // 17, ownerLocalId at 19, personLocalId at 20 and pipelineLocalId at 21.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`objectState`,`addTime`,`closeTime`,`closeTimeInMilliseconds`,`currency`,`dropboxAddress`,`expectedCloseDate`,`probability`,`formattedValue`,`lostReason`,`lostTime`,`nextActivityDateStr`,`nextActivityTime`,`undoneActivitiesCount`,`noteCount`,`organizationLocalId`,`ownerName`,`ownerLocalId`,`personLocalId`,`pipelineLocalId`,`productCount`,`rottenTime`,`stage`,`status`,`labelIds`,`title`,`titleSearchField`,`updateTime`,`value`,`visibleTo`,`wonTime`,`isOrgHidden`,`isPersonHidden`,`origin`,`channel`,`channelId`,`isArchived`,`archivedTime`,`lastRefresh` FROM `deals` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      // localId is the first column, so the match index resolves to 0.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      // These positions follow the SELECT list above and must be updated together with it.
      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfObjectState: Int = 2

      val _cursorIndexOfAddTime: Int = 3

      val _cursorIndexOfCloseTime: Int = 4

      val _cursorIndexOfCloseTimeInMilliseconds: Int = 5

      val _cursorIndexOfCurrency: Int = 6

      val _cursorIndexOfDropboxAddress: Int = 7

      val _cursorIndexOfExpectedCloseDate: Int = 8

      val _cursorIndexOfProbability: Int = 9

      val _cursorIndexOfFormattedValue: Int = 10

      val _cursorIndexOfLostReason: Int = 11

      val _cursorIndexOfLostTime: Int = 12

      val _cursorIndexOfNextActivityDateStr: Int = 13

      val _cursorIndexOfNextActivityTime: Int = 14

      val _cursorIndexOfUndoneActivitiesCount: Int = 15

      val _cursorIndexOfNoteCount: Int = 16

      val _cursorIndexOfOrganizationLocalId: Int = 17

      val _cursorIndexOfOwnerName: Int = 18

      val _cursorIndexOfOwnerLocalId: Int = 19

      val _cursorIndexOfPersonLocalId: Int = 20

      val _cursorIndexOfPipelineLocalId: Int = 21

      val _cursorIndexOfProductCount: Int = 22

      val _cursorIndexOfRottenTime: Int = 23

      val _cursorIndexOfStage: Int = 24

      val _cursorIndexOfStatus: Int = 25

      val _cursorIndexOfLabelIds: Int = 26

      val _cursorIndexOfTitle: Int = 27

      val _cursorIndexOfTitleSearchField: Int = 28

      val _cursorIndexOfUpdateTime: Int = 29

      val _cursorIndexOfValue: Int = 30

      val _cursorIndexOfVisibleTo: Int = 31

      val _cursorIndexOfWonTime: Int = 32

      val _cursorIndexOfIsOrgHidden: Int = 33

      val _cursorIndexOfIsPersonHidden: Int = 34

      val _cursorIndexOfOrigin: Int = 35

      val _cursorIndexOfChannel: Int = 36

      val _cursorIndexOfChannelId: Int = 37

      val _cursorIndexOfIsArchived: Int = 38

      val _cursorIndexOfArchivedTime: Int = 39

      val _cursorIndexOfLastRefresh: Int = 40

      // One map per relation. Each is filled with null placeholders in the first pass and
      // completed by the nested loaders. All are local to this call, so an organization or person
      // also loaded elsewhere in the same search is read into a separate object.
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()

      // Custom fields are one-to-many, so this map holds a list per deal instead of a single
      // object.
      val _collectionDealCustomFields: LongSparseArray<MutableList<DealCustomFieldPair>?> =
          LongSparseArray<MutableList<DealCustomFieldPair>?>()

      // Values are OrganizationSaveModel, so loadOrganizations also brings each organization's
      // owner and custom fields.
      val _collectionOrg: LongSparseArray<OrganizationSaveModel?> =
          LongSparseArray<OrganizationSaveModel?>()

      val _collectionPerson: LongSparseArray<PersonSyncRecord?> =
          LongSparseArray<PersonSyncRecord?>()

      val _collectionPipeline: LongSparseArray<PipelineRoom?> = LongSparseArray<PipelineRoom?>()

      // First pass: only the id columns are read to learn which related rows are needed. No deal
      // object is built yet.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
        }
        // A NULL ownerLocalId adds nothing, so a deal without an owner causes no user lookup.
        if (_tmpKey != null) {
          _collectionOwner.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_cursorIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfLocalId)
        }
        if (_tmpKey_1 != null) {
          // containsKey keeps the first list when the same localId appears in more than one row,
          // so all custom field rows for that deal go into a single list.
          if (!_collectionDealCustomFields.containsKey(_tmpKey_1)) {
            // Every deal row with a localId gets an empty list up front. That makes the later get
            // non-null and gives a deal with no custom field rows an empty list instead of null.
            _collectionDealCustomFields.put(_tmpKey_1, ArrayList<DealCustomFieldPair>())
          }
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          // put with null only marks the id as wanted; the same id from several deals is stored
          // once, so each organization is queried once per batch.
          _collectionOrg.put(_tmpKey_2, null)
        }
        val _tmpKey_3: Long?
        if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_cursorIndexOfPersonLocalId)
        }
        if (_tmpKey_3 != null) {
          // Person ids are collected the same way. loadPersons will load each person's own
          // organization through a separate map of its own.
          _collectionPerson.put(_tmpKey_3, null)
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_cursorIndexOfPipelineLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_cursorIndexOfPipelineLocalId)
        }
        if (_tmpKey_4 != null) {
          // Pipeline ids go to loadPipelines, the only relation here that has no further nesting.
          _collectionPipeline.put(_tmpKey_4, null)
        }
      }

      // reset rewinds the statement so the second loop steps the same rows again. The bindings set
      // above stay in place, so no rebinding is needed.
      _stmt.reset()

      // All five nested loads must finish before the second pass, which only reads from their
      // maps. Their relative order does not matter because each works on its own map.
      loadUsers(_connection, _collectionOwner)

      // Fills the empty lists in place; because that map's values are lists, its batching passes
      // those list objects through instead of copying results back.
      loadDealCustomFields(_connection, _collectionDealCustomFields)

      loadOrganizations(_connection, _collectionOrg)

      loadPersons(_connection, _collectionPerson)

      loadPipelines(_connection, _collectionPipeline)

      // Second pass: builds a DealBundle for each row whose localId was requested.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          // DealRoom is filled through its mutable properties, one assignment per selected column.
          val _tmpEntityRoom: DealRoom = DealRoom()
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpEntityRoom.localId = null
          } else {
            _tmpEntityRoom.localId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpEntityRoom.remoteId = null
          } else {
            _tmpEntityRoom.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          if (_stmt.isNull(_cursorIndexOfObjectState)) {
            _tmpEntityRoom.objectState = null
          } else {
            // objectState is narrowed from Long to Int; NULL stays null.
            _tmpEntityRoom.objectState = _stmt.getLong(_cursorIndexOfObjectState).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfAddTime)) {
            _tmpEntityRoom.addTime = null
          } else {
            _tmpEntityRoom.addTime = _stmt.getText(_cursorIndexOfAddTime)
          }
          if (_stmt.isNull(_cursorIndexOfCloseTime)) {
            _tmpEntityRoom.closeTime = null
          } else {
            _tmpEntityRoom.closeTime = _stmt.getText(_cursorIndexOfCloseTime)
          }
          if (_stmt.isNull(_cursorIndexOfCloseTimeInMilliseconds)) {
            _tmpEntityRoom.closeTimeInMilliseconds = null
          } else {
            // closeTimeInMilliseconds is kept as a Long, while closeTime beside it is text.
            _tmpEntityRoom.closeTimeInMilliseconds =
                _stmt.getLong(_cursorIndexOfCloseTimeInMilliseconds)
          }
          if (_stmt.isNull(_cursorIndexOfCurrency)) {
            _tmpEntityRoom.currency = null
          } else {
            _tmpEntityRoom.currency = _stmt.getText(_cursorIndexOfCurrency)
          }
          if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
            _tmpEntityRoom.dropboxAddress = null
          } else {
            _tmpEntityRoom.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
          }
          if (_stmt.isNull(_cursorIndexOfExpectedCloseDate)) {
            _tmpEntityRoom.expectedCloseDate = null
          } else {
            _tmpEntityRoom.expectedCloseDate = _stmt.getText(_cursorIndexOfExpectedCloseDate)
          }
          if (_stmt.isNull(_cursorIndexOfProbability)) {
            _tmpEntityRoom.probability = null
          } else {
            // probability is read as a Long, not narrowed.
            _tmpEntityRoom.probability = _stmt.getLong(_cursorIndexOfProbability)
          }
          if (_stmt.isNull(_cursorIndexOfFormattedValue)) {
            _tmpEntityRoom.formattedValue = null
          } else {
            _tmpEntityRoom.formattedValue = _stmt.getText(_cursorIndexOfFormattedValue)
          }
          if (_stmt.isNull(_cursorIndexOfLostReason)) {
            _tmpEntityRoom.lostReason = null
          } else {
            _tmpEntityRoom.lostReason = _stmt.getText(_cursorIndexOfLostReason)
          }
          if (_stmt.isNull(_cursorIndexOfLostTime)) {
            _tmpEntityRoom.lostTime = null
          } else {
            _tmpEntityRoom.lostTime = _stmt.getText(_cursorIndexOfLostTime)
          }
          if (_stmt.isNull(_cursorIndexOfNextActivityDateStr)) {
            _tmpEntityRoom.nextActivityDateStr = null
          } else {
            _tmpEntityRoom.nextActivityDateStr = _stmt.getText(_cursorIndexOfNextActivityDateStr)
          }
          if (_stmt.isNull(_cursorIndexOfNextActivityTime)) {
            _tmpEntityRoom.nextActivityTime = null
          } else {
            _tmpEntityRoom.nextActivityTime = _stmt.getText(_cursorIndexOfNextActivityTime)
          }
          // undoneActivitiesCount is read without a NULL check and narrowed to Int, so DealRoom
          // receives a non-null count.
          _tmpEntityRoom.undoneActivitiesCount =
              _stmt.getLong(_cursorIndexOfUndoneActivitiesCount).toInt()
          if (_stmt.isNull(_cursorIndexOfNoteCount)) {
            _tmpEntityRoom.noteCount = null
          } else {
            _tmpEntityRoom.noteCount = _stmt.getLong(_cursorIndexOfNoteCount).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpEntityRoom.organizationLocalId = null
          } else {
            _tmpEntityRoom.organizationLocalId = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfOwnerName)) {
            _tmpEntityRoom.ownerName = null
          } else {
            _tmpEntityRoom.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
          }
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpEntityRoom.ownerLocalId = null
          } else {
            _tmpEntityRoom.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
            _tmpEntityRoom.personLocalId = null
          } else {
            _tmpEntityRoom.personLocalId = _stmt.getLong(_cursorIndexOfPersonLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfPipelineLocalId)) {
            _tmpEntityRoom.pipelineLocalId = null
          } else {
            _tmpEntityRoom.pipelineLocalId = _stmt.getLong(_cursorIndexOfPipelineLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfProductCount)) {
            _tmpEntityRoom.productCount = null
          } else {
            // productCount is read as a floating-point value with getDouble, like value further
            // down.
            _tmpEntityRoom.productCount = _stmt.getDouble(_cursorIndexOfProductCount)
          }
          if (_stmt.isNull(_cursorIndexOfRottenTime)) {
            _tmpEntityRoom.rottenTime = null
          } else {
            _tmpEntityRoom.rottenTime = _stmt.getText(_cursorIndexOfRottenTime)
          }
          if (_stmt.isNull(_cursorIndexOfStage)) {
            _tmpEntityRoom.stage = null
          } else {
            _tmpEntityRoom.stage = _stmt.getLong(_cursorIndexOfStage)
          }
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpEntityRoom.status = null
          } else {
            val _tmp: String
            _tmp = _stmt.getText(_cursorIndexOfStatus)
            // The status text becomes a DealStatus through toDealStatus, which throws for any text
            // outside its four names, such as "open" in lower case.
            _tmpEntityRoom.status = toDealStatus(_tmp)
          }
          if (_stmt.isNull(_cursorIndexOfLabelIds)) {
            _tmpEntityRoom.labelIds = null
          } else {
            _tmpEntityRoom.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
          }
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpEntityRoom.title = null
          } else {
            _tmpEntityRoom.title = _stmt.getText(_cursorIndexOfTitle)
          }
          if (_stmt.isNull(_cursorIndexOfTitleSearchField)) {
            _tmpEntityRoom.titleSearchField = null
          } else {
            _tmpEntityRoom.titleSearchField = _stmt.getText(_cursorIndexOfTitleSearchField)
          }
          if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
            _tmpEntityRoom.updateTime = null
          } else {
            _tmpEntityRoom.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
          }
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpEntityRoom.value = null
          } else {
            _tmpEntityRoom.value = _stmt.getDouble(_cursorIndexOfValue)
          }
          // visibleTo and lastRefresh are read as non-null Longs with no NULL check.
          _tmpEntityRoom.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo)
          if (_stmt.isNull(_cursorIndexOfWonTime)) {
            _tmpEntityRoom.wonTime = null
          } else {
            _tmpEntityRoom.wonTime = _stmt.getText(_cursorIndexOfWonTime)
          }
          // Flags stored as integers: 0 gives false and any other value true.
          _tmpEntityRoom.isOrgHidden = _stmt.getLong(_cursorIndexOfIsOrgHidden).toInt() != 0
          _tmpEntityRoom.isPersonHidden = _stmt.getLong(_cursorIndexOfIsPersonHidden).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfOrigin)) {
            _tmpEntityRoom.origin = null
          } else {
            _tmpEntityRoom.origin = _stmt.getText(_cursorIndexOfOrigin)
          }
          if (_stmt.isNull(_cursorIndexOfChannel)) {
            _tmpEntityRoom.channel = null
          } else {
            // channel is narrowed to Int, while channelId is text.
            _tmpEntityRoom.channel = _stmt.getLong(_cursorIndexOfChannel).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfChannelId)) {
            _tmpEntityRoom.channelId = null
          } else {
            _tmpEntityRoom.channelId = _stmt.getText(_cursorIndexOfChannelId)
          }
          _tmpEntityRoom.isArchived = _stmt.getLong(_cursorIndexOfIsArchived).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfArchivedTime)) {
            _tmpEntityRoom.archivedTime = null
          } else {
            _tmpEntityRoom.archivedTime = _stmt.getText(_cursorIndexOfArchivedTime)
          }
          _tmpEntityRoom.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
          // Each relation is resolved again from this row's own id column instead of from the
          // fields set above. A NULL id, or an id that matched no related row, gives null.
          val _tmpOwner_1: UserRoom?
          val _tmpOwner_2: Long?
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpOwner_2 = null
          } else {
            _tmpOwner_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_tmpOwner_2 != null) {
            // get returns the UserRoom that loadUsers stored for this id, or null if no users row
            // had it.
            _tmpOwner_1 = _collectionOwner.get(_tmpOwner_2)
          } else {
            _tmpOwner_1 = null
          }
          val _tmpDealCustomFields_1: MutableList<DealCustomFieldPair>
          val _tmpDealCustomFields_2: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpDealCustomFields_2 = null
          } else {
            _tmpDealCustomFields_2 = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_tmpDealCustomFields_2 != null) {
            // For a non-null localId the list exists because the first pass created it. The error
            // branch throws IllegalStateException only if that rule is broken.
            _tmpDealCustomFields_1 = _collectionDealCustomFields.get(_tmpDealCustomFields_2) ?:
                error("Required value was null.")
          } else {
            // A deal row with a NULL localId gets a fresh empty list that is not stored in the
            // map.
            _tmpDealCustomFields_1 = ArrayList<DealCustomFieldPair>()
          }
          val _tmpOrg_1: OrganizationSaveModel?
          val _tmpOrg_2: Long?
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpOrg_2 = null
          } else {
            _tmpOrg_2 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_tmpOrg_2 != null) {
            // The same OrganizationSaveModel instance is returned for every deal with this
            // organizationLocalId, so those bundles share it.
            _tmpOrg_1 = _collectionOrg.get(_tmpOrg_2)
          } else {
            _tmpOrg_1 = null
          }
          val _tmpPerson_1: PersonSyncRecord?
          val _tmpPerson_2: Long?
          if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
            _tmpPerson_2 = null
          } else {
            _tmpPerson_2 = _stmt.getLong(_cursorIndexOfPersonLocalId)
          }
          if (_tmpPerson_2 != null) {
            _tmpPerson_1 = _collectionPerson.get(_tmpPerson_2)
          } else {
            _tmpPerson_1 = null
          }
          val _tmpPipeline_1: PipelineRoom?
          val _tmpPipeline_2: Long?
          if (_stmt.isNull(_cursorIndexOfPipelineLocalId)) {
            _tmpPipeline_2 = null
          } else {
            _tmpPipeline_2 = _stmt.getLong(_cursorIndexOfPipelineLocalId)
          }
          if (_tmpPipeline_2 != null) {
            // The pipeline lookup works like the others; a missing pipelines row gives a null
            // pipeline.
            _tmpPipeline_1 = _collectionPipeline.get(_tmpPipeline_2)
          } else {
            _tmpPipeline_1 = null
          }
          val _item_1: DealBundle
          // The bundle keeps references to objects in the nested maps, not copies, so two deals
          // with the same personLocalId share one PersonSyncRecord.
          _item_1 =
              DealBundle(_tmpEntityRoom,_tmpOwner_1,_tmpDealCustomFields_1,_tmpOrg_1,_tmpPerson_1,_tmpPipeline_1)
          // Replaces the caller's null placeholder for this deal id.
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by leads.localId with LeadRoom rows in a single pass, because no nested
   * relation of a lead is loaded here. A lead id with no row keeps null.
   */
  internal fun loadLeads(
    _connection: SQLiteConnection,
    _map: LongSparseArray<LeadRoom?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<LeadRoom?> ->
        loadLeads(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 26 columns, read by position below and passed to the LeadRoom constructor in this
    // same order.
    _stringBuilder.append("SELECT `localId`,`jalvolorId`,`objectState`,`title`,`ownerId`,`labelIds`,`amount`,`currency`,`personId`,`personLocalId`,`personName`,`organizationId`,`organizationLocalId`,`organizationName`,`isArchived`,`source`,`seen`,`nextActivityId`,`nextActivityDate`,`nextActivityTime`,`addTime`,`updateTime`,`emailBCC`,`visibleTo`,`isActive`,`lastRefresh` FROM `leads` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      // The match column is localId at position 0.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfJalvolorId: Int = 1

      val _cursorIndexOfObjectState: Int = 2

      val _cursorIndexOfTitle: Int = 3

      val _cursorIndexOfOwnerId: Int = 4

      val _cursorIndexOfLabelIds: Int = 5

      val _cursorIndexOfAmount: Int = 6

      val _cursorIndexOfCurrency: Int = 7

      val _cursorIndexOfPersonId: Int = 8

      val _cursorIndexOfPersonLocalId: Int = 9

      val _cursorIndexOfPersonName: Int = 10

      val _cursorIndexOfOrganizationId: Int = 11

      val _cursorIndexOfOrganizationLocalId: Int = 12

      val _cursorIndexOfOrganizationName: Int = 13

      val _cursorIndexOfIsArchived: Int = 14

      val _cursorIndexOfSource: Int = 15

      val _cursorIndexOfSeen: Int = 16

      val _cursorIndexOfNextActivityId: Int = 17

      val _cursorIndexOfNextActivityDate: Int = 18

      val _cursorIndexOfNextActivityTime: Int = 19

      val _cursorIndexOfAddTime: Int = 20

      val _cursorIndexOfUpdateTime: Int = 21

      val _cursorIndexOfEmailBCC: Int = 22

      val _cursorIndexOfVisibleTo: Int = 23

      val _cursorIndexOfIsActive: Int = 24

      val _cursorIndexOfLastRefresh: Int = 25

      while (_stmt.step()) {
        // localId is treated as non-null here: each stepped row is read with getLong and checked
        // against the map.
        val _key: Long
        _key = _stmt.getLong(_itemKeyIndex)
        if (_map.containsKey(_key)) {
          val _tmpId: Long?
          val _tmpId_1: Long
          // The id goes through a non-null intermediate before reaching the nullable _tmpId, so
          // LeadRoom receives a present id.
          _tmpId_1 = _stmt.getLong(_cursorIndexOfLocalId)
          _tmpId = _tmpId_1
          val _tmpJalvolorId: String?
          if (_stmt.isNull(_cursorIndexOfJalvolorId)) {
            _tmpJalvolorId = null
          } else {
            _tmpJalvolorId = _stmt.getText(_cursorIndexOfJalvolorId)
          }
          val _tmpObjectState: Int
          // objectState, title, labelIds, isArchived, source, seen, addTime, updateTime and
          // lastRefresh are read without NULL checks, and LeadRoom receives them as non-null
          // values.
          _tmpObjectState = _stmt.getLong(_cursorIndexOfObjectState).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpOwnerId: Long?
          if (_stmt.isNull(_cursorIndexOfOwnerId)) {
            _tmpOwnerId = null
          } else {
            _tmpOwnerId = _stmt.getLong(_cursorIndexOfOwnerId)
          }
          val _tmpLabelIds: String
          _tmpLabelIds = _stmt.getText(_cursorIndexOfLabelIds)
          val _tmpAmount: Double?
          if (_stmt.isNull(_cursorIndexOfAmount)) {
            _tmpAmount = null
          } else {
            // amount is a floating-point value and keeps NULL as null.
            _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_cursorIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_cursorIndexOfCurrency)
          }
          val _tmpPersonId: Long?
          if (_stmt.isNull(_cursorIndexOfPersonId)) {
            _tmpPersonId = null
          } else {
            _tmpPersonId = _stmt.getLong(_cursorIndexOfPersonId)
          }
          val _tmpPersonLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
            _tmpPersonLocalId = null
          } else {
            _tmpPersonLocalId = _stmt.getLong(_cursorIndexOfPersonLocalId)
          }
          val _tmpPersonName: String?
          if (_stmt.isNull(_cursorIndexOfPersonName)) {
            _tmpPersonName = null
          } else {
            _tmpPersonName = _stmt.getText(_cursorIndexOfPersonName)
          }
          val _tmpOrganizationId: Long?
          if (_stmt.isNull(_cursorIndexOfOrganizationId)) {
            _tmpOrganizationId = null
          } else {
            _tmpOrganizationId = _stmt.getLong(_cursorIndexOfOrganizationId)
          }
          val _tmpOrganizationLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpOrganizationLocalId = null
          } else {
            _tmpOrganizationLocalId = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          val _tmpOrganizationName: String?
          if (_stmt.isNull(_cursorIndexOfOrganizationName)) {
            _tmpOrganizationName = null
          } else {
            _tmpOrganizationName = _stmt.getText(_cursorIndexOfOrganizationName)
          }
          val _tmpIsArchived: Boolean
          // Stored flags: 0 gives false, any other value true.
          _tmpIsArchived = _stmt.getLong(_cursorIndexOfIsArchived).toInt() != 0
          val _tmpSource: String
          _tmpSource = _stmt.getText(_cursorIndexOfSource)
          val _tmpSeen: Boolean
          _tmpSeen = _stmt.getLong(_cursorIndexOfSeen).toInt() != 0
          val _tmpNextActivityId: Long?
          if (_stmt.isNull(_cursorIndexOfNextActivityId)) {
            _tmpNextActivityId = null
          } else {
            _tmpNextActivityId = _stmt.getLong(_cursorIndexOfNextActivityId)
          }
          val _tmpNextActivityDate: String?
          if (_stmt.isNull(_cursorIndexOfNextActivityDate)) {
            _tmpNextActivityDate = null
          } else {
            _tmpNextActivityDate = _stmt.getText(_cursorIndexOfNextActivityDate)
          }
          val _tmpNextActivityTime: String?
          if (_stmt.isNull(_cursorIndexOfNextActivityTime)) {
            _tmpNextActivityTime = null
          } else {
            _tmpNextActivityTime = _stmt.getText(_cursorIndexOfNextActivityTime)
          }
          val _tmpAddTime: Long
          // addTime and updateTime are read as integer values here, while deals store their times
          // as text.
          _tmpAddTime = _stmt.getLong(_cursorIndexOfAddTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_cursorIndexOfUpdateTime)
          val _tmpEmailBCC: String?
          if (_stmt.isNull(_cursorIndexOfEmailBCC)) {
            _tmpEmailBCC = null
          } else {
            _tmpEmailBCC = _stmt.getText(_cursorIndexOfEmailBCC)
          }
          val _tmpVisibleTo: Int?
          if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
            _tmpVisibleTo = null
          } else {
            // visibleTo is narrowed from Long to Int. isActive below stays nullable, so NULL gives
            // null instead of false.
            _tmpVisibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
          }
          val _tmpIsActive: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_cursorIndexOfIsActive).toInt()
            _tmpIsActive = _tmp != 0
          }
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
          val _item_1: LeadRoom
          // Constructor arguments follow the column order of the SELECT above.
          _item_1 =
              LeadRoom(_tmpId,_tmpJalvolorId,_tmpObjectState,_tmpTitle,_tmpOwnerId,_tmpLabelIds,_tmpAmount,_tmpCurrency,_tmpPersonId,_tmpPersonLocalId,_tmpPersonName,_tmpOrganizationId,_tmpOrganizationLocalId,_tmpOrganizationName,_tmpIsArchived,_tmpSource,_tmpSeen,_tmpNextActivityId,_tmpNextActivityDate,_tmpNextActivityTime,_tmpAddTime,_tmpUpdateTime,_tmpEmailBCC,_tmpVisibleTo,_tmpIsActive,_tmpLastRefresh)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by organizations.localId with OrganizationSaveModel objects that hold the
   * row, its owner and its custom field pairs. It uses the same two-pass scheme as loadDeals, with
   * two relations. Called from readActivityRelations, loadDeals, loadPersons and loadActivities,
   * each time with that caller's own map.
   */
  internal fun loadOrganizations(
    _connection: SQLiteConnection,
    _map: LongSparseArray<OrganizationSaveModel?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    // More than 999 organization ids are loaded in batches; each batch makes its own owner and
    // custom field queries.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<OrganizationSaveModel?> ->
        loadOrganizations(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 22 columns at positions 0 to 21, with ownerLocalId at 18.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`address`,`email`,`name`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`isActive`,`labelId`,`labelIds`,`nameSearchField`,`state`,`ownerName`,`placeId`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`ownerLocalId`,`phone`,`visibleTo`,`lastRefresh` FROM `organizations` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfAddress: Int = 2

      val _cursorIndexOfEmail: Int = 3

      val _cursorIndexOfName: Int = 4

      val _cursorIndexOfAddressLatitude: Int = 5

      val _cursorIndexOfAddressLongitude: Int = 6

      val _cursorIndexOfDropboxAddress: Int = 7

      val _cursorIndexOfIsActive: Int = 8

      val _cursorIndexOfLabelId: Int = 9

      val _cursorIndexOfLabelIds: Int = 10

      val _cursorIndexOfNameSearchField: Int = 11

      val _cursorIndexOfState: Int = 12

      val _cursorIndexOfOwnerName: Int = 13

      val _cursorIndexOfPlaceId: Int = 14

      val _cursorIndexOfUpdateTime: Int = 15

      val _cursorIndexOfDeleteTime: Int = 16

      val _cursorIndexOfDeleteTimeInMilliseconds: Int = 17

      val _cursorIndexOfOwnerLocalId: Int = 18

      val _cursorIndexOfPhone: Int = 19

      val _cursorIndexOfVisibleTo: Int = 20

      val _cursorIndexOfLastRefresh: Int = 21

      // Owner ids and custom field lists are gathered in the first pass, as in loadDeals.
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()

      val _collectionOrganizationCustomFields: LongSparseArray<MutableList<OrganizationCustomFieldPair>?> =
          LongSparseArray<MutableList<OrganizationCustomFieldPair>?>()

      // First pass: reads only ownerLocalId and localId.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _collectionOwner.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_cursorIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfLocalId)
        }
        if (_tmpKey_1 != null) {
          if (!_collectionOrganizationCustomFields.containsKey(_tmpKey_1)) {
            // Every organization row with a localId gets an empty list, so an organization without
            // custom fields ends with an empty list instead of null.
            _collectionOrganizationCustomFields.put(_tmpKey_1, ArrayList<OrganizationCustomFieldPair>())
          }
        }
      }

      // Rewinds the statement with its bindings kept, so the second loop sees the same rows.
      _stmt.reset()

      // Both loads must complete before the second pass reads from their maps.
      loadUsers(_connection, _collectionOwner)

      loadOrganizationCustomFields(_connection, _collectionOrganizationCustomFields)

      // Second pass: builds an OrganizationSaveModel for each requested localId.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpEntityRoom: OrganizationRoom = OrganizationRoom()
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpEntityRoom.localId = null
          } else {
            _tmpEntityRoom.localId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpEntityRoom.remoteId = null
          } else {
            _tmpEntityRoom.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          if (_stmt.isNull(_cursorIndexOfAddress)) {
            _tmpEntityRoom.address = null
          } else {
            _tmpEntityRoom.address = _stmt.getText(_cursorIndexOfAddress)
          }
          if (_stmt.isNull(_cursorIndexOfEmail)) {
            _tmpEntityRoom.email = null
          } else {
            _tmpEntityRoom.email = _stmt.getText(_cursorIndexOfEmail)
          }
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpEntityRoom.name = null
          } else {
            _tmpEntityRoom.name = _stmt.getText(_cursorIndexOfName)
          }
          if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
            _tmpEntityRoom.addressLatitude = null
          } else {
            // Latitude and longitude are read as Doubles; NULL stays null.
            _tmpEntityRoom.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
          }
          if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
            _tmpEntityRoom.addressLongitude = null
          } else {
            _tmpEntityRoom.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
          }
          if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
            _tmpEntityRoom.dropboxAddress = null
          } else {
            _tmpEntityRoom.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
          }
          // isActive is read without a NULL check: 0 gives false, any other value true.
          _tmpEntityRoom.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfLabelId)) {
            _tmpEntityRoom.labelId = null
          } else {
            _tmpEntityRoom.labelId = _stmt.getLong(_cursorIndexOfLabelId)
          }
          if (_stmt.isNull(_cursorIndexOfLabelIds)) {
            _tmpEntityRoom.labelIds = null
          } else {
            _tmpEntityRoom.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
          }
          if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
            _tmpEntityRoom.nameSearchField = null
          } else {
            _tmpEntityRoom.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
          }
          if (_stmt.isNull(_cursorIndexOfState)) {
            _tmpEntityRoom.state = null
          } else {
            // state is narrowed from Long to Int.
            _tmpEntityRoom.state = _stmt.getLong(_cursorIndexOfState).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfOwnerName)) {
            _tmpEntityRoom.ownerName = null
          } else {
            _tmpEntityRoom.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
          }
          if (_stmt.isNull(_cursorIndexOfPlaceId)) {
            _tmpEntityRoom.placeId = null
          } else {
            _tmpEntityRoom.placeId = _stmt.getText(_cursorIndexOfPlaceId)
          }
          if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
            _tmpEntityRoom.updateTime = null
          } else {
            _tmpEntityRoom.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
          }
          if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
            _tmpEntityRoom.deleteTime = null
          } else {
            _tmpEntityRoom.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
          }
          if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
            _tmpEntityRoom.deleteTimeInMilliseconds = null
          } else {
            // deleteTimeInMilliseconds is a Long, while deleteTime is text.
            _tmpEntityRoom.deleteTimeInMilliseconds =
                _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
          }
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpEntityRoom.ownerLocalId = null
          } else {
            _tmpEntityRoom.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfPhone)) {
            _tmpEntityRoom.phone = null
          } else {
            _tmpEntityRoom.phone = _stmt.getText(_cursorIndexOfPhone)
          }
          if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
            _tmpEntityRoom.visibleTo = null
          } else {
            // visibleTo is narrowed to Int here, while persons keep it as a Long.
            _tmpEntityRoom.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
          }
          // lastRefresh is read as a non-null Long.
          _tmpEntityRoom.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
          val _tmpOwner_1: UserRoom?
          val _tmpOwner_2: Long?
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpOwner_2 = null
          } else {
            _tmpOwner_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_tmpOwner_2 != null) {
            // A missing users row gives a null owner.
            _tmpOwner_1 = _collectionOwner.get(_tmpOwner_2)
          } else {
            _tmpOwner_1 = null
          }
          val _tmpOrganizationCustomFields_1: MutableList<OrganizationCustomFieldPair>
          val _tmpOrganizationCustomFields_2: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpOrganizationCustomFields_2 = null
          } else {
            _tmpOrganizationCustomFields_2 = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_tmpOrganizationCustomFields_2 != null) {
            // The list exists for any non-null localId because the first pass created it;
            // otherwise an IllegalStateException is thrown.
            _tmpOrganizationCustomFields_1 =
                _collectionOrganizationCustomFields.get(_tmpOrganizationCustomFields_2)
                ?:
                error("Required value was null.")
          } else {
            _tmpOrganizationCustomFields_1 = ArrayList<OrganizationCustomFieldPair>()
          }
          val _item_1: OrganizationSaveModel
          // The model keeps the list filled by loadOrganizationCustomFields, not a copy.
          _item_1 = OrganizationSaveModel(_tmpEntityRoom,_tmpOwner_1,_tmpOrganizationCustomFields_1)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by persons.localId with PersonSyncRecord objects holding the person row, its
   * owner, its custom field pairs and its organization. Organizations come through
   * loadOrganizations, which loads their owners and custom fields as well, so one call reaches
   * users, two custom field tables and their declarations.
   */
  internal fun loadPersons(
    _connection: SQLiteConnection,
    _map: LongSparseArray<PersonSyncRecord?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    // More than 999 person ids run in batches of up to 999, each with its own nested queries.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<PersonSyncRecord?> ->
        loadPersons(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 25 columns at positions 0 to 24, with organizationLocalId at 13 and ownerLocalId at
    // 14.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`objectState`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`emails`,`ims`,`isActive`,`labelId`,`labelIds`,`name`,`nameSearchField`,`organizationLocalId`,`ownerLocalId`,`ownerName`,`phones`,`phonesSearchField`,`imageId`,`postalAddress`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`visibleTo`,`lastRefresh` FROM `persons` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfObjectState: Int = 2

      val _cursorIndexOfAddressLatitude: Int = 3

      val _cursorIndexOfAddressLongitude: Int = 4

      val _cursorIndexOfDropboxAddress: Int = 5

      val _cursorIndexOfEmails: Int = 6

      val _cursorIndexOfIms: Int = 7

      val _cursorIndexOfIsActive: Int = 8

      val _cursorIndexOfLabelId: Int = 9

      val _cursorIndexOfLabelIds: Int = 10

      val _cursorIndexOfName: Int = 11

      val _cursorIndexOfNameSearchField: Int = 12

      val _cursorIndexOfOrganizationLocalId: Int = 13

      val _cursorIndexOfOwnerLocalId: Int = 14

      val _cursorIndexOfOwnerName: Int = 15

      val _cursorIndexOfPhones: Int = 16

      val _cursorIndexOfPhonesSearchField: Int = 17

      val _cursorIndexOfImageId: Int = 18

      val _cursorIndexOfPostalAddress: Int = 19

      val _cursorIndexOfUpdateTime: Int = 20

      val _cursorIndexOfDeleteTime: Int = 21

      val _cursorIndexOfDeleteTimeInMilliseconds: Int = 22

      val _cursorIndexOfVisibleTo: Int = 23

      val _cursorIndexOfLastRefresh: Int = 24

      // Three relation maps are filled during the first pass and completed before the second.
      val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()

      val _collectionPersonCustomFields: LongSparseArray<MutableList<PersonCustomFieldPair>?> =
          LongSparseArray<MutableList<PersonCustomFieldPair>?>()

      val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> =
          LongSparseArray<OrganizationSaveModel?>()

      // First pass: collects owner ids, creates a custom field list per person, and collects
      // organization ids.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _collectionOwner.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_cursorIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfLocalId)
        }
        if (_tmpKey_1 != null) {
          if (!_collectionPersonCustomFields.containsKey(_tmpKey_1)) {
            // An empty list for each person keeps the later get non-null and gives a person
            // without custom fields an empty list.
            _collectionPersonCustomFields.put(_tmpKey_1, ArrayList<PersonCustomFieldPair>())
          }
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          // Organization ids shared by several persons are stored once and loaded once in this
          // call.
          _collectionOrganization.put(_tmpKey_2, null)
        }
      }

      // Rewinds while keeping the bound person ids.
      _stmt.reset()

      // The three nested loads run before the second pass reads their results.
      loadUsers(_connection, _collectionOwner)

      loadPersonCustomFields(_connection, _collectionPersonCustomFields)

      loadOrganizations(_connection, _collectionOrganization)

      // Second pass: builds a PersonSyncRecord for each requested localId.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          // PersonRoom is filled through its mutable properties.
          val _tmpPerson: PersonRoom = PersonRoom()
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpPerson.localId = null
          } else {
            _tmpPerson.localId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpPerson.remoteId = null
          } else {
            _tmpPerson.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          if (_stmt.isNull(_cursorIndexOfObjectState)) {
            _tmpPerson.objectState = null
          } else {
            _tmpPerson.objectState = _stmt.getLong(_cursorIndexOfObjectState).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
            _tmpPerson.addressLatitude = null
          } else {
            _tmpPerson.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
          }
          if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
            _tmpPerson.addressLongitude = null
          } else {
            _tmpPerson.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
          }
          if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
            _tmpPerson.dropboxAddress = null
          } else {
            _tmpPerson.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
          }
          if (_stmt.isNull(_cursorIndexOfEmails)) {
            _tmpPerson.emails = null
          } else {
            // emails, ims and phones are kept as stored text and not parsed here.
            _tmpPerson.emails = _stmt.getText(_cursorIndexOfEmails)
          }
          if (_stmt.isNull(_cursorIndexOfIms)) {
            _tmpPerson.ims = null
          } else {
            _tmpPerson.ims = _stmt.getText(_cursorIndexOfIms)
          }
          // isActive is read without a NULL check and turned into a boolean through != 0.
          _tmpPerson.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfLabelId)) {
            _tmpPerson.labelId = null
          } else {
            _tmpPerson.labelId = _stmt.getLong(_cursorIndexOfLabelId)
          }
          if (_stmt.isNull(_cursorIndexOfLabelIds)) {
            _tmpPerson.labelIds = null
          } else {
            _tmpPerson.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
          }
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpPerson.name = null
          } else {
            _tmpPerson.name = _stmt.getText(_cursorIndexOfName)
          }
          if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
            _tmpPerson.nameSearchField = null
          } else {
            _tmpPerson.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
          }
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpPerson.organizationLocalId = null
          } else {
            _tmpPerson.organizationLocalId = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpPerson.ownerLocalId = null
          } else {
            _tmpPerson.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfOwnerName)) {
            _tmpPerson.ownerName = null
          } else {
            _tmpPerson.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
          }
          if (_stmt.isNull(_cursorIndexOfPhones)) {
            _tmpPerson.phones = null
          } else {
            _tmpPerson.phones = _stmt.getText(_cursorIndexOfPhones)
          }
          if (_stmt.isNull(_cursorIndexOfPhonesSearchField)) {
            _tmpPerson.phonesSearchField = null
          } else {
            _tmpPerson.phonesSearchField = _stmt.getText(_cursorIndexOfPhonesSearchField)
          }
          if (_stmt.isNull(_cursorIndexOfImageId)) {
            _tmpPerson.imageId = null
          } else {
            // imageId is read as a Long.
            _tmpPerson.imageId = _stmt.getLong(_cursorIndexOfImageId)
          }
          if (_stmt.isNull(_cursorIndexOfPostalAddress)) {
            _tmpPerson.postalAddress = null
          } else {
            _tmpPerson.postalAddress = _stmt.getText(_cursorIndexOfPostalAddress)
          }
          if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
            _tmpPerson.updateTime = null
          } else {
            _tmpPerson.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
          }
          if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
            _tmpPerson.deleteTime = null
          } else {
            _tmpPerson.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
          }
          if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
            _tmpPerson.deleteTimeInMilliseconds = null
          } else {
            _tmpPerson.deleteTimeInMilliseconds =
                _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
          }
          if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
            _tmpPerson.visibleTo = null
          } else {
            // visibleTo stays a Long here, while organizations narrow it to Int.
            _tmpPerson.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo)
          }
          // lastRefresh is read as a non-null Long.
          _tmpPerson.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
          val _tmpOwner_1: UserRoom?
          val _tmpOwner_2: Long?
          if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
            _tmpOwner_2 = null
          } else {
            _tmpOwner_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
          }
          if (_tmpOwner_2 != null) {
            // A missing users row gives a null owner.
            _tmpOwner_1 = _collectionOwner.get(_tmpOwner_2)
          } else {
            _tmpOwner_1 = null
          }
          val _tmpPersonCustomFields_1: MutableList<PersonCustomFieldPair>
          val _tmpPersonCustomFields_2: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpPersonCustomFields_2 = null
          } else {
            _tmpPersonCustomFields_2 = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_tmpPersonCustomFields_2 != null) {
            // The list exists because the first pass created it for every non-null localId.
            _tmpPersonCustomFields_1 = _collectionPersonCustomFields.get(_tmpPersonCustomFields_2) ?:
                error("Required value was null.")
          } else {
            _tmpPersonCustomFields_1 = ArrayList<PersonCustomFieldPair>()
          }
          val _tmpOrganization_1: OrganizationSaveModel?
          val _tmpOrganization_2: Long?
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpOrganization_2 = null
          } else {
            _tmpOrganization_2 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_tmpOrganization_2 != null) {
            // A person whose organization id matched no row gets a null organization.
            _tmpOrganization_1 = _collectionOrganization.get(_tmpOrganization_2)
          } else {
            _tmpOrganization_1 = null
          }
          val _item_1: PersonSyncRecord
          // The record holds references into the nested maps, so persons of one organization share
          // its OrganizationSaveModel.
          _item_1 =
              PersonSyncRecord(_tmpPerson,_tmpOwner_1,_tmpPersonCustomFields_1,_tmpOrganization_1)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by pipelines.localId with PipelineRoom rows for deal bundles. A pipeline id
   * with no row keeps null.
   */
  internal fun loadPipelines(
    _connection: SQLiteConnection,
    _map: LongSparseArray<PipelineRoom?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    // Batches of up to 999 ids, copied back into this map.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<PipelineRoom?> ->
        loadPipelines(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 8 columns at positions 0 to 7; the match column localId is at 0.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`orderN`,`isSelected`,`restrictedUsers`,`dealProbability` FROM `pipelines` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfIsActive: Int = 2

      val _cursorIndexOfName: Int = 3

      val _cursorIndexOfOrderN: Int = 4

      val _cursorIndexOfIsSelected: Int = 5

      val _cursorIndexOfRestrictedUsers: Int = 6

      val _cursorIndexOfDealProbability: Int = 7

      // One pass is enough because a pipeline has no nested relation here.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          val _tmpIsActive: Boolean
          // isActive, name, orderN, isSelected and dealProbability are read without NULL checks,
          // so PipelineRoom receives non-null values.
          _tmpIsActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
          val _tmpName: String
          _tmpName = _stmt.getText(_cursorIndexOfName)
          val _tmpOrderN: Int
          // orderN is narrowed from Long to Int.
          _tmpOrderN = _stmt.getLong(_cursorIndexOfOrderN).toInt()
          val _tmpIsSelected: Boolean
          _tmpIsSelected = _stmt.getLong(_cursorIndexOfIsSelected).toInt() != 0
          val _tmpRestrictedUsers: List<Long?>?
          val _tmp: String?
          if (_stmt.isNull(_cursorIndexOfRestrictedUsers)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_cursorIndexOfRestrictedUsers)
          }
          // The stored restrictedUsers text, or null for NULL, is turned into a list by
          // listConverter.
          _tmpRestrictedUsers = listConverter.parseLongList(_tmp)
          val _tmpDealProbability: Boolean
          // dealProbability is stored as an integer and becomes a boolean through != 0.
          _tmpDealProbability = _stmt.getLong(_cursorIndexOfDealProbability).toInt() != 0
          val _item_1: PipelineRoom
          _item_1 =
              PipelineRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpOrderN,_tmpIsSelected,_tmpRestrictedUsers,_tmpDealProbability)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by activities.localId with ActivitySaveModel objects holding the activity
   * row plus its assigned user, organization, person, deal, lead and activity type. It has the
   * widest fan-out of the loaders, because its nested loadDeals loads organizations, persons,
   * users, pipelines and deal custom fields again. It is private and called only from
   * readActivityRelations.
   */
  private fun loadActivities(
    _connection: SQLiteConnection,
    _map: LongSparseArray<ActivitySaveModel?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    // More than 999 activity ids run in batches, and each batch repeats the full nested loading.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<ActivitySaveModel?> ->
        loadActivities(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 25 columns at positions 0 to 24, with activityTypeKey at 7, the four related local
    // ids at 16 to 19 and assignedToUserId at 22.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`objectState`,`subject`,`durationInSeconds`,`note`,`isDone`,`activityTypeKey`,`isActive`,`start`,`isAllDay`,`markedAsDoneTime`,`description`,`location`,`isBusy`,`subjectSearchField`,`organizationLocalId`,`personLocalId`,`dealLocalId`,`leadLocalId`,`projectRemoteId`,`audioNoteLocalId`,`assignedToUserId`,`lastRefresh`,`priority` FROM `activities` WHERE `localId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfObjectState: Int = 2

      val _cursorIndexOfSubject: Int = 3

      val _cursorIndexOfDurationInSeconds: Int = 4

      val _cursorIndexOfNote: Int = 5

      val _cursorIndexOfIsDone: Int = 6

      val _cursorIndexOfActivityTypeKey: Int = 7

      val _cursorIndexOfIsActive: Int = 8

      val _cursorIndexOfStart: Int = 9

      val _cursorIndexOfIsAllDay: Int = 10

      val _cursorIndexOfMarkedAsDoneTime: Int = 11

      val _cursorIndexOfDescription: Int = 12

      val _cursorIndexOfLocation: Int = 13

      val _cursorIndexOfIsBusy: Int = 14

      val _cursorIndexOfSubjectSearchField: Int = 15

      val _cursorIndexOfOrganizationLocalId: Int = 16

      val _cursorIndexOfPersonLocalId: Int = 17

      val _cursorIndexOfDealLocalId: Int = 18

      val _cursorIndexOfLeadLocalId: Int = 19

      val _cursorIndexOfProjectRemoteId: Int = 20

      val _cursorIndexOfAudioNoteLocalId: Int = 21

      val _cursorIndexOfAssignedToUserId: Int = 22

      val _cursorIndexOfLastRefresh: Int = 23

      val _cursorIndexOfPriority: Int = 24

      // The assignee map is filled from assignedToUserId and loaded through loadUsers.
      val _collectionAssignedToUser: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()

      val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> =
          LongSparseArray<OrganizationSaveModel?>()

      val _collectionPerson: LongSparseArray<PersonSyncRecord?> =
          LongSparseArray<PersonSyncRecord?>()

      val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()

      val _collectionLead: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()

      // This map is an ArrayMap keyed by text, because activities refer to their type by
      // activityTypeKey and not by a numeric id.
      val _collectionType: ArrayMap<String, ActivityTypeRoom?> = ArrayMap<String, ActivityTypeRoom?>()

      // First pass: collects six kinds of related ids from each row.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_cursorIndexOfAssignedToUserId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_cursorIndexOfAssignedToUserId)
        }
        if (_tmpKey != null) {
          // A NULL assignedToUserId adds nothing, so unassigned activities cause no user lookup.
          _collectionAssignedToUser.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
        }
        if (_tmpKey_1 != null) {
          _collectionOrganization.put(_tmpKey_1, null)
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_cursorIndexOfPersonLocalId)
        }
        if (_tmpKey_2 != null) {
          _collectionPerson.put(_tmpKey_2, null)
        }
        val _tmpKey_3: Long?
        if (_stmt.isNull(_cursorIndexOfDealLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_cursorIndexOfDealLocalId)
        }
        if (_tmpKey_3 != null) {
          // Deal ids go to loadDeals, which builds full bundles with their own nested relations.
          _collectionDeal.put(_tmpKey_3, null)
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_cursorIndexOfLeadLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_cursorIndexOfLeadLocalId)
        }
        if (_tmpKey_4 != null) {
          _collectionLead.put(_tmpKey_4, null)
        }
        val _tmpKey_5: String?
        if (_stmt.isNull(_cursorIndexOfActivityTypeKey)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getText(_cursorIndexOfActivityTypeKey)
        }
        if (_tmpKey_5 != null) {
          // Type keys are stored as text, and equal keys from several activities are stored once.
          _collectionType.put(_tmpKey_5, null)
        }
      }

      // Rewinds with the activity id bindings kept.
      _stmt.reset()

      // All six loads must finish before the second pass reads from their maps. Each uses a
      // separate map, so the order among them does not matter.
      loadUsers(_connection, _collectionAssignedToUser)

      loadOrganizations(_connection, _collectionOrganization)

      loadPersons(_connection, _collectionPerson)

      loadDeals(_connection, _collectionDeal)

      loadLeads(_connection, _collectionLead)

      // Loads by text key through loadActivityTypes, the only loader that takes an ArrayMap.
      loadActivityTypes(_connection, _collectionType)

      // Second pass: builds an ActivitySaveModel for each requested localId.
      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          // ActivityRoom is filled through its mutable properties.
          val _tmpEntityRoom: ActivityRoom = ActivityRoom()
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpEntityRoom.localId = null
          } else {
            _tmpEntityRoom.localId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpEntityRoom.remoteId = null
          } else {
            _tmpEntityRoom.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          if (_stmt.isNull(_cursorIndexOfObjectState)) {
            _tmpEntityRoom.objectState = null
          } else {
            _tmpEntityRoom.objectState = _stmt.getLong(_cursorIndexOfObjectState).toInt()
          }
          if (_stmt.isNull(_cursorIndexOfSubject)) {
            _tmpEntityRoom.subject = null
          } else {
            _tmpEntityRoom.subject = _stmt.getText(_cursorIndexOfSubject)
          }
          if (_stmt.isNull(_cursorIndexOfDurationInSeconds)) {
            _tmpEntityRoom.durationInSeconds = null
          } else {
            _tmpEntityRoom.durationInSeconds = _stmt.getLong(_cursorIndexOfDurationInSeconds)
          }
          if (_stmt.isNull(_cursorIndexOfNote)) {
            _tmpEntityRoom.note = null
          } else {
            _tmpEntityRoom.note = _stmt.getText(_cursorIndexOfNote)
          }
          // isDone is read without a NULL check: 0 gives false, any other value true.
          _tmpEntityRoom.isDone = _stmt.getLong(_cursorIndexOfIsDone).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfActivityTypeKey)) {
            _tmpEntityRoom.activityTypeKey = null
          } else {
            _tmpEntityRoom.activityTypeKey = _stmt.getText(_cursorIndexOfActivityTypeKey)
          }
          _tmpEntityRoom.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfStart)) {
            _tmpEntityRoom.start = null
          } else {
            // start is read as a Long and keeps NULL as null.
            _tmpEntityRoom.start = _stmt.getLong(_cursorIndexOfStart)
          }
          // isAllDay and isBusy are non-null flags read the same way as isDone.
          _tmpEntityRoom.isAllDay = _stmt.getLong(_cursorIndexOfIsAllDay).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfMarkedAsDoneTime)) {
            _tmpEntityRoom.markedAsDoneTime = null
          } else {
            _tmpEntityRoom.markedAsDoneTime = _stmt.getLong(_cursorIndexOfMarkedAsDoneTime)
          }
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpEntityRoom.description = null
          } else {
            _tmpEntityRoom.description = _stmt.getText(_cursorIndexOfDescription)
          }
          if (_stmt.isNull(_cursorIndexOfLocation)) {
            _tmpEntityRoom.location = null
          } else {
            _tmpEntityRoom.location = _stmt.getText(_cursorIndexOfLocation)
          }
          _tmpEntityRoom.isBusy = _stmt.getLong(_cursorIndexOfIsBusy).toInt() != 0
          if (_stmt.isNull(_cursorIndexOfSubjectSearchField)) {
            _tmpEntityRoom.subjectSearchField = null
          } else {
            _tmpEntityRoom.subjectSearchField = _stmt.getText(_cursorIndexOfSubjectSearchField)
          }
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpEntityRoom.organizationLocalId = null
          } else {
            _tmpEntityRoom.organizationLocalId = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
            _tmpEntityRoom.personLocalId = null
          } else {
            _tmpEntityRoom.personLocalId = _stmt.getLong(_cursorIndexOfPersonLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfDealLocalId)) {
            _tmpEntityRoom.dealLocalId = null
          } else {
            _tmpEntityRoom.dealLocalId = _stmt.getLong(_cursorIndexOfDealLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfLeadLocalId)) {
            _tmpEntityRoom.leadLocalId = null
          } else {
            _tmpEntityRoom.leadLocalId = _stmt.getLong(_cursorIndexOfLeadLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfProjectRemoteId)) {
            _tmpEntityRoom.projectRemoteId = null
          } else {
            // projectRemoteId and audioNoteLocalId are copied into the row, but no related object
            // is loaded for them.
            _tmpEntityRoom.projectRemoteId = _stmt.getLong(_cursorIndexOfProjectRemoteId)
          }
          if (_stmt.isNull(_cursorIndexOfAudioNoteLocalId)) {
            _tmpEntityRoom.audioNoteLocalId = null
          } else {
            _tmpEntityRoom.audioNoteLocalId = _stmt.getLong(_cursorIndexOfAudioNoteLocalId)
          }
          if (_stmt.isNull(_cursorIndexOfAssignedToUserId)) {
            _tmpEntityRoom.assignedToUserId = null
          } else {
            _tmpEntityRoom.assignedToUserId = _stmt.getLong(_cursorIndexOfAssignedToUserId)
          }
          // lastRefresh is read as a non-null Long.
          _tmpEntityRoom.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmpEntityRoom.priority = null
          } else {
            // priority is narrowed to Int; NULL stays null.
            _tmpEntityRoom.priority = _stmt.getLong(_cursorIndexOfPriority).toInt()
          }
          val _tmpAssignedToUser_1: UserRoom?
          val _tmpAssignedToUser_2: Long?
          if (_stmt.isNull(_cursorIndexOfAssignedToUserId)) {
            _tmpAssignedToUser_2 = null
          } else {
            _tmpAssignedToUser_2 = _stmt.getLong(_cursorIndexOfAssignedToUserId)
          }
          if (_tmpAssignedToUser_2 != null) {
            // A missing users row gives a null assignee.
            _tmpAssignedToUser_1 = _collectionAssignedToUser.get(_tmpAssignedToUser_2)
          } else {
            _tmpAssignedToUser_1 = null
          }
          val _tmpOrganization_1: OrganizationSaveModel?
          val _tmpOrganization_2: Long?
          if (_stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
            _tmpOrganization_2 = null
          } else {
            _tmpOrganization_2 = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          }
          if (_tmpOrganization_2 != null) {
            _tmpOrganization_1 = _collectionOrganization.get(_tmpOrganization_2)
          } else {
            _tmpOrganization_1 = null
          }
          val _tmpPerson_1: PersonSyncRecord?
          val _tmpPerson_2: Long?
          if (_stmt.isNull(_cursorIndexOfPersonLocalId)) {
            _tmpPerson_2 = null
          } else {
            _tmpPerson_2 = _stmt.getLong(_cursorIndexOfPersonLocalId)
          }
          if (_tmpPerson_2 != null) {
            _tmpPerson_1 = _collectionPerson.get(_tmpPerson_2)
          } else {
            _tmpPerson_1 = null
          }
          val _tmpDeal_1: DealBundle?
          val _tmpDeal_2: Long?
          if (_stmt.isNull(_cursorIndexOfDealLocalId)) {
            _tmpDeal_2 = null
          } else {
            _tmpDeal_2 = _stmt.getLong(_cursorIndexOfDealLocalId)
          }
          if (_tmpDeal_2 != null) {
            // Returns the DealBundle that loadDeals built for this id, or null if no deals row had
            // it.
            _tmpDeal_1 = _collectionDeal.get(_tmpDeal_2)
          } else {
            _tmpDeal_1 = null
          }
          val _tmpLead_1: LeadRoom?
          val _tmpLead_2: Long?
          if (_stmt.isNull(_cursorIndexOfLeadLocalId)) {
            _tmpLead_2 = null
          } else {
            _tmpLead_2 = _stmt.getLong(_cursorIndexOfLeadLocalId)
          }
          if (_tmpLead_2 != null) {
            _tmpLead_1 = _collectionLead.get(_tmpLead_2)
          } else {
            _tmpLead_1 = null
          }
          val _tmpType_1: ActivityTypeRoom?
          val _tmpType_2: String?
          if (_stmt.isNull(_cursorIndexOfActivityTypeKey)) {
            _tmpType_2 = null
          } else {
            _tmpType_2 = _stmt.getText(_cursorIndexOfActivityTypeKey)
          }
          if (_tmpType_2 != null) {
            // The type is found by exact key text; an activity whose key has no activity_types row
            // gets a null type.
            _tmpType_1 = _collectionType.get(_tmpType_2)
          } else {
            _tmpType_1 = null
          }
          val _item_1: ActivitySaveModel
          // Constructor order: the activity row, then user, organization, person, deal, lead and
          // type.
          _item_1 =
              ActivitySaveModel(_tmpEntityRoom,_tmpAssignedToUser_1,_tmpOrganization_1,_tmpPerson_1,_tmpDeal_1,_tmpLead_1,_tmpType_1)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by the declaration's remoteId with PersonCustomFieldDeclarationRoom rows
   * from custom_fields_person_declaration. The keys are the customFieldRemoteId values that
   * loadPersonCustomFields read from person field rows. A remoteId with no declaration row keeps
   * null.
   */
  private fun loadPersonFieldDeclarations(
    _connection: SQLiteConnection,
    _map: LongSparseArray<PersonCustomFieldDeclarationRoom?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    // Declaration ids above 999 are loaded in batches and copied back.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<PersonCustomFieldDeclarationRoom?> ->
        loadPersonFieldDeclarations(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 20 columns, in the same names and order as the organization and deal declaration
    // queries.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_person_declaration` WHERE `remoteId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      // Matching is on remoteId at position 1, not on localId.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfIsAddVisible: Int = 2

      val _cursorIndexOfDataType: Int = 3

      val _cursorIndexOfIsImportant: Int = 4

      val _cursorIndexOfCustomFieldKey: Int = 5

      val _cursorIndexOfName: Int = 6

      val _cursorIndexOfOptions: Int = 7

      val _cursorIndexOfOrderNumber: Int = 8

      val _cursorIndexOfIsRequired: Int = 9

      val _cursorIndexOfImportantStages: Int = 10

      val _cursorIndexOfRequiredStages: Int = 11

      val _cursorIndexOfRequiredPipelinesWon: Int = 12

      val _cursorIndexOfRequiredPipelinesLost: Int = 13

      val _cursorIndexOfFormula: Int = 14

      val _cursorIndexOfIsShowInAllPipelines: Int = 15

      val _cursorIndexOfIsReadOnly: Int = 16

      val _cursorIndexOfIsHidden: Int = 17

      val _cursorIndexOfGroupId: Int = 18

      val _cursorIndexOfDescription: Int = 19

      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          val _tmpIsAddVisible: Boolean
          // isAddVisible and isImportant are read without NULL checks and converted through != 0.
          _tmpIsAddVisible = _stmt.getLong(_cursorIndexOfIsAddVisible).toInt() != 0
          val _tmpDataType: CustomFieldType?
          if (_stmt.isNull(_cursorIndexOfDataType)) {
            _tmpDataType = null
          } else {
            val _tmp: String
            _tmp = _stmt.getText(_cursorIndexOfDataType)
            // dataType text becomes a CustomFieldType through toFieldType, which throws for
            // unknown text and so aborts the whole search.
            _tmpDataType = toFieldType(_tmp)
          }
          val _tmpIsImportant: Boolean
          _tmpIsImportant = _stmt.getLong(_cursorIndexOfIsImportant).toInt() != 0
          val _tmpCustomFieldKey: String?
          if (_stmt.isNull(_cursorIndexOfCustomFieldKey)) {
            _tmpCustomFieldKey = null
          } else {
            _tmpCustomFieldKey = _stmt.getText(_cursorIndexOfCustomFieldKey)
          }
          val _tmpName: String?
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName)
          }
          val _tmpOptions: String?
          if (_stmt.isNull(_cursorIndexOfOptions)) {
            _tmpOptions = null
          } else {
            _tmpOptions = _stmt.getText(_cursorIndexOfOptions)
          }
          val _tmpOrderNumber: Int?
          if (_stmt.isNull(_cursorIndexOfOrderNumber)) {
            _tmpOrderNumber = null
          } else {
            // orderNumber is narrowed from Long to Int.
            _tmpOrderNumber = _stmt.getLong(_cursorIndexOfOrderNumber).toInt()
          }
          val _tmpIsRequired: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsRequired)) {
            _tmpIsRequired = null
          } else {
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_cursorIndexOfIsRequired).toInt()
            // isRequired and the three flags below are nullable: NULL gives null, 0 gives false,
            // and any other value true.
            _tmpIsRequired = _tmp_1 != 0
          }
          val _tmpImportantStages: List<Long?>?
          val _tmp_2: String?
          if (_stmt.isNull(_cursorIndexOfImportantStages)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfImportantStages)
          }
          // Each of the four list columns is converted by listConverter; a NULL column is passed
          // on as null.
          _tmpImportantStages = listConverter.parseLongList(_tmp_2)
          val _tmpRequiredStages: List<Long?>?
          val _tmp_3: String?
          if (_stmt.isNull(_cursorIndexOfRequiredStages)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfRequiredStages)
          }
          _tmpRequiredStages = listConverter.parseLongList(_tmp_3)
          val _tmpRequiredPipelinesWon: List<Long?>?
          val _tmp_4: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesWon)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_cursorIndexOfRequiredPipelinesWon)
          }
          _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_4)
          val _tmpRequiredPipelinesLost: List<Long?>?
          val _tmp_5: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesLost)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_cursorIndexOfRequiredPipelinesLost)
          }
          _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_5)
          val _tmpFormula: String?
          if (_stmt.isNull(_cursorIndexOfFormula)) {
            _tmpFormula = null
          } else {
            _tmpFormula = _stmt.getText(_cursorIndexOfFormula)
          }
          val _tmpIsShowInAllPipelines: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsShowInAllPipelines)) {
            _tmpIsShowInAllPipelines = null
          } else {
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_cursorIndexOfIsShowInAllPipelines).toInt()
            _tmpIsShowInAllPipelines = _tmp_6 != 0
          }
          val _tmpIsReadOnly: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsReadOnly)) {
            _tmpIsReadOnly = null
          } else {
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_cursorIndexOfIsReadOnly).toInt()
            _tmpIsReadOnly = _tmp_7 != 0
          }
          val _tmpIsHidden: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsHidden)) {
            _tmpIsHidden = null
          } else {
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_cursorIndexOfIsHidden).toInt()
            _tmpIsHidden = _tmp_8 != 0
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            // groupId is read as a Long and keeps NULL as null.
            _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription)
          }
          val _item_1: PersonCustomFieldDeclarationRoom
          // Constructor arguments follow the column order of the SELECT.
          _item_1 =
              PersonCustomFieldDeclarationRoom(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpIsShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends one PersonCustomFieldPair to each list in the map for every custom_fields_person row;
   * the map is keyed by personLocalId. Each pair joins the stored value with its declaration. The
   * caller creates an empty list per person before calling, so the results reach the caller
   * through those same list objects and nothing is returned.
   */
  private fun loadPersonCustomFields(
    _connection: SQLiteConnection,
    _map: LongSparseArray<MutableList<PersonCustomFieldPair>?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      // The true flag makes each batch carry the caller's list objects into the recursive call
      // without copying anything back, because the lists themselves are filled. With 1200 persons,
      // the first call fills 999 lists and the second fills 201.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap: LongSparseArray<MutableList<PersonCustomFieldPair>?> ->
        loadPersonCustomFields(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 5 columns; the match column personLocalId is at position 2.
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`personLocalId`,`keySuffix`,`value` FROM `custom_fields_person` WHERE `personLocalId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "personLocalId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfId: Int = 0

      val _cursorIndexOfCustomFieldRemoteId: Int = 1

      val _cursorIndexOfPersonLocalId: Int = 2

      val _cursorIndexOfKeySuffix: Int = 3

      val _cursorIndexOfValue: Int = 4

      // Declarations are keyed by customFieldRemoteId, which loadPersonFieldDeclarations matches
      // against its remoteId column.
      val _collectionDeclaration: LongSparseArray<PersonCustomFieldDeclarationRoom?> =
          LongSparseArray<PersonCustomFieldDeclarationRoom?>()

      // First pass reads only customFieldRemoteId. For example, ten field rows that share three
      // declarations give three keys, so each declaration is queried once.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
        _collectionDeclaration.put(_tmpKey, null)
      }

      // Rewinds with the person id bindings kept.
      _stmt.reset()

      // Must finish before the second pass so that each pair can receive its declaration.
      loadPersonFieldDeclarations(_connection, _collectionDeclaration)

      // Second pass: rows are appended in the order they are stepped, so a person with four field
      // rows ends with four pairs.
      while (_stmt.step()) {
        val _key: Long
        _key = _stmt.getLong(_itemKeyIndex)
        // get returns the caller's own list, so the add below changes what the caller's record
        // will hold.
        val _values: MutableList<PersonCustomFieldPair>? = _map.get(_key)
        if (_values != null) {
          val _item_1: PersonCustomFieldRoom
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          val _tmpPersonLocalId: Long
          _tmpPersonLocalId = _stmt.getLong(_cursorIndexOfPersonLocalId)
          val _tmpKeySuffix: String
          // keySuffix is read as non-null text; value keeps NULL as null.
          _tmpKeySuffix = _stmt.getText(_cursorIndexOfKeySuffix)
          val _tmpValue: String?
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue)
          }
          _item_1 =
              PersonCustomFieldRoom(_tmpId,_tmpCustomFieldRemoteId,_tmpPersonLocalId,_tmpKeySuffix,_tmpValue)
          val _tmpFieldDeclaration: PersonCustomFieldDeclarationRoom?
          val _tmpFieldDeclaration_1: Long
          _tmpFieldDeclaration_1 = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          // The declaration is looked up by the same customFieldRemoteId; a field with no
          // declaration row is paired with null.
          _tmpFieldDeclaration = _collectionDeclaration.get(_tmpFieldDeclaration_1)
          _values.add(PersonCustomFieldPair(_item_1,_tmpFieldDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by remoteId with OrganizationCustomFieldDeclaration rows from
   * custom_fields_org_declaration, for loadOrganizationCustomFields. The rules match the person
   * declaration loader: ids without a row keep null, and list columns go through listConverter.
   */
  private fun loadOrganizationFieldDeclarations(
    _connection: SQLiteConnection,
    _map: LongSparseArray<OrganizationCustomFieldDeclaration?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<OrganizationCustomFieldDeclaration?> ->
        loadOrganizationFieldDeclarations(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Same 20 columns and order as the person declaration query, so positions 0 to 19 match that
    // method.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_org_declaration` WHERE `remoteId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      // Matching is on remoteId at position 1.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfIsAddVisible: Int = 2

      val _cursorIndexOfDataType: Int = 3

      val _cursorIndexOfIsImportant: Int = 4

      val _cursorIndexOfCustomFieldKey: Int = 5

      val _cursorIndexOfName: Int = 6

      val _cursorIndexOfOptions: Int = 7

      val _cursorIndexOfOrderNumber: Int = 8

      val _cursorIndexOfIsRequired: Int = 9

      val _cursorIndexOfImportantStages: Int = 10

      val _cursorIndexOfRequiredStages: Int = 11

      val _cursorIndexOfRequiredPipelinesWon: Int = 12

      val _cursorIndexOfRequiredPipelinesLost: Int = 13

      val _cursorIndexOfFormula: Int = 14

      val _cursorIndexOfIsShowInAllPipelines: Int = 15

      val _cursorIndexOfIsReadOnly: Int = 16

      val _cursorIndexOfIsHidden: Int = 17

      val _cursorIndexOfGroupId: Int = 18

      val _cursorIndexOfDescription: Int = 19

      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          val _tmpIsAddVisible: Boolean
          _tmpIsAddVisible = _stmt.getLong(_cursorIndexOfIsAddVisible).toInt() != 0
          val _tmpDataType: CustomFieldType?
          if (_stmt.isNull(_cursorIndexOfDataType)) {
            _tmpDataType = null
          } else {
            val _tmp: String
            _tmp = _stmt.getText(_cursorIndexOfDataType)
            // Unknown dataType text makes toFieldType throw IllegalArgumentException.
            _tmpDataType = toFieldType(_tmp)
          }
          val _tmpIsImportant: Boolean
          _tmpIsImportant = _stmt.getLong(_cursorIndexOfIsImportant).toInt() != 0
          val _tmpCustomFieldKey: String?
          if (_stmt.isNull(_cursorIndexOfCustomFieldKey)) {
            _tmpCustomFieldKey = null
          } else {
            _tmpCustomFieldKey = _stmt.getText(_cursorIndexOfCustomFieldKey)
          }
          val _tmpName: String?
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName)
          }
          val _tmpOptions: String?
          if (_stmt.isNull(_cursorIndexOfOptions)) {
            _tmpOptions = null
          } else {
            _tmpOptions = _stmt.getText(_cursorIndexOfOptions)
          }
          val _tmpOrderNumber: Int?
          if (_stmt.isNull(_cursorIndexOfOrderNumber)) {
            _tmpOrderNumber = null
          } else {
            _tmpOrderNumber = _stmt.getLong(_cursorIndexOfOrderNumber).toInt()
          }
          val _tmpIsRequired: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsRequired)) {
            _tmpIsRequired = null
          } else {
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_cursorIndexOfIsRequired).toInt()
            _tmpIsRequired = _tmp_1 != 0
          }
          val _tmpImportantStages: List<Long?>?
          val _tmp_2: String?
          if (_stmt.isNull(_cursorIndexOfImportantStages)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfImportantStages)
          }
          // The four list columns are parsed by listConverter; NULL is passed as null.
          _tmpImportantStages = listConverter.parseLongList(_tmp_2)
          val _tmpRequiredStages: List<Long?>?
          val _tmp_3: String?
          if (_stmt.isNull(_cursorIndexOfRequiredStages)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfRequiredStages)
          }
          _tmpRequiredStages = listConverter.parseLongList(_tmp_3)
          val _tmpRequiredPipelinesWon: List<Long?>?
          val _tmp_4: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesWon)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_cursorIndexOfRequiredPipelinesWon)
          }
          _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_4)
          val _tmpRequiredPipelinesLost: List<Long?>?
          val _tmp_5: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesLost)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_cursorIndexOfRequiredPipelinesLost)
          }
          _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_5)
          val _tmpFormula: String?
          if (_stmt.isNull(_cursorIndexOfFormula)) {
            _tmpFormula = null
          } else {
            _tmpFormula = _stmt.getText(_cursorIndexOfFormula)
          }
          val _tmpIsShowInAllPipelines: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsShowInAllPipelines)) {
            _tmpIsShowInAllPipelines = null
          } else {
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_cursorIndexOfIsShowInAllPipelines).toInt()
            _tmpIsShowInAllPipelines = _tmp_6 != 0
          }
          val _tmpIsReadOnly: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsReadOnly)) {
            _tmpIsReadOnly = null
          } else {
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_cursorIndexOfIsReadOnly).toInt()
            _tmpIsReadOnly = _tmp_7 != 0
          }
          val _tmpIsHidden: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsHidden)) {
            _tmpIsHidden = null
          } else {
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_cursorIndexOfIsHidden).toInt()
            _tmpIsHidden = _tmp_8 != 0
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription)
          }
          val _item_1: OrganizationCustomFieldDeclaration
          _item_1 =
              OrganizationCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpIsShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
          // Replaces the caller's null placeholder for this declaration id.
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends one OrganizationCustomFieldPair per custom_fields_org row to the caller's list for
   * that organizationLocalId. loadOrganizations creates those lists, empty, in its first pass, and
   * they are filled in place here.
   */
  private fun loadOrganizationCustomFields(
    _connection: SQLiteConnection,
    _map: LongSparseArray<MutableList<OrganizationCustomFieldPair>?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      // The true flag passes the caller's lists into each batch; nothing needs to be copied back.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap: LongSparseArray<MutableList<OrganizationCustomFieldPair>?> ->
        loadOrganizationCustomFields(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 5 columns; the match column organizationLocalId is at position 2.
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`organizationLocalId`,`keySuffix`,`value` FROM `custom_fields_org` WHERE `organizationLocalId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "organizationLocalId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfId: Int = 0

      val _cursorIndexOfCustomFieldRemoteId: Int = 1

      val _cursorIndexOfOrganizationLocalId: Int = 2

      val _cursorIndexOfKeySuffix: Int = 3

      val _cursorIndexOfValue: Int = 4

      val _collectionDeclaration: LongSparseArray<OrganizationCustomFieldDeclaration?> =
          LongSparseArray<OrganizationCustomFieldDeclaration?>()

      // First pass collects distinct declaration ids for the rows found.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
        _collectionDeclaration.put(_tmpKey, null)
      }

      // Rewinds with the organization id bindings kept.
      _stmt.reset()

      // Declarations must be loaded before pairs are built.
      loadOrganizationFieldDeclarations(_connection, _collectionDeclaration)

      while (_stmt.step()) {
        val _key: Long
        _key = _stmt.getLong(_itemKeyIndex)
        // A row whose organizationLocalId has no list in the map is skipped.
        val _values: MutableList<OrganizationCustomFieldPair>? = _map.get(_key)
        if (_values != null) {
          val _item_1: OrganizationCustomField
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          val _tmpOrganizationLocalId: Long
          _tmpOrganizationLocalId = _stmt.getLong(_cursorIndexOfOrganizationLocalId)
          val _tmpKeySuffix: String
          _tmpKeySuffix = _stmt.getText(_cursorIndexOfKeySuffix)
          val _tmpValue: String?
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue)
          }
          _item_1 =
              OrganizationCustomField(_tmpId,_tmpCustomFieldRemoteId,_tmpOrganizationLocalId,_tmpKeySuffix,_tmpValue)
          val _tmpFieldDeclaration: OrganizationCustomFieldDeclaration?
          val _tmpFieldDeclaration_1: Long
          _tmpFieldDeclaration_1 = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          // A field with no declaration row is paired with null.
          _tmpFieldDeclaration = _collectionDeclaration.get(_tmpFieldDeclaration_1)
          // The pair is added to the caller's list, and loadOrganizations passes that list into
          // the OrganizationSaveModel.
          _values.add(OrganizationCustomFieldPair(_item_1,_tmpFieldDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by remoteId with DealCustomFieldDeclaration rows from
   * custom_fields_deal_declaration, for loadDealCustomFields. An id without a row keeps null.
   */
  private fun loadDealFieldDeclarations(
    _connection: SQLiteConnection,
    _map: LongSparseArray<DealCustomFieldDeclaration?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, false) { _tmpMap: LongSparseArray<DealCustomFieldDeclaration?> ->
        loadDealFieldDeclarations(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Same 20 columns and order as the other two declaration queries.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_deal_declaration` WHERE `remoteId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      // Matching is on remoteId at position 1.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfLocalId: Int = 0

      val _cursorIndexOfRemoteId: Int = 1

      val _cursorIndexOfIsAddVisible: Int = 2

      val _cursorIndexOfDataType: Int = 3

      val _cursorIndexOfIsImportant: Int = 4

      val _cursorIndexOfCustomFieldKey: Int = 5

      val _cursorIndexOfName: Int = 6

      val _cursorIndexOfOptions: Int = 7

      val _cursorIndexOfOrderNumber: Int = 8

      val _cursorIndexOfIsRequired: Int = 9

      val _cursorIndexOfImportantStages: Int = 10

      val _cursorIndexOfRequiredStages: Int = 11

      val _cursorIndexOfRequiredPipelinesWon: Int = 12

      val _cursorIndexOfRequiredPipelinesLost: Int = 13

      val _cursorIndexOfFormula: Int = 14

      val _cursorIndexOfIsShowInAllPipelines: Int = 15

      val _cursorIndexOfIsReadOnly: Int = 16

      val _cursorIndexOfIsHidden: Int = 17

      val _cursorIndexOfGroupId: Int = 18

      val _cursorIndexOfDescription: Int = 19

      while (_stmt.step()) {
        val _key: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _key = null
        } else {
          _key = _stmt.getLong(_itemKeyIndex)
        }
        if (_key == null) {
          continue
        }
        if (_map.containsKey(_key)) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_cursorIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_cursorIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
          }
          val _tmpIsAddVisible: Boolean
          _tmpIsAddVisible = _stmt.getLong(_cursorIndexOfIsAddVisible).toInt() != 0
          val _tmpDataType: CustomFieldType?
          if (_stmt.isNull(_cursorIndexOfDataType)) {
            _tmpDataType = null
          } else {
            val _tmp: String
            _tmp = _stmt.getText(_cursorIndexOfDataType)
            // toFieldType throws for any dataType text outside its fixed names.
            _tmpDataType = toFieldType(_tmp)
          }
          val _tmpIsImportant: Boolean
          _tmpIsImportant = _stmt.getLong(_cursorIndexOfIsImportant).toInt() != 0
          val _tmpCustomFieldKey: String?
          if (_stmt.isNull(_cursorIndexOfCustomFieldKey)) {
            _tmpCustomFieldKey = null
          } else {
            _tmpCustomFieldKey = _stmt.getText(_cursorIndexOfCustomFieldKey)
          }
          val _tmpName: String?
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName)
          }
          val _tmpOptions: String?
          if (_stmt.isNull(_cursorIndexOfOptions)) {
            _tmpOptions = null
          } else {
            _tmpOptions = _stmt.getText(_cursorIndexOfOptions)
          }
          val _tmpOrderNumber: Int?
          if (_stmt.isNull(_cursorIndexOfOrderNumber)) {
            _tmpOrderNumber = null
          } else {
            _tmpOrderNumber = _stmt.getLong(_cursorIndexOfOrderNumber).toInt()
          }
          val _tmpIsRequired: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsRequired)) {
            _tmpIsRequired = null
          } else {
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_cursorIndexOfIsRequired).toInt()
            _tmpIsRequired = _tmp_1 != 0
          }
          val _tmpImportantStages: List<Long?>?
          val _tmp_2: String?
          if (_stmt.isNull(_cursorIndexOfImportantStages)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfImportantStages)
          }
          // The stage and pipeline list columns are parsed by listConverter.
          _tmpImportantStages = listConverter.parseLongList(_tmp_2)
          val _tmpRequiredStages: List<Long?>?
          val _tmp_3: String?
          if (_stmt.isNull(_cursorIndexOfRequiredStages)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfRequiredStages)
          }
          _tmpRequiredStages = listConverter.parseLongList(_tmp_3)
          val _tmpRequiredPipelinesWon: List<Long?>?
          val _tmp_4: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesWon)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_cursorIndexOfRequiredPipelinesWon)
          }
          _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_4)
          val _tmpRequiredPipelinesLost: List<Long?>?
          val _tmp_5: String?
          if (_stmt.isNull(_cursorIndexOfRequiredPipelinesLost)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_cursorIndexOfRequiredPipelinesLost)
          }
          _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_5)
          val _tmpFormula: String?
          if (_stmt.isNull(_cursorIndexOfFormula)) {
            _tmpFormula = null
          } else {
            _tmpFormula = _stmt.getText(_cursorIndexOfFormula)
          }
          val _tmpIsShowInAllPipelines: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsShowInAllPipelines)) {
            _tmpIsShowInAllPipelines = null
          } else {
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_cursorIndexOfIsShowInAllPipelines).toInt()
            _tmpIsShowInAllPipelines = _tmp_6 != 0
          }
          val _tmpIsReadOnly: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsReadOnly)) {
            _tmpIsReadOnly = null
          } else {
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_cursorIndexOfIsReadOnly).toInt()
            _tmpIsReadOnly = _tmp_7 != 0
          }
          val _tmpIsHidden: Boolean?
          if (_stmt.isNull(_cursorIndexOfIsHidden)) {
            _tmpIsHidden = null
          } else {
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_cursorIndexOfIsHidden).toInt()
            _tmpIsHidden = _tmp_8 != 0
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription)
          }
          val _item_1: DealCustomFieldDeclaration
          _item_1 =
              DealCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpIsShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
          // Replaces the caller's null placeholder for this declaration id.
          _map.put(_key, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends one DealCustomFieldPair per custom_fields_deal row to the caller's list for that
   * dealLocalId. loadDeals creates an empty list for each deal first, so a deal with no field rows
   * keeps an empty list.
   */
  internal fun loadDealCustomFields(
    _connection: SQLiteConnection,
    _map: LongSparseArray<MutableList<DealCustomFieldPair>?>,
  ) {
    if (_map.isEmpty()) {
      return
    }

    if (_map.size() > 999) {
      // The true flag hands the caller's lists to each batch; results appear in those lists
      // without any copy-back.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap: LongSparseArray<MutableList<DealCustomFieldPair>?> ->
        loadDealCustomFields(_connection, _tmpMap)
      }
      return
    }

    val _stringBuilder: java.lang.StringBuilder = java.lang.StringBuilder()

    // Selects 5 columns; the match column dealLocalId is at position 2.
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`dealLocalId`,`keySuffix`,`value` FROM `custom_fields_deal` WHERE `dealLocalId` IN (")

    val _inputSize: Int = _map.size()

    appendPlaceholders(_stringBuilder, _inputSize)

    _stringBuilder.append(")")

    val _sql: String = _stringBuilder.toString()

    val _stmt: SQLiteStatement = _connection.prepare(_sql)

    var _argIndex: Int = 1

    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }

    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "dealLocalId")

      if (_itemKeyIndex == -1) {
        return
      }

      val _cursorIndexOfId: Int = 0

      val _cursorIndexOfCustomFieldRemoteId: Int = 1

      val _cursorIndexOfDealLocalId: Int = 2

      val _cursorIndexOfKeySuffix: Int = 3

      val _cursorIndexOfValue: Int = 4

      val _collectionDeclaration: LongSparseArray<DealCustomFieldDeclaration?> =
          LongSparseArray<DealCustomFieldDeclaration?>()

      // First pass gathers the distinct customFieldRemoteId values.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
        _collectionDeclaration.put(_tmpKey, null)
      }

      // Rewinds with the deal id bindings kept.
      _stmt.reset()

      // Declarations must be ready before the second pass builds pairs.
      loadDealFieldDeclarations(_connection, _collectionDeclaration)

      while (_stmt.step()) {
        val _key: Long
        _key = _stmt.getLong(_itemKeyIndex)
        // A row whose dealLocalId has no list in the map is skipped.
        val _values: MutableList<DealCustomFieldPair>? = _map.get(_key)
        if (_values != null) {
          val _item_1: DealCustomField
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          val _tmpDealLocalId: Long
          _tmpDealLocalId = _stmt.getLong(_cursorIndexOfDealLocalId)
          val _tmpKeySuffix: String
          _tmpKeySuffix = _stmt.getText(_cursorIndexOfKeySuffix)
          val _tmpValue: String?
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue)
          }
          _item_1 =
              DealCustomField(_tmpId,_tmpCustomFieldRemoteId,_tmpDealLocalId,_tmpKeySuffix,_tmpValue)
          val _tmpFieldDeclaration: DealCustomFieldDeclaration?
          val _tmpFieldDeclaration_1: Long
          _tmpFieldDeclaration_1 = _stmt.getLong(_cursorIndexOfCustomFieldRemoteId)
          // A field with no declaration row is paired with null.
          _tmpFieldDeclaration = _collectionDeclaration.get(_tmpFieldDeclaration_1)
          // The pair goes into the list that the DealBundle will hold.
          _values.add(DealCustomFieldPair(_item_1,_tmpFieldDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps stored dataType text to a CustomFieldType by exact, case-sensitive name; 23 names are
   * accepted, NONE among them. Any other text, including a lower-case form such as "text", throws
   * IllegalArgumentException, which leaves the declaration loader and ends the whole search. A
   * NULL column never reaches here, because the callers give a null type instead.
   */
  private fun toFieldType(_value: String): CustomFieldType = when (_value) {
    "SINGLE_OPTION" -> CustomFieldType.SINGLE_OPTION
    "AUTOCOMPLETE" -> CustomFieldType.AUTOCOMPLETE
    "INT" -> CustomFieldType.INT
    "DOUBLE" -> CustomFieldType.DOUBLE
    "DATE" -> CustomFieldType.DATE
    "TEXT" -> CustomFieldType.TEXT
    "LARGE_TEXT" -> CustomFieldType.LARGE_TEXT
    "EMAIL" -> CustomFieldType.EMAIL
    "MONEY" -> CustomFieldType.MONEY
    "PHONE" -> CustomFieldType.PHONE
    "USER" -> CustomFieldType.USER
    "MULTIPLE_OPTION" -> CustomFieldType.MULTIPLE_OPTION
    "TIME" -> CustomFieldType.TIME
    "DATE_RANGE" -> CustomFieldType.DATE_RANGE
    "TIME_RANGE" -> CustomFieldType.TIME_RANGE
    "PROBABILITY" -> CustomFieldType.PROBABILITY
    "FORMULA" -> CustomFieldType.FORMULA
    "ORGANIZATION" -> CustomFieldType.ORGANIZATION
    "PERSON" -> CustomFieldType.PERSON
    "ADDRESS" -> CustomFieldType.ADDRESS
    "LINKED_PERSON" -> CustomFieldType.LINKED_PERSON
    "LINKED_PEOPLE" -> CustomFieldType.LINKED_PEOPLE
    "NONE" -> CustomFieldType.NONE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $_value")
  }

  /**
   * Maps stored status text to a DealStatus by exact name: OPEN, WON, LOST or DELETED. Any other
   * text, for example "won", throws IllegalArgumentException and ends the search. A NULL status is
   * handled by loadDeals before this is called.
   */
  internal fun toDealStatus(_value: String): DealStatus = when (_value) {
    "OPEN" -> DealStatus.OPEN
    "WON" -> DealStatus.WON
    "LOST" -> DealStatus.LOST
    "DELETED" -> DealStatus.DELETED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $_value")
  }

  /**
   * Holds the entry logic that runQuery calls, with the dao passed in explicitly.
   */
  public companion object {
    /**
     * Reports no required converter types; listConverter is created directly in the class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Runs the search statement and builds results from up to five id columns: dealLocalId,
     * orgLocalId, personLocalId, leadLocalId and activityLocalId. Positions are looked up by name
     * because the caller supplies the SQL. Any column absent from the result gives index -1 and is
     * treated as NULL on every row. Load methods are called on dao because the companion has no
     * instance of its own.
     */
    private fun readActivityRelations(
      _sql: String,
      _statement: RoomRawQuery,
      dao: RelationsDao,
      _connection: SQLiteConnection,
    ): List<RoomSearchResults> {
      // The statement is prepared on the connection performBlocking provided, which all nested
      // loads also use.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds the caller's arguments. This must happen before the first step, and the later
        // reset keeps them bound for the second pass.
        _statement.getBindingFunction().invoke(_stmt)
        // Returns -1 when the result lacks the named column. For example, a query returning only
        // dealLocalId and personLocalId still works, and the organization, lead and activity parts
        // of each result stay null.
        val _cursorIndexOfDeal: Int = getColumnIndex(_stmt,
            "dealLocalId")
        val _cursorIndexOfOrg: Int = getColumnIndex(_stmt,
            "orgLocalId")
        val _cursorIndexOfPerson: Int = getColumnIndex(_stmt,
            "personLocalId")
        val _cursorIndexOfLead: Int = getColumnIndex(_stmt,
            "leadLocalId")
        val _cursorIndexOfActivity: Int = getColumnIndex(_stmt,
            "activityLocalId")
        // Five id maps, filled with null placeholders in the first pass and completed by the
        // loaders before the second.
        val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
        val _collectionOrg: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
        val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
        val _collectionLead: LongSparseArray<LeadRoom?> = LongSparseArray<LeadRoom?>()
        val _collectionActivity: LongSparseArray<ActivitySaveModel?> = LongSparseArray<ActivitySaveModel?>()
        // First pass collects the related keys; the second pass builds the results.
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_cursorIndexOfDeal == -1 || _stmt.isNull(_cursorIndexOfDeal)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_cursorIndexOfDeal)
          }
          if (_tmpKey != null) {
            // Equal ids from several rows are stored once, so each deal is loaded once per search.
            _collectionDeal.put(_tmpKey, null)
          }
          val _tmpKey_1: Long?
          if (_cursorIndexOfOrg == -1 || _stmt.isNull(_cursorIndexOfOrg)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_cursorIndexOfOrg)
          }
          if (_tmpKey_1 != null) {
            _collectionOrg.put(_tmpKey_1, null)
          }
          val _tmpKey_2: Long?
          if (_cursorIndexOfPerson == -1 || _stmt.isNull(_cursorIndexOfPerson)) {
            _tmpKey_2 = null
          } else {
            _tmpKey_2 = _stmt.getLong(_cursorIndexOfPerson)
          }
          if (_tmpKey_2 != null) {
            _collectionPerson.put(_tmpKey_2, null)
          }
          val _tmpKey_3: Long?
          if (_cursorIndexOfLead == -1 || _stmt.isNull(_cursorIndexOfLead)) {
            _tmpKey_3 = null
          } else {
            _tmpKey_3 = _stmt.getLong(_cursorIndexOfLead)
          }
          if (_tmpKey_3 != null) {
            _collectionLead.put(_tmpKey_3, null)
          }
          val _tmpKey_4: Long?
          if (_cursorIndexOfActivity == -1 || _stmt.isNull(_cursorIndexOfActivity)) {
            _tmpKey_4 = null
          } else {
            _tmpKey_4 = _stmt.getLong(_cursorIndexOfActivity)
          }
          if (_tmpKey_4 != null) {
            _collectionActivity.put(_tmpKey_4, null)
          }
        }
        // Rewinds the statement with the caller's bindings kept, so the second pass steps the same
        // rows.
        _stmt.reset()
        // Each loader fills its map in place; all five must finish before the second pass. Deals
        // loaded here and deals loaded inside loadActivities come from separate maps and are
        // separate objects.
        dao.loadDeals(_connection, _collectionDeal)
        dao.loadOrganizations(_connection, _collectionOrg)
        dao.loadPersons(_connection, _collectionPerson)
        dao.loadLeads(_connection, _collectionLead)
        // loadActivities goes deepest, also loading deals, leads, persons, organizations, users
        // and activity types for the activities found.
        dao.loadActivities(_connection, _collectionActivity)
        // One result is added per row, so duplicate rows give duplicate results.
        val _result: MutableList<RoomSearchResults> = ArrayList<RoomSearchResults>()
        // Second pass: reads the raw ids, then resolves each against its loaded map.
        while (_stmt.step()) {
          // Raw ids are passed through unchanged, so a result keeps its id even when no row was
          // found. For example, dealLocalId 42 with no deals row gives a deal id of 42 and a null
          // DealBundle.
          val _tmpDeal_1: Long?
          if (_cursorIndexOfDeal == -1 || _stmt.isNull(_cursorIndexOfDeal)) {
            _tmpDeal_1 = null
          } else {
            _tmpDeal_1 = _stmt.getLong(_cursorIndexOfDeal)
          }
          val _tmpOrg_1: Long?
          if (_cursorIndexOfOrg == -1 || _stmt.isNull(_cursorIndexOfOrg)) {
            _tmpOrg_1 = null
          } else {
            _tmpOrg_1 = _stmt.getLong(_cursorIndexOfOrg)
          }
          val _tmpPerson_1: Long?
          if (_cursorIndexOfPerson == -1 || _stmt.isNull(_cursorIndexOfPerson)) {
            _tmpPerson_1 = null
          } else {
            _tmpPerson_1 = _stmt.getLong(_cursorIndexOfPerson)
          }
          val _tmpLead_1: Long?
          if (_cursorIndexOfLead == -1 || _stmt.isNull(_cursorIndexOfLead)) {
            _tmpLead_1 = null
          } else {
            _tmpLead_1 = _stmt.getLong(_cursorIndexOfLead)
          }
          val _tmpActivity_1: Long?
          if (_cursorIndexOfActivity == -1 || _stmt.isNull(_cursorIndexOfActivity)) {
            _tmpActivity_1 = null
          } else {
            _tmpActivity_1 = _stmt.getLong(_cursorIndexOfActivity)
          }
          // Ids are read a second time to look up the loaded objects; a NULL or absent column
          // gives null.
          val _tmpDeal_2: DealBundle?
          val _tmpDeal_3: Long?
          if (_cursorIndexOfDeal == -1 || _stmt.isNull(_cursorIndexOfDeal)) {
            _tmpDeal_3 = null
          } else {
            _tmpDeal_3 = _stmt.getLong(_cursorIndexOfDeal)
          }
          if (_tmpDeal_3 != null) {
            // Returns the bundle built by loadDeals, or null if no deals row had this id.
            _tmpDeal_2 = _collectionDeal.get(_tmpDeal_3)
          } else {
            _tmpDeal_2 = null
          }
          val _tmpOrg_2: OrganizationSaveModel?
          val _tmpOrg_3: Long?
          if (_cursorIndexOfOrg == -1 || _stmt.isNull(_cursorIndexOfOrg)) {
            _tmpOrg_3 = null
          } else {
            _tmpOrg_3 = _stmt.getLong(_cursorIndexOfOrg)
          }
          if (_tmpOrg_3 != null) {
            _tmpOrg_2 = _collectionOrg.get(_tmpOrg_3)
          } else {
            _tmpOrg_2 = null
          }
          val _tmpPerson_2: PersonSyncRecord?
          val _tmpPerson_3: Long?
          if (_cursorIndexOfPerson == -1 || _stmt.isNull(_cursorIndexOfPerson)) {
            _tmpPerson_3 = null
          } else {
            _tmpPerson_3 = _stmt.getLong(_cursorIndexOfPerson)
          }
          if (_tmpPerson_3 != null) {
            _tmpPerson_2 = _collectionPerson.get(_tmpPerson_3)
          } else {
            _tmpPerson_2 = null
          }
          val _tmpLead_2: LeadRoom?
          val _tmpLead_3: Long?
          if (_cursorIndexOfLead == -1 || _stmt.isNull(_cursorIndexOfLead)) {
            _tmpLead_3 = null
          } else {
            _tmpLead_3 = _stmt.getLong(_cursorIndexOfLead)
          }
          if (_tmpLead_3 != null) {
            _tmpLead_2 = _collectionLead.get(_tmpLead_3)
          } else {
            _tmpLead_2 = null
          }
          val _tmpActivity_2: ActivitySaveModel?
          val _tmpActivity_3: Long?
          if (_cursorIndexOfActivity == -1 || _stmt.isNull(_cursorIndexOfActivity)) {
            _tmpActivity_3 = null
          } else {
            _tmpActivity_3 = _stmt.getLong(_cursorIndexOfActivity)
          }
          if (_tmpActivity_3 != null) {
            // Returns the activity model built by loadActivities, or null if no activities row
            // matched.
            _tmpActivity_2 = _collectionActivity.get(_tmpActivity_3)
          } else {
            _tmpActivity_2 = null
          }
          // Argument order: the five raw ids, then the five loaded objects, each in deal,
          // organization, person, lead, activity order.
          _result.add(RoomSearchResults(_tmpDeal_1,_tmpOrg_1,_tmpPerson_1,_tmpLead_1,_tmpActivity_1,_tmpDeal_2,_tmpOrg_2,_tmpPerson_2,_tmpLead_2,_tmpActivity_2))
        }
        // The list is returned in the order the rows were stepped; the finally block below still
        // closes the statement.
        return _result
      } finally {
        // Runs on every path, including exceptions thrown by the loaders or the status and field
        // type conversions.
        _stmt.close()
      }
    }
  }
}
