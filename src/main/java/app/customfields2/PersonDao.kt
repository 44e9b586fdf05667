/*
 * Reads and writes the persons table through Room's SQLiteConnection API and turns each person row
 * into a PersonSyncRecord that also carries the owning user, the person's custom field values
 * paired with their declarations, and the linked organization with that organization's own owner
 * and custom fields. Every record-building read follows one order: step through the person rows to
 * collect owner, person and organization keys into LongSparseArray maps, reset the statement, let
 * the internal loaders fill those maps, then step again and assemble records from the maps. The
 * loaders chain, since loadOrganizations calls loadUsers and loadOrgFieldValues and each field
 * value loader calls its declaration loader, so one read can prepare up to seven further
 * statements when no key set exceeds 999. The public overrides wrap private exec and load helpers
 * in performBlocking or createFlow, and PersonSyncPagingSource reuses the same loaders page by
 * page, kept current by invalidateOnChange.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.PersonRoom
import app.activity4.PersonSyncRecord
import app.activity4.TeamRoom
import app.activity4.UserRoom
import app.customfield.OrganizationCustomField
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.OrganizationCustomFieldPair
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield.PersonCustomFieldPair
import app.customfield.PersonCustomFieldRoom
import app.customfield2.CustomFieldType
import com.jalvolor.room.LongListConverter
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery

import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.performSuspending
import java.util.ArrayList

/**
 * Every call runs on the RoomDatabase passed in here; it is internal so PersonSyncPagingSource can
 * hand it to performSuspending. The maps built during a read are locals of each helper, so calls
 * share only this database and the converter field, and nothing a read loads outlives the call
 * that loaded it.
 */
class PersonDao(internal val `__db`: RoomDatabase) : PersonDaoBase() {
  /**
   * One converter instance serves loadTeamFilter and both declaration loaders, turning stored text
   * columns into List<Long> values through parseLongList; loadTeamFilter reaches it through the
   * dao argument rather than this.
   */
  private val `__longListConverter`: LongListConverter = LongListConverter()

  /**
   * Runs the caller's raw SQL with the caller's bindings and maps each row to a PersonSyncRecord.
   * Column lookups use getColumnIndex, which gives -1 for a column the result lacks, so each
   * person field below is set only when its column exists and otherwise keeps the value
   * PersonRoom() gave it. The three relation maps are filled between the two passes, so the
   * records returned already carry owner, custom fields and organization.
   */
  private fun loadPersonsByQuery(sqliteQuery: String, _rawQuery: RoomRawQuery, `__dao_PersonDao`: PersonDao, _connection: SQLiteConnection): List<PersonSyncRecord> {
    // Prepared on the connection performBlocking supplied and closed in the finally block, whether
    // the method returns or throws.
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      // The binding function replays the arguments copied out of the SupportSQLiteQuery in
      // getByQuery; it has to run before the first step, and the later reset keeps these bindings
      // for the second pass.
      _rawQuery.getBindingFunction().invoke(_stmt)
      // Lenient lookups: a custom query that leaves out a persons column yields -1 here instead of
      // an exception, and the matching assignment in the second loop is skipped.
      val _columnIndexOfLocalId: Int = getColumnIndex(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndex(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndex(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndex(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndex(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndex(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndex(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndex(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndex(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndex(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndex(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndex(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndex(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndex(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndex(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndex(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndex(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndex(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndex(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndex(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndex(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndex(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndex(_stmt, "lastRefresh")
      // Keyed by ownerLocalId; every value starts as a null placeholder that loadUsers replaces
      // with a UserRoom, and a key with no users row stays null, which later becomes a null owner
      // in the record.
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      // Keyed by the person's own localId; each value is a list that loadPersonFieldValues appends
      // to, so a person with no custom_fields_person rows ends up with an empty list rather than
      // null.
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      // Keyed by organizationLocalId and filled by loadOrganizations; as with the user map, an id
      // with no organizations row keeps its null placeholder.
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      // First pass collects the keys of related rows, which are loaded before the rows are built
      while (_stmt.step()) {
        // Two persons with the same owner, say owner 7, both put key 7; LongSparseArray keeps a
        // single entry, so loadUsers binds 7 once and both records later receive the same UserRoom
        // object.
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        // The containsKey check means a localId seen twice gets one list, and both rows later
        // receive that same list object from the map.
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        // A NULL organizationLocalId adds no key, so a person without an organization costs
        // loadOrganizations nothing.
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // reset rewinds the statement to before its first row without clearing the bound parameters,
      // so the second loop steps over the same rows with the same arguments and needs no
      // rebinding.
      _stmt.reset()
      // The three loaders must run between the passes: the second loop only reads from the maps,
      // so whatever a loader leaves as null shows up as a null owner or organization in the
      // records.
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      // Appends into the pre-seeded lists in place; it returns at once when the map is empty, for
      // example when every row had a NULL localId.
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      // Besides the organizations rows, this call loads each organization's owner and custom
      // fields through its own user map, kept apart from _otherUserMap.
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      // Records are added in the order the caller's query returns rows; no sorting happens here.
      val _result: MutableList<PersonSyncRecord> = ArrayList<PersonSyncRecord>()
      while (_stmt.step()) {
        // A fresh PersonRoom per row; any field whose column the query did not select keeps the
        // value the constructor gave it.
        val _item: PersonRoom = PersonRoom()
        if (_columnIndexOfLocalId != -1) {
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLocalId)
          }
          _item.localId = _tmp
        }
        if (_columnIndexOfRemoteId != -1) {
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfRemoteId)
          }
          _item.remoteId = _tmp_1
        }
        if (_columnIndexOfObjectState != -1) {
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfObjectState)) {
            _tmp_2 = null
          } else {
            // objectState is stored as a 64-bit integer and narrowed with toInt, which keeps only
            // the low 32 bits of larger values.
            _tmp_2 = _stmt.getLong(_columnIndexOfObjectState).toInt()
          }
          _item.objectState = _tmp_2
        }
        if (_columnIndexOfAddressLatitude != -1) {
          val _tmp_3: Double?
          if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getDouble(_columnIndexOfAddressLatitude)
          }
          _item.addressLatitude = _tmp_3
        }
        if (_columnIndexOfAddressLongitude != -1) {
          val _tmp_4: Double?
          if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getDouble(_columnIndexOfAddressLongitude)
          }
          _item.addressLongitude = _tmp_4
        }
        if (_columnIndexOfDropboxAddress != -1) {
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfDropboxAddress)
          }
          _item.dropboxAddress = _tmp_5
        }
        if (_columnIndexOfEmails != -1) {
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfEmails)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfEmails)
          }
          _item.emails = _tmp_6
        }
        if (_columnIndexOfIms != -1) {
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfIms)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfIms)
          }
          _item.ims = _tmp_7
        }
        if (_columnIndexOfIsActive != -1) {
          val _tmp_8: Int
          // isActive has no null check, and getLong on a NULL column gives 0, so NULL reads as
          // false; any non-zero number, not only 1, reads as true.
          _tmp_8 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _item.isActive = _tmp_8 != 0
        }
        if (_columnIndexOfLabelId != -1) {
          val _tmp_9: Long?
          if (_stmt.isNull(_columnIndexOfLabelId)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfLabelId)
          }
          _item.labelId = _tmp_9
        }
        if (_columnIndexOfLabelIds != -1) {
          val _tmp_10: String?
          if (_stmt.isNull(_columnIndexOfLabelIds)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getText(_columnIndexOfLabelIds)
          }
          _item.labelIds = _tmp_10
        }
        if (_columnIndexOfName != -1) {
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfName)
          }
          _item.name = _tmp_11
        }
        if (_columnIndexOfNameSearchField != -1) {
          val _tmp_12: String?
          if (_stmt.isNull(_columnIndexOfNameSearchField)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfNameSearchField)
          }
          _item.nameSearchField = _tmp_12
        }
        if (_columnIndexOfOrganizationLocalId != -1) {
          val _tmp_13: Long?
          if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
          }
          _item.organizationLocalId = _tmp_13
        }
        if (_columnIndexOfOwnerLocalId != -1) {
          val _tmp_14: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          _item.ownerLocalId = _tmp_14
        }
        if (_columnIndexOfOwnerName != -1) {
          val _tmp_15: String?
          if (_stmt.isNull(_columnIndexOfOwnerName)) {
            _tmp_15 = null
          } else {
            _tmp_15 = _stmt.getText(_columnIndexOfOwnerName)
          }
          _item.ownerName = _tmp_15
        }
        if (_columnIndexOfPhones != -1) {
          val _tmp_16: String?
          if (_stmt.isNull(_columnIndexOfPhones)) {
            _tmp_16 = null
          } else {
            _tmp_16 = _stmt.getText(_columnIndexOfPhones)
          }
          _item.phones = _tmp_16
        }
        if (_columnIndexOfPhonesSearchField != -1) {
          val _tmp_17: String?
          if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
            _tmp_17 = null
          } else {
            _tmp_17 = _stmt.getText(_columnIndexOfPhonesSearchField)
          }
          _item.phonesSearchField = _tmp_17
        }
        if (_columnIndexOfImageId != -1) {
          val _tmp_18: Long?
          if (_stmt.isNull(_columnIndexOfImageId)) {
            _tmp_18 = null
          } else {
            _tmp_18 = _stmt.getLong(_columnIndexOfImageId)
          }
          _item.imageId = _tmp_18
        }
        if (_columnIndexOfPostalAddress != -1) {
          val _tmp_19: String?
          if (_stmt.isNull(_columnIndexOfPostalAddress)) {
            _tmp_19 = null
          } else {
            _tmp_19 = _stmt.getText(_columnIndexOfPostalAddress)
          }
          _item.postalAddress = _tmp_19
        }
        if (_columnIndexOfUpdateTime != -1) {
          val _tmp_20: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmp_20 = null
          } else {
            _tmp_20 = _stmt.getText(_columnIndexOfUpdateTime)
          }
          _item.updateTime = _tmp_20
        }
        if (_columnIndexOfDeleteTime != -1) {
          val _tmp_21: String?
          if (_stmt.isNull(_columnIndexOfDeleteTime)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getText(_columnIndexOfDeleteTime)
          }
          _item.deleteTime = _tmp_21
        }
        if (_columnIndexOfDeleteTimeInMilliseconds != -1) {
          val _tmp_22: Long?
          if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
            _tmp_22 = null
          } else {
            _tmp_22 = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
          }
          _item.deleteTimeInMilliseconds = _tmp_22
        }
        if (_columnIndexOfVisibleTo != -1) {
          val _tmp_23: Long?
          if (_stmt.isNull(_columnIndexOfVisibleTo)) {
            _tmp_23 = null
          } else {
            _tmp_23 = _stmt.getLong(_columnIndexOfVisibleTo)
          }
          _item.visibleTo = _tmp_23
        }
        if (_columnIndexOfLastRefresh != -1) {
          val _tmp_24: Long
          // lastRefresh is a non-null Long, so a NULL column is read as 0 rather than null.
          _tmp_24 = _stmt.getLong(_columnIndexOfLastRefresh)
          _item.lastRefresh = _tmp_24
        }
        // The owner key is read from the row again to look up the map; a NULL ownerLocalId gives a
        // null owner without a lookup, and a key loadUsers found no row for also gives null.
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        // The person's localId selects its custom field list from _relatedValueMap.
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          val _tmp_25: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          // Reaching this throw needs a non-null localId with no list in the map; the first pass
          // seeded a list for every non-null localId it stepped over.
          if (_tmp_25 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_25
          }
        } else {
          // A row with NULL localId had no key to seed, so it gets its own new empty list.
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          // The OrganizationSaveModel comes from the map filled by loadOrganizations; rows sharing
          // an organizationLocalId share the same object.
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        // Each record bundles the person row with its owner, its custom field list and its
        // organization, in that constructor order.
        _result.add(PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the single id parameter, reads only the first row the query yields and returns null when
   * there is none. getColumnIndexOrThrow makes jalvolorId, name and users mandatory in the result,
   * so a query lacking one of them throws before any row is read.
   */
  private fun loadTeamFilter(sqliteQuery: String, id: Long?, `__dao_PersonDao`: PersonDao, _connection: SQLiteConnection): TeamRoom? {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      if (id == null) {
        // A null id is bound as NULL rather than skipped, so the statement always has its one
        // parameter set.
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, id)
      }
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfUsers: Int = getColumnIndexOrThrow(_stmt, "users")
      val _result: TeamRoom?
      if (_stmt.step()) {
        val _tmpJalvolorId: Long?
        if (_stmt.isNull(_columnIndexOfJalvolorId)) {
          _tmpJalvolorId = null
        } else {
          _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpUsers: String?
        if (_stmt.isNull(_columnIndexOfUsers)) {
          _tmpUsers = null
        } else {
          _tmpUsers = _stmt.getText(_columnIndexOfUsers)
        }
        // users is stored as text and converted by the shared __longListConverter; a NULL column
        // hands null to parseLongList, and whatever it returns goes into the TeamRoom.
        val _tmpUsers_1: List<Long>? = `__dao_PersonDao`.`__longListConverter`.parseLongList(_tmpUsers)
        _result = TeamRoom(_tmpJalvolorId, _tmpName, _tmpUsers_1)
      } else {
        // No matching row gives null instead of an empty TeamRoom.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds 31 positional parameters for the 23-column INSERT written in insertPerson and returns
   * the row id getLastInsertedRowId reports on the same connection. Parameters 1 to 12 and 23 to
   * 31 map one to one onto columns, while 13 to 22 feed the two CASE expressions, so the argument
   * order here must follow the placeholder order of that SQL exactly.
   */
  private fun execInsertPerson(
    sqliteQuery: String,
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
    _connection: SQLiteConnection,
  ): Long {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      // Each nullable argument binds NULL when null, so a null in the call becomes NULL in the
      // stored column.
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
        // objectState widens from Int to Long for bindLong; the readers narrow it back with toInt.
        _stmt.bindLong(_argIndex, objectState.toLong())
      }
      _argIndex = 4
      if (addressLatitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLatitude)
      }
      _argIndex = 5
      if (addressLongitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLongitude)
      }
      _argIndex = 6
      if (dropboxAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, dropboxAddress)
      }
      _argIndex = 7
      if (emails == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, emails)
      }
      _argIndex = 8
      if (ims == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ims)
      }
      _argIndex = 9
      // Boolean? becomes 1, 0 or NULL; the readers later treat any non-zero value as true and NULL
      // as false.
      val _tmp: Int?
      if (isActive == null) {
        _tmp = null
      } else {
        _tmp = if (isActive) 1 else 0
      }
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp.toLong())
      }
      _argIndex = 10
      if (labelIds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, labelIds)
      }
      _argIndex = 11
      if (name == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, name)
      }
      _argIndex = 12
      if (nameSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, nameSearchField)
      }
      // Organization and owner keys are bound several times for the CASE expressions
      _argIndex = 13
      // Parameter 13 is the organization CASE's first test: a non-null organizationLocalId, say 5,
      // makes the CASE return parameter 14, which is also 5.
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 14
      // Parameter 14 is the THEN value of that first test, bound with the same
      // organizationLocalId.
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 15
      // Parameters 15 and 16 serve the second branch: with organizationLocalId null and
      // organizationRemoteId 42, the CASE returns the localId of the organizations row whose
      // remoteId is 42, or NULL when no such row exists.
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 16
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 17
      // Parameter 17 is the ELSE value, reached only when both organization ids are null, so in
      // that case the column gets NULL.
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 18
      // Parameters 18 to 22 repeat the same five-slot pattern for the owner, with the lookup going
      // to users by remoteId instead of organizations.
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 19
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 20
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 21
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 22
      // The owner ELSE slot, reached only when both owner ids are null, so ownerLocalId is stored
      // as NULL then.
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 23
      // From here the parameters are plain column values again, ownerName through visibleTo, 23 to
      // 31.
      if (ownerName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ownerName)
      }
      _argIndex = 24
      if (phones == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phones)
      }
      _argIndex = 25
      if (phonesSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phonesSearchField)
      }
      _argIndex = 26
      if (imageId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, imageId)
      }
      _argIndex = 27
      if (postalAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, postalAddress)
      }
      _argIndex = 28
      if (updateTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, updateTime)
      }
      _argIndex = 29
      if (deleteTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, deleteTime)
      }
      _argIndex = 30
      if (deleteTimeInMilliseconds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
      }
      _argIndex = 31
      if (visibleTo == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, visibleTo)
      }
      // One step executes the INSERT; with INSERT OR IGNORE a row that violates a constraint is
      // skipped without an exception.
      _stmt.step()
      // Read on this connection right after the step, before any other statement runs on it, so it
      // refers to this INSERT.
      return getLastInsertedRowId(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same 31 bindings as execInsertPerson in the same order, plus parameter 32 for the WHERE
   * clause, which takes localId again. Because the SET list also writes localId=? with that value,
   * the row keeps its localId. It returns nothing, so a caller cannot tell whether any row
   * matched.
   */
  private fun execUpdateByLocalId(
    sqliteQuery: String,
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      // Positions 1 to 31 match the insert exactly; only the trailing WHERE parameter is new.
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
      if (addressLatitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLatitude)
      }
      _argIndex = 5
      if (addressLongitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLongitude)
      }
      _argIndex = 6
      if (dropboxAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, dropboxAddress)
      }
      _argIndex = 7
      if (emails == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, emails)
      }
      _argIndex = 8
      if (ims == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ims)
      }
      _argIndex = 9
      val _tmp: Int?
      if (isActive == null) {
        _tmp = null
      } else {
        _tmp = if (isActive) 1 else 0
      }
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp.toLong())
      }
      _argIndex = 10
      if (labelIds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, labelIds)
      }
      _argIndex = 11
      if (name == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, name)
      }
      _argIndex = 12
      if (nameSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, nameSearchField)
      }
      // The organization CASE slots are 13 to 17 here as in the insert, since this SET list also
      // starts with localId.
      _argIndex = 13
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 14
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 15
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 16
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 17
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 18
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 19
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 20
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 21
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 22
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 23
      if (ownerName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ownerName)
      }
      _argIndex = 24
      if (phones == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phones)
      }
      _argIndex = 25
      if (phonesSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phonesSearchField)
      }
      _argIndex = 26
      if (imageId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, imageId)
      }
      _argIndex = 27
      if (postalAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, postalAddress)
      }
      _argIndex = 28
      if (updateTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, updateTime)
      }
      _argIndex = 29
      if (deleteTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, deleteTime)
      }
      _argIndex = 30
      if (deleteTimeInMilliseconds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
      }
      _argIndex = 31
      if (visibleTo == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, visibleTo)
      }
      // localId is bound a second time for WHERE localId =?; a null localId binds NULL, and a
      // comparison with NULL never matches, so nothing is updated.
      _argIndex = 32
      if (localId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, localId)
      }
      // The step runs the UPDATE; no count of changed rows is read afterwards.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Like execUpdateByLocalId but without a localId argument, so every index shifts down by one:
   * the organization CASE uses 12 to 16, the owner CASE 17 to 21, and remoteId is bound at 1 and
   * again at 31 for WHERE remoteId =?. localId is absent from the SET list, so each matched row
   * keeps its stored localId.
   */
  private fun execUpdateByRemoteId(
    sqliteQuery: String,
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      // Parameter 1 is the new remoteId for the SET list; it is the same value the WHERE clause
      // matches on, so the column keeps its value.
      if (remoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, remoteId)
      }
      _argIndex = 2
      if (objectState == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, objectState.toLong())
      }
      _argIndex = 3
      if (addressLatitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLatitude)
      }
      _argIndex = 4
      if (addressLongitude == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, addressLongitude)
      }
      _argIndex = 5
      if (dropboxAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, dropboxAddress)
      }
      _argIndex = 6
      if (emails == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, emails)
      }
      _argIndex = 7
      if (ims == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ims)
      }
      _argIndex = 8
      val _tmp: Int?
      if (isActive == null) {
        _tmp = null
      } else {
        _tmp = if (isActive) 1 else 0
      }
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp.toLong())
      }
      _argIndex = 9
      if (labelIds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, labelIds)
      }
      _argIndex = 10
      if (name == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, name)
      }
      _argIndex = 11
      if (nameSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, nameSearchField)
      }
      // Organization CASE slots start at 12 here, one lower than in the localId-based update,
      // matching the SQL in updatePersonByRemoteId.
      _argIndex = 12
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 13
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      _argIndex = 14
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 15
      if (organizationRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationRemoteId)
      }
      _argIndex = 16
      if (organizationLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, organizationLocalId)
      }
      // Owner CASE slots run from 17 to 21; the users lookup sits at 19 and 20.
      _argIndex = 17
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 18
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 19
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 20
      if (ownerRemoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerRemoteId)
      }
      _argIndex = 21
      if (ownerLocalId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, ownerLocalId)
      }
      _argIndex = 22
      if (ownerName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ownerName)
      }
      _argIndex = 23
      if (phones == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phones)
      }
      _argIndex = 24
      if (phonesSearchField == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phonesSearchField)
      }
      _argIndex = 25
      if (imageId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, imageId)
      }
      _argIndex = 26
      if (postalAddress == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, postalAddress)
      }
      _argIndex = 27
      if (updateTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, updateTime)
      }
      _argIndex = 28
      if (deleteTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, deleteTime)
      }
      _argIndex = 29
      if (deleteTimeInMilliseconds == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
      }
      _argIndex = 30
      if (visibleTo == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, visibleTo)
      }
      // A null remoteId binds NULL, and WHERE remoteId = NULL matches no row, so the call then
      // changes nothing.
      _argIndex = 31
      if (remoteId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, remoteId)
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds imageId at position 1, NULL when null, and the non-null remoteId at position 2, then
   * steps once; every persons row carrying that remoteId gets the new imageId.
   */
  private fun execUpdatePersonImage(
    sqliteQuery: String,
    imageId: Long?,
    remoteId: Long,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      if (imageId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, imageId)
      }
      _argIndex = 2
      // remoteId is a non-null Long, so this binding always holds a value.
      _stmt.bindLong(_argIndex, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the exact text of a dataType column to a CustomFieldType constant. The match is
   * case-sensitive, so text in any other casing is not accepted. It covers 23 names, and any other
   * value throws IllegalArgumentException, which ends the declaration loader and with it the whole
   * read that reached the declaration.
   */
  private fun parseFieldType(_value: String): CustomFieldType {
    val _result: CustomFieldType
    when (_value) {
      "TEXT" -> {
        _result = CustomFieldType.TEXT
      }

      "LARGE_TEXT" -> {
        _result = CustomFieldType.LARGE_TEXT
      }

      "PHONE" -> {
        _result = CustomFieldType.PHONE
      }

      "EMAIL" -> {
        _result = CustomFieldType.EMAIL
      }

      "ADDRESS" -> {
        _result = CustomFieldType.ADDRESS
      }

      "INT" -> {
        _result = CustomFieldType.INT
      }

      "DOUBLE" -> {
        _result = CustomFieldType.DOUBLE
      }

      "SINGLE_OPTION" -> {
        _result = CustomFieldType.SINGLE_OPTION
      }

      "MULTIPLE_OPTION" -> {
        _result = CustomFieldType.MULTIPLE_OPTION
      }

      "PROBABILITY" -> {
        _result = CustomFieldType.PROBABILITY
      }

      "MONEY" -> {
        _result = CustomFieldType.MONEY
      }

      "FORMULA" -> {
        _result = CustomFieldType.FORMULA
      }

      "TIME" -> {
        _result = CustomFieldType.TIME
      }

      "DATE" -> {
        _result = CustomFieldType.DATE
      }

      "DATE_RANGE" -> {
        _result = CustomFieldType.DATE_RANGE
      }

      "TIME_RANGE" -> {
        _result = CustomFieldType.TIME_RANGE
      }

      "ORGANIZATION" -> {
        _result = CustomFieldType.ORGANIZATION
      }

      "PERSON" -> {
        _result = CustomFieldType.PERSON
      }

      "LINKED_PERSON" -> {
        _result = CustomFieldType.LINKED_PERSON
      }

      "LINKED_PEOPLE" -> {
        _result = CustomFieldType.LINKED_PEOPLE
      }

      "AUTOCOMPLETE" -> {
        _result = CustomFieldType.AUTOCOMPLETE
      }

      "NONE" -> {
        _result = CustomFieldType.NONE
      }

      "USER" -> {
        _result = CustomFieldType.USER
      }

      else -> {
        // The exception is not caught anywhere in this class, so one row with an unknown dataType
        // fails every query whose results load that declaration.
        throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
      }
    }
    return _result
  }

  /**
   * Fills the caller's map, keyed by organization localId, with pairs of a custom_fields_org row
   * and its declaration. The lists already in the map are appended to, not replaced, so a list per
   * key must be seeded beforehand, which loadOrganizations does; rows whose key has no list are
   * skipped. Declarations are loaded for all values at once between two passes over the same
   * statement.
   */
  internal fun loadOrgFieldValues(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<OrganizationCustomFieldPair>>) {
    // Nothing to load, and returning here also avoids preparing a statement with no placeholders.
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are loaded in chunks
    if (_map.size() > 999) {
      // With more than 999 keys this loader never prepares its own statement. recursiveFetchLongSparseArray is given the
      // map and this same loader, and the loader must not be called directly with a larger set.
      recursiveFetchLongSparseArray(_map, true) { loadOrgFieldValues(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The five columns are read by fixed positions 0 to 4 below, so their order here matters.
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`organizationLocalId`,`keySuffix`,`value` FROM `custom_fields_org` WHERE `organizationLocalId` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders writes one ? per key, separated by commas; three keys give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // keyAt walks the keys in ascending order and bind positions start at 1, so the smallest key
    // goes to parameter 1.
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // With the fixed SELECT above this name lookup always succeeds, at position 2; the early
      // return only applies to a result without the column.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "organizationLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions follow the SELECT list; reordering that list means changing these numbers
      // as well.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfCustomFieldRemoteId: Int = 1
      val _columnIndexOfOrganizationLocalId: Int = 2
      val _columnIndexOfKeySuffix: Int = 3
      val _columnIndexOfValue: Int = 4
      // Keyed by customFieldRemoteId; each value starts null and is filled by
      // loadOrgFieldDeclarations before any pair is built.
      val _otherMap: LongSparseArray<OrganizationCustomFieldDeclaration?> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
        // Several values of the same declaration collapse into one key, so each declaration is
        // fetched once.
        _otherMap.put(_tmpKey, null)
      }
      // Rewind with bindings intact, then load the declarations so the second loop can pair each
      // value with one.
      _stmt.reset()
      loadOrgFieldDeclarations(_connection, _otherMap)
      while (_stmt.step()) {
        val _tmpRelation: MutableList<OrganizationCustomFieldPair>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        // The IN filter means every row's key was asked for, so a lookup returns null only for a
        // key seeded without a list.
        _tmpRelation = _map.get(_tmpKey_1)
        if (_tmpRelation != null) {
          val _item_2: OrganizationCustomField
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
          val _tmpOrganizationLocalId: Long
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
          val _tmpKeySuffix: String
          // keySuffix is read as non-null text; value may be NULL and then stays null inside the
          // OrganizationCustomField.
          _tmpKeySuffix = _stmt.getText(_columnIndexOfKeySuffix)
          val _tmpValue: String?
          if (_stmt.isNull(_columnIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_columnIndexOfValue)
          }
          _item_2 = OrganizationCustomField(_tmpId, _tmpCustomFieldRemoteId,
              _tmpOrganizationLocalId, _tmpKeySuffix,
              _tmpValue)
          val _tmpDeclaration: OrganizationCustomFieldDeclaration?
          val _tmpKey_2: Long
          _tmpKey_2 = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
          // A value whose declaration row is absent still gets a pair, with a null declaration,
          // rather than being dropped.
          _tmpDeclaration = _otherMap.get(_tmpKey_2)
          _tmpRelation.add(OrganizationCustomFieldPair(_item_2, _tmpDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces each null placeholder in the map, keyed by declaration remoteId, with an
   * OrganizationCustomFieldDeclaration read from custom_fields_org_declaration. Keys with no
   * matching row stay null. If two rows share a remoteId, the later row overwrites the entry the
   * earlier one made.
   */
  private fun loadOrgFieldDeclarations(_connection: SQLiteConnection,
      _map: LongSparseArray<OrganizationCustomFieldDeclaration?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // false tells recursiveFetchLongSparseArray that the values are produced by the loader, so
      // each chunk's results are copied back into the full map; the field value loaders pass true
      // because their lists are filled in place.
      recursiveFetchLongSparseArray(_map, false) { loadOrgFieldDeclarations(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_org_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // remoteId is part of the fixed SELECT, so this lookup finds it at position 1 and the guard
      // does not return for this SQL.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Twenty fixed positions, 0 through 19, follow the SELECT list order.
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfIsAddVisible: Int = 2
      val _columnIndexOfDataType: Int = 3
      val _columnIndexOfIsImportant: Int = 4
      val _columnIndexOfCustomFieldKey: Int = 5
      val _columnIndexOfName: Int = 6
      val _columnIndexOfOptions: Int = 7
      val _columnIndexOfOrderNumber: Int = 8
      val _columnIndexOfIsRequired: Int = 9
      val _columnIndexOfImportantStages: Int = 10
      val _columnIndexOfRequiredStages: Int = 11
      val _columnIndexOfRequiredPipelinesWon: Int = 12
      val _columnIndexOfRequiredPipelinesLost: Int = 13
      val _columnIndexOfFormula: Int = 14
      val _columnIndexOfShowInAllPipelines: Int = 15
      val _columnIndexOfIsReadOnly: Int = 16
      val _columnIndexOfIsHidden: Int = 17
      val _columnIndexOfGroupId: Int = 18
      val _columnIndexOfDescription: Int = 19
      while (_stmt.step()) {
        val _tmpRelation: OrganizationCustomFieldDeclaration?
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        // A NULL remoteId never passes this check, so such a row produces no declaration.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _item_2: OrganizationCustomFieldDeclaration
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
          val _tmpIsAddVisible: Boolean
          val _tmp: Int
          // isAddVisible and isImportant are non-null Booleans: a NULL column reads as 0, hence
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
          _tmpIsAddVisible = _tmp != 0
          val _tmpDataType: CustomFieldType?
          if (_stmt.isNull(_columnIndexOfDataType)) {
            _tmpDataType = null
          } else {
            // A NULL dataType stays null; any non-null text goes through parseFieldType and can
            // throw.
            _tmpDataType = parseFieldType(_stmt.getText(_columnIndexOfDataType))
          }
          val _tmpIsImportant: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImportant).toInt()
          _tmpIsImportant = _tmp_1 != 0
          val _tmpCustomFieldKey: String?
          if (_stmt.isNull(_columnIndexOfCustomFieldKey)) {
            _tmpCustomFieldKey = null
          } else {
            _tmpCustomFieldKey = _stmt.getText(_columnIndexOfCustomFieldKey)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOptions: String?
          if (_stmt.isNull(_columnIndexOfOptions)) {
            _tmpOptions = null
          } else {
            _tmpOptions = _stmt.getText(_columnIndexOfOptions)
          }
          val _tmpOrderNumber: Int?
          if (_stmt.isNull(_columnIndexOfOrderNumber)) {
            _tmpOrderNumber = null
          } else {
            // orderNumber narrows from the stored 64-bit value with toInt, keeping the low 32
            // bits.
            _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
          }
          val _tmpIsRequired: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRequired)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
          }
          // Nullable flags keep three states: NULL gives null, 0 gives false and any other number
          // gives true.
          _tmpIsRequired = _tmp_2?.let { it != 0 }
          val _tmpImportantStages: String?
          if (_stmt.isNull(_columnIndexOfImportantStages)) {
            _tmpImportantStages = null
          } else {
            _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
          }
          // Each stage and pipeline list is stored as text and converted through
          // __longListConverter; all four conversions run for every declaration row, even when the
          // text is NULL.
          val _tmpImportantStages_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpImportantStages)
          val _tmpRequiredStages: String?
          if (_stmt.isNull(_columnIndexOfRequiredStages)) {
            _tmpRequiredStages = null
          } else {
            _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
          }
          val _tmpRequiredStages_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredStages)
          val _tmpRequiredPipelinesWon: String?
          if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
            _tmpRequiredPipelinesWon = null
          } else {
            _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
          }
          val _tmpRequiredPipelinesWon_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredPipelinesWon)
          val _tmpRequiredPipelinesLost: String?
          if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
            _tmpRequiredPipelinesLost = null
          } else {
            _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
          }
          val _tmpRequiredPipelinesLost_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredPipelinesLost)
          val _tmpFormula: String?
          if (_stmt.isNull(_columnIndexOfFormula)) {
            _tmpFormula = null
          } else {
            _tmpFormula = _stmt.getText(_columnIndexOfFormula)
          }
          val _tmpShowInAllPipelines: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
          }
          _tmpShowInAllPipelines = _tmp_3?.let { it != 0 }
          val _tmpIsReadOnly: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
          }
          _tmpIsReadOnly = _tmp_4?.let { it != 0 }
          val _tmpIsHidden: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfIsHidden)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          }
          _tmpIsHidden = _tmp_5?.let { it != 0 }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          _item_2 = OrganizationCustomFieldDeclaration(_tmpLocalId,
              _tmpRemoteId, _tmpIsAddVisible, _tmpDataType,
              _tmpIsImportant, _tmpCustomFieldKey, _tmpName,
              _tmpOptions, _tmpOrderNumber, _tmpIsRequired,
              _tmpImportantStages_1, _tmpRequiredStages_1,
              _tmpRequiredPipelinesWon_1,
              _tmpRequiredPipelinesLost_1, _tmpFormula,
              _tmpShowInAllPipelines, _tmpIsReadOnly,
              _tmpIsHidden, _tmpGroupId, _tmpDescription)
          _tmpRelation = _item_2
          // put overwrites the null placeholder for this key, which is what the value loader later
          // reads.
          _map.put(_tmpKey, _tmpRelation)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Person counterpart of loadOrgFieldValues, keyed by person localId and reading
   * custom_fields_person. Every person reader and PersonSyncPagingSource seeds an empty list per
   * localId first; rows for an unseeded key are skipped. The lists are shared by reference with
   * those readers, so appending here is what fills the records they build afterwards.
   */
  internal fun loadPersonFieldValues(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<PersonCustomFieldPair>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // true because the values are the caller's lists: a chunk holds the same list objects, so
      // filling a chunk fills the full map without any copy back.
      recursiveFetchLongSparseArray(_map, true) { loadPersonFieldValues(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The five columns map to fixed positions 0 to 4, with personLocalId at 2.
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`personLocalId`,`keySuffix`,`value` FROM `custom_fields_person` WHERE `personLocalId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // personLocalId is in the fixed SELECT, so this guard does not return for this SQL.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "personLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfCustomFieldRemoteId: Int = 1
      val _columnIndexOfPersonLocalId: Int = 2
      val _columnIndexOfKeySuffix: Int = 3
      val _columnIndexOfValue: Int = 4
      // Keyed by customFieldRemoteId, the value matched against remoteId in
      // custom_fields_person_declaration.
      val _otherMap: LongSparseArray<PersonCustomFieldDeclarationRoom?> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
        _otherMap.put(_tmpKey, null)
      }
      _stmt.reset()
      // Declarations for all values in this chunk are loaded in one call between the passes.
      loadPersonFieldDeclarations(_connection, _otherMap)
      while (_stmt.step()) {
        val _tmpRelation: MutableList<PersonCustomFieldPair>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        // Only a key seeded with a list gets rows; because of the IN filter, that is every row
        // here.
        _tmpRelation = _map.get(_tmpKey_1)
        if (_tmpRelation != null) {
          val _item_2: PersonCustomFieldRoom
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
          val _tmpPersonLocalId: Long
          _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
          val _tmpKeySuffix: String
          _tmpKeySuffix = _stmt.getText(_columnIndexOfKeySuffix)
          val _tmpValue: String?
          if (_stmt.isNull(_columnIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_columnIndexOfValue)
          }
          _item_2 = PersonCustomFieldRoom(_tmpId, _tmpCustomFieldRemoteId,
              _tmpPersonLocalId, _tmpKeySuffix, _tmpValue)
          val _tmpDeclaration: PersonCustomFieldDeclarationRoom?
          val _tmpKey_2: Long
          _tmpKey_2 = _stmt.getLong(_columnIndexOfCustomFieldRemoteId)
          // Several values sharing a customFieldRemoteId receive the same declaration object, or
          // null when no declaration row matched.
          _tmpDeclaration = _otherMap.get(_tmpKey_2)
          _tmpRelation.add(PersonCustomFieldPair(_item_2, _tmpDeclaration))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same work as loadOrgFieldDeclarations against custom_fields_person_declaration, building
   * PersonCustomFieldDeclarationRoom values. Unmatched remoteIds stay null, and a later row with
   * the same remoteId replaces an earlier one.
   */
  private fun loadPersonFieldDeclarations(_connection: SQLiteConnection,
      _map: LongSparseArray<PersonCustomFieldDeclarationRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // With 2,500 declaration keys the helper calls this loader three times, with 999, 999 and
      // 502 keys, each on a chunk map holding only keys, and copies the found declarations back
      // after each call.
      recursiveFetchLongSparseArray(_map, false) { loadPersonFieldDeclarations(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_person_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions 0 to 19 mirror the SELECT list above; a column added to that list needs an
      // entry here too.
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfIsAddVisible: Int = 2
      val _columnIndexOfDataType: Int = 3
      val _columnIndexOfIsImportant: Int = 4
      val _columnIndexOfCustomFieldKey: Int = 5
      val _columnIndexOfName: Int = 6
      val _columnIndexOfOptions: Int = 7
      val _columnIndexOfOrderNumber: Int = 8
      val _columnIndexOfIsRequired: Int = 9
      val _columnIndexOfImportantStages: Int = 10
      val _columnIndexOfRequiredStages: Int = 11
      val _columnIndexOfRequiredPipelinesWon: Int = 12
      val _columnIndexOfRequiredPipelinesLost: Int = 13
      val _columnIndexOfFormula: Int = 14
      val _columnIndexOfShowInAllPipelines: Int = 15
      val _columnIndexOfIsReadOnly: Int = 16
      val _columnIndexOfIsHidden: Int = 17
      val _columnIndexOfGroupId: Int = 18
      val _columnIndexOfDescription: Int = 19
      while (_stmt.step()) {
        val _tmpRelation: PersonCustomFieldDeclarationRoom?
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        // The map check keeps rows for unrequested keys out, and a NULL remoteId is never stored.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _item_2: PersonCustomFieldDeclarationRoom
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
          val _tmpIsAddVisible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
          _tmpIsAddVisible = _tmp != 0
          val _tmpDataType: CustomFieldType?
          if (_stmt.isNull(_columnIndexOfDataType)) {
            _tmpDataType = null
          } else {
            // The same parseFieldType as the organization declarations, so an unknown type name
            // fails both the same way.
            _tmpDataType = parseFieldType(_stmt.getText(_columnIndexOfDataType))
          }
          val _tmpIsImportant: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImportant).toInt()
          _tmpIsImportant = _tmp_1 != 0
          val _tmpCustomFieldKey: String?
          if (_stmt.isNull(_columnIndexOfCustomFieldKey)) {
            _tmpCustomFieldKey = null
          } else {
            _tmpCustomFieldKey = _stmt.getText(_columnIndexOfCustomFieldKey)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOptions: String?
          if (_stmt.isNull(_columnIndexOfOptions)) {
            _tmpOptions = null
          } else {
            _tmpOptions = _stmt.getText(_columnIndexOfOptions)
          }
          val _tmpOrderNumber: Int?
          if (_stmt.isNull(_columnIndexOfOrderNumber)) {
            _tmpOrderNumber = null
          } else {
            _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
          }
          val _tmpIsRequired: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRequired)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
          }
          // isRequired, showInAllPipelines, isReadOnly and isHidden all use the null, false, true
          // mapping: NULL, 0, other.
          _tmpIsRequired = _tmp_2?.let { it != 0 }
          val _tmpImportantStages: String?
          if (_stmt.isNull(_columnIndexOfImportantStages)) {
            _tmpImportantStages = null
          } else {
            _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
          }
          // These List<Long> values come from parseLongList and are stored in the declaration as
          // returned.
          val _tmpImportantStages_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpImportantStages)
          val _tmpRequiredStages: String?
          if (_stmt.isNull(_columnIndexOfRequiredStages)) {
            _tmpRequiredStages = null
          } else {
            _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
          }
          val _tmpRequiredStages_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredStages)
          val _tmpRequiredPipelinesWon: String?
          if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
            _tmpRequiredPipelinesWon = null
          } else {
            _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
          }
          val _tmpRequiredPipelinesWon_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredPipelinesWon)
          val _tmpRequiredPipelinesLost: String?
          if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
            _tmpRequiredPipelinesLost = null
          } else {
            _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
          }
          val _tmpRequiredPipelinesLost_1: List<Long>? =
              `__longListConverter`.parseLongList(_tmpRequiredPipelinesLost)
          val _tmpFormula: String?
          if (_stmt.isNull(_columnIndexOfFormula)) {
            _tmpFormula = null
          } else {
            _tmpFormula = _stmt.getText(_columnIndexOfFormula)
          }
          val _tmpShowInAllPipelines: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
          }
          _tmpShowInAllPipelines = _tmp_3?.let { it != 0 }
          val _tmpIsReadOnly: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
          }
          _tmpIsReadOnly = _tmp_4?.let { it != 0 }
          val _tmpIsHidden: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfIsHidden)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          }
          _tmpIsHidden = _tmp_5?.let { it != 0 }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          _item_2 = PersonCustomFieldDeclarationRoom(_tmpLocalId,
              _tmpRemoteId, _tmpIsAddVisible, _tmpDataType,
              _tmpIsImportant, _tmpCustomFieldKey, _tmpName,
              _tmpOptions, _tmpOrderNumber, _tmpIsRequired,
              _tmpImportantStages_1, _tmpRequiredStages_1,
              _tmpRequiredPipelinesWon_1,
              _tmpRequiredPipelinesLost_1, _tmpFormula,
              _tmpShowInAllPipelines, _tmpIsReadOnly,
              _tmpIsHidden, _tmpGroupId, _tmpDescription)
          _tmpRelation = _item_2
          // The placeholder becomes the loaded declaration; loadPersonFieldValues picks it up by
          // customFieldRemoteId.
          _map.put(_tmpKey, _tmpRelation)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills a map keyed by organization localId with OrganizationSaveModel objects, each holding an
   * organizations row, its owner from users and its custom field pairs. It runs the same two-pass
   * pattern as the person readers one level down: collect owner and localId keys, reset, call
   * loadUsers and loadOrgFieldValues, then step again to build. Requested ids with no
   * organizations row keep their null placeholder.
   */
  internal fun loadOrganizations(_connection: SQLiteConnection,
      _map: LongSparseArray<OrganizationSaveModel?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // The organizations built for each chunk are copied back into the full map after that
      // chunk's call returns.
      recursiveFetchLongSparseArray(_map, false) { loadOrganizations(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SELECT order fixes the positions assigned below, 0 through 21.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`address`,`email`,`name`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`isActive`,`labelId`,`labelIds`,`nameSearchField`,`state`,`ownerName`,`placeId`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`ownerLocalId`,`phone`,`visibleTo`,`lastRefresh` FROM `organizations` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // localId is in the fixed SELECT at position 0, so this lookup succeeds and the guard does
      // not return.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfAddress: Int = 2
      val _columnIndexOfEmail: Int = 3
      val _columnIndexOfName: Int = 4
      val _columnIndexOfAddressLatitude: Int = 5
      val _columnIndexOfAddressLongitude: Int = 6
      val _columnIndexOfDropboxAddress: Int = 7
      val _columnIndexOfIsActive: Int = 8
      val _columnIndexOfLabelId: Int = 9
      val _columnIndexOfLabelIds: Int = 10
      val _columnIndexOfNameSearchField: Int = 11
      val _columnIndexOfState: Int = 12
      val _columnIndexOfOwnerName: Int = 13
      val _columnIndexOfPlaceId: Int = 14
      val _columnIndexOfUpdateTime: Int = 15
      val _columnIndexOfDeleteTime: Int = 16
      val _columnIndexOfDeleteTimeInMilliseconds: Int = 17
      val _columnIndexOfOwnerLocalId: Int = 18
      val _columnIndexOfPhone: Int = 19
      val _columnIndexOfVisibleTo: Int = 20
      val _columnIndexOfLastRefresh: Int = 21
      // Organization owners get their own map and their own loadUsers call, separate from the
      // person owners' map.
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      // Seeded per organization localId, like the person custom field lists, and filled in place
      // by loadOrgFieldValues.
      val _relatedValueMap: LongSparseArray<MutableList<OrganizationCustomFieldPair>> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        // A repeated organization localId keeps the first list, so both rows share one list
        // object.
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
      }
      _stmt.reset()
      // Both loads must finish before the second loop, which only reads these maps.
      loadUsers(_connection, _otherUserMap)
      loadOrgFieldValues(_connection, _relatedValueMap)
      while (_stmt.step()) {
        val _tmpRelation: OrganizationSaveModel?
        val _tmpKey_2: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_itemKeyIndex)
        }
        // Only ids the caller asked for are stored, and a NULL localId is skipped.
        if (_tmpKey_2 != null && _map.containsKey(_tmpKey_2)) {
          val _tmpOrganizationRoom: OrganizationRoom
          _tmpOrganizationRoom = OrganizationRoom()
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          // The organization's localId goes into the property named id.
          _tmpOrganizationRoom.id = _tmpLocalId
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          _tmpOrganizationRoom.remoteId = _tmpRemoteId
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          _tmpOrganizationRoom.address = _tmpAddress
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          _tmpOrganizationRoom.email = _tmpEmail
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          _tmpOrganizationRoom.name = _tmpName
          val _tmpAddressLatitude: Double?
          if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
            _tmpAddressLatitude = null
          } else {
            _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
          }
          _tmpOrganizationRoom.addressLatitude = _tmpAddressLatitude
          val _tmpAddressLongitude: Double?
          if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
            _tmpAddressLongitude = null
          } else {
            _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
          }
          _tmpOrganizationRoom.addressLongitude = _tmpAddressLongitude
          val _tmpDropboxAddress: String?
          if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
            _tmpDropboxAddress = null
          } else {
            _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
          }
          _tmpOrganizationRoom.dropboxAddress = _tmpDropboxAddress
          val _tmpIsActive: Boolean
          val _tmp: Int
          // isActive has no null check, so NULL reads as 0 and gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          _tmpOrganizationRoom.isActive = _tmpIsActive
          val _tmpLabelId: Long?
          if (_stmt.isNull(_columnIndexOfLabelId)) {
            _tmpLabelId = null
          } else {
            _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
          }
          _tmpOrganizationRoom.labelId = _tmpLabelId
          val _tmpLabelIds: String?
          if (_stmt.isNull(_columnIndexOfLabelIds)) {
            _tmpLabelIds = null
          } else {
            _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
          }
          _tmpOrganizationRoom.labelIds = _tmpLabelIds
          val _tmpNameSearchField: String?
          if (_stmt.isNull(_columnIndexOfNameSearchField)) {
            _tmpNameSearchField = null
          } else {
            _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
          }
          _tmpOrganizationRoom.nameSearchField = _tmpNameSearchField
          val _tmpState: Int?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpState = null
          } else {
            // state is narrowed to Int with toInt, keeping the low 32 bits.
            _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
          }
          _tmpOrganizationRoom.state = _tmpState
          val _tmpOwnerName: String?
          if (_stmt.isNull(_columnIndexOfOwnerName)) {
            _tmpOwnerName = null
          } else {
            _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
          }
          _tmpOrganizationRoom.ownerName = _tmpOwnerName
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          _tmpOrganizationRoom.placeId = _tmpPlaceId
          val _tmpUpdateTime: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null
          } else {
            _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          _tmpOrganizationRoom.updateTime = _tmpUpdateTime
          val _tmpDeleteTime: String?
          if (_stmt.isNull(_columnIndexOfDeleteTime)) {
            _tmpDeleteTime = null
          } else {
            _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
          }
          _tmpOrganizationRoom.deleteTime = _tmpDeleteTime
          val _tmpDeleteTimeInMilliseconds: Long?
          if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
            _tmpDeleteTimeInMilliseconds = null
          } else {
            _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
          }
          _tmpOrganizationRoom.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
          val _tmpOwnerLocalId: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _tmpOwnerLocalId = null
          } else {
            _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          _tmpOrganizationRoom.ownerLocalId = _tmpOwnerLocalId
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          _tmpOrganizationRoom.phone = _tmpPhone
          val _tmpVisibleTo: Int?
          if (_stmt.isNull(_columnIndexOfVisibleTo)) {
            _tmpVisibleTo = null
          } else {
            // visibleTo is narrowed to Int for organizations, while the person readers keep
            // visibleTo as a Long.
            _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo).toInt()
          }
          _tmpOrganizationRoom.visibleTo = _tmpVisibleTo
          val _tmpLastRefresh: Long
          // lastRefresh is non-null, so a NULL column reads as 0.
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          _tmpOrganizationRoom.lastRefresh = _tmpLastRefresh
          val _tmpKey_3: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _tmpKey_3 = null
          } else {
            _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          val _tmpUserRoom: UserRoom?
          if (_tmpKey_3 != null) {
            // A NULL ownerLocalId or an owner without a users row gives a null UserRoom.
            _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
          } else {
            _tmpUserRoom = null
          }
          val _tmpKey_4: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpKey_4 = null
          } else {
            _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpItem: MutableList<OrganizationCustomFieldPair>
          if (_tmpKey_4 != null) {
            val _tmp_1: MutableList<OrganizationCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
            // The first pass seeded a list for each non-null localId, so the throw needs a localId
            // that pass did not see.
            if (_tmp_1 == null) {
              throw IllegalStateException("Required value was null.")
            } else {
              _tmpItem = _tmp_1
            }
          } else {
            // An organization row with NULL localId gets a new empty list, though the containsKey
            // check above already excludes NULL keys from the map.
            _tmpItem = ArrayList()
          }
          // The put replaces the placeholder, and the person readers then read the model by
          // organizationLocalId.
          _tmpRelation = OrganizationSaveModel(_tmpOrganizationRoom, _tmpUserRoom, _tmpItem)
          _map.put(_tmpKey_2, _tmpRelation)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills null placeholders keyed by users.localId with UserRoom objects; it serves both person
   * owners and organization owners. A key without a users row stays null, and the record built
   * from it then has a null owner.
   */
  internal fun loadUsers(_connection: SQLiteConnection, _map: LongSparseArray<UserRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // Users built for each chunk are copied back into the full map, since false marks these
      // values as produced by the loader.
      recursiveFetchLongSparseArray(_map, false) { loadUsers(_connection, it) }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The seven columns are read by fixed positions 0 to 6 below.
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access` FROM `users` WHERE `localId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: Int in 0 until _inputSize) {
      val _item_1: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // localId is at position 0 of the fixed SELECT, so this guard does not return for this SQL.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfLocalId: Int = 0
      val _columnIndexOfRemoteId: Int = 1
      val _columnIndexOfIsActive: Int = 2
      val _columnIndexOfName: Int = 3
      val _columnIndexOfIcon: Int = 4
      val _columnIndexOfIsDeleted: Int = 5
      val _columnIndexOfAccess: Int = 6
      while (_stmt.step()) {
        val _tmpRelation: UserRoom?
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        // NULL keys and keys the caller did not ask for are skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          val _item_2: UserRoom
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
          val _tmp: Int
          // isActive and isDeleted are non-null Booleans: NULL reads as 0, so false, and any other
          // number as true.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_1 != 0
          val _tmpAccess: String
          // access is read with getText and no null check, unlike name and icon.
          _tmpAccess = _stmt.getText(_columnIndexOfAccess)
          _item_2 = UserRoom(_tmpLocalId, _tmpRemoteId,
              _tmpIsActive, _tmpName, _tmpIcon, _tmpIsDeleted,
              _tmpAccess)
          _tmpRelation = _item_2
          // Replaces the null placeholder; the callers look owners up by the same localId key.
          _map.put(_tmpKey, _tmpRelation)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the one localId parameter, steps once and returns getTotalChangedRows, the number of
   * rows changed by the most recent statement on this connection. That count must be read before
   * any other statement runs on the connection, which the straight sequence here provides.
   */
  private fun execDeleteByLocalId(
    sqliteQuery: String,
    localId: Long,
    _connection: SQLiteConnection,
  ): Int {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      // A DELETE yields no rows, so one step completes it.
      _stmt.step()
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same shape as execDeleteByLocalId with remoteId bound at position 1; several rows sharing that
   * remoteId are all deleted and all counted.
   */
  private fun execDeleteByRemoteId(
    sqliteQuery: String,
    remoteId: Long,
    _connection: SQLiteConnection,
  ): Int {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      _stmt.step()
      // Read directly after the step so the count belongs to this DELETE.
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the cutoff and returns how many rows the DELETE removed. With the comparison used in
   * countUpdatedSince and a cutoff of 1000, a row stamped 999 is deleted while one stamped 1000
   * remains.
   */
  private fun execDeleteRefreshedBefore(
    sqliteQuery: String,
    lastRefresh: Long,
    _connection: SQLiteConnection,
  ): Int {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastRefresh)
      _stmt.step()
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the phone text once and builds one record per matching row, with the same two-pass
   * relation loading as loadPersonsByQuery. Unlike that reader it uses getColumnIndexOrThrow, so
   * every persons column must be in the result, and each field is assigned without a -1 check.
   */
  private fun queryActivePersonsByPhone(
    sqliteQuery: String,
    phone: String,
    `__dao_PersonDao`: PersonDao,
    _connection: SQLiteConnection,
  ): List<PersonSyncRecord> {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      // The text is bound as a value; % and _ inside it still act as LIKE wildcards once joined
      // with the surrounding % signs.
      _stmt.bindText(_argIndex, phone)
      // Strict lookups: a persons column missing from the result throws IllegalArgumentException
      // here, before any row is read.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      // First pass: nothing is built yet; it only gathers the keys the three loaders need, and
      // repeated keys collapse to one entry each.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // Rewind for the second pass; the bound phone text stays in place.
      _stmt.reset()
      // Owners load first, then custom field values, then organizations; the three maps are
      // independent, so the order among them does not change the results.
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      // One record per row that matched the LIKE, in the order SQLite returns them.
      val _result: MutableList<PersonSyncRecord> = ArrayList<PersonSyncRecord>()
      while (_stmt.step()) {
        val _item: PersonRoom
        _item = PersonRoom()
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        _item.localId = _tmpLocalId
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        _item.remoteId = _tmpRemoteId
        val _tmpObjectState: Int?
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpObjectState = null
        } else {
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
        _item.objectState = _tmpObjectState
        val _tmpAddressLatitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
          _tmpAddressLatitude = null
        } else {
          _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
        }
        _item.addressLatitude = _tmpAddressLatitude
        val _tmpAddressLongitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
          _tmpAddressLongitude = null
        } else {
          _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
        }
        _item.addressLongitude = _tmpAddressLongitude
        val _tmpDropboxAddress: String?
        if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
          _tmpDropboxAddress = null
        } else {
          _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
        }
        _item.dropboxAddress = _tmpDropboxAddress
        val _tmpEmails: String?
        if (_stmt.isNull(_columnIndexOfEmails)) {
          _tmpEmails = null
        } else {
          _tmpEmails = _stmt.getText(_columnIndexOfEmails)
        }
        _item.emails = _tmpEmails
        val _tmpIms: String?
        if (_stmt.isNull(_columnIndexOfIms)) {
          _tmpIms = null
        } else {
          _tmpIms = _stmt.getText(_columnIndexOfIms)
        }
        _item.ims = _tmpIms
        val _tmpIsActive: Boolean
        val _tmp: Int
        // NULL isActive reads as 0 and becomes false, though the WHERE clause only lets isActive =
        // 1 rows through.
        _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp != 0
        _item.isActive = _tmpIsActive
        val _tmpLabelId: Long?
        if (_stmt.isNull(_columnIndexOfLabelId)) {
          _tmpLabelId = null
        } else {
          _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
        }
        _item.labelId = _tmpLabelId
        val _tmpLabelIds: String?
        if (_stmt.isNull(_columnIndexOfLabelIds)) {
          _tmpLabelIds = null
        } else {
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        _item.labelIds = _tmpLabelIds
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item.name = _tmpName
        val _tmpNameSearchField: String?
        if (_stmt.isNull(_columnIndexOfNameSearchField)) {
          _tmpNameSearchField = null
        } else {
          _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
        }
        _item.nameSearchField = _tmpNameSearchField
        val _tmpOrganizationLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpOrganizationLocalId = null
        } else {
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        _item.organizationLocalId = _tmpOrganizationLocalId
        val _tmpOwnerLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpOwnerLocalId = null
        } else {
          _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        _item.ownerLocalId = _tmpOwnerLocalId
        val _tmpOwnerName: String?
        if (_stmt.isNull(_columnIndexOfOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
        }
        _item.ownerName = _tmpOwnerName
        val _tmpPhones: String?
        if (_stmt.isNull(_columnIndexOfPhones)) {
          _tmpPhones = null
        } else {
          _tmpPhones = _stmt.getText(_columnIndexOfPhones)
        }
        _item.phones = _tmpPhones
        val _tmpPhonesSearchField: String?
        if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
          _tmpPhonesSearchField = null
        } else {
          _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
        }
        _item.phonesSearchField = _tmpPhonesSearchField
        val _tmpImageId: Long?
        if (_stmt.isNull(_columnIndexOfImageId)) {
          _tmpImageId = null
        } else {
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
        }
        _item.imageId = _tmpImageId
        val _tmpPostalAddress: String?
        if (_stmt.isNull(_columnIndexOfPostalAddress)) {
          _tmpPostalAddress = null
        } else {
          _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
        }
        _item.postalAddress = _tmpPostalAddress
        val _tmpUpdateTime: String?
        if (_stmt.isNull(_columnIndexOfUpdateTime)) {
          _tmpUpdateTime = null
        } else {
          _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
        }
        _item.updateTime = _tmpUpdateTime
        val _tmpDeleteTime: String?
        if (_stmt.isNull(_columnIndexOfDeleteTime)) {
          _tmpDeleteTime = null
        } else {
          _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
        }
        _item.deleteTime = _tmpDeleteTime
        val _tmpDeleteTimeInMilliseconds: Long?
        if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
          _tmpDeleteTimeInMilliseconds = null
        } else {
          _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
        }
        _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
        val _tmpVisibleTo: Long?
        if (_stmt.isNull(_columnIndexOfVisibleTo)) {
          _tmpVisibleTo = null
        } else {
          _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
        }
        _item.visibleTo = _tmpVisibleTo
        val _tmpLastRefresh: Long
        // lastRefresh is non-null here, so a NULL column reads as 0.
        _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        _item.lastRefresh = _tmpLastRefresh
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          // This list is the one loadPersonFieldValues filled; it is shared with any other record
          // of the same localId.
          val _tmp_1: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          if (_tmp_1 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_1
          }
        } else {
          // A NULL localId gets a fresh empty list.
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          // null when the person has no organizationLocalId or the organizations row was not
          // found.
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        _result.add(PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the record for the first row the query yields, or null when there is none. The first
   * pass still steps through every row and loads relations for all of them, though only the first
   * row becomes a record.
   */
  private fun loadPersonByLocalId(
    sqliteQuery: String,
    localId: Long,
    `__dao_PersonDao`: PersonDao,
    _connection: SQLiteConnection,
  ): PersonSyncRecord? {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      // Strict column lookups follow, so the query must return every persons column.
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      // Key collection covers all matched rows even though only one record is returned.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // After the reset, the next step returns the first row again.
      _stmt.reset()
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      val _result: PersonSyncRecord?
      if (_stmt.step()) {
        val _item: PersonRoom
        _item = PersonRoom()
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        _item.localId = _tmpLocalId
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        _item.remoteId = _tmpRemoteId
        val _tmpObjectState: Int?
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpObjectState = null
        } else {
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
        _item.objectState = _tmpObjectState
        val _tmpAddressLatitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
          _tmpAddressLatitude = null
        } else {
          _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
        }
        _item.addressLatitude = _tmpAddressLatitude
        val _tmpAddressLongitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
          _tmpAddressLongitude = null
        } else {
          _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
        }
        _item.addressLongitude = _tmpAddressLongitude
        val _tmpDropboxAddress: String?
        if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
          _tmpDropboxAddress = null
        } else {
          _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
        }
        _item.dropboxAddress = _tmpDropboxAddress
        val _tmpEmails: String?
        if (_stmt.isNull(_columnIndexOfEmails)) {
          _tmpEmails = null
        } else {
          _tmpEmails = _stmt.getText(_columnIndexOfEmails)
        }
        _item.emails = _tmpEmails
        val _tmpIms: String?
        if (_stmt.isNull(_columnIndexOfIms)) {
          _tmpIms = null
        } else {
          _tmpIms = _stmt.getText(_columnIndexOfIms)
        }
        _item.ims = _tmpIms
        val _tmpIsActive: Boolean
        val _tmp: Int
        // NULL isActive reads as false.
        _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp != 0
        _item.isActive = _tmpIsActive
        val _tmpLabelId: Long?
        if (_stmt.isNull(_columnIndexOfLabelId)) {
          _tmpLabelId = null
        } else {
          _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
        }
        _item.labelId = _tmpLabelId
        val _tmpLabelIds: String?
        if (_stmt.isNull(_columnIndexOfLabelIds)) {
          _tmpLabelIds = null
        } else {
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        _item.labelIds = _tmpLabelIds
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item.name = _tmpName
        val _tmpNameSearchField: String?
        if (_stmt.isNull(_columnIndexOfNameSearchField)) {
          _tmpNameSearchField = null
        } else {
          _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
        }
        _item.nameSearchField = _tmpNameSearchField
        val _tmpOrganizationLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpOrganizationLocalId = null
        } else {
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        _item.organizationLocalId = _tmpOrganizationLocalId
        val _tmpOwnerLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpOwnerLocalId = null
        } else {
          _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        _item.ownerLocalId = _tmpOwnerLocalId
        val _tmpOwnerName: String?
        if (_stmt.isNull(_columnIndexOfOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
        }
        _item.ownerName = _tmpOwnerName
        val _tmpPhones: String?
        if (_stmt.isNull(_columnIndexOfPhones)) {
          _tmpPhones = null
        } else {
          _tmpPhones = _stmt.getText(_columnIndexOfPhones)
        }
        _item.phones = _tmpPhones
        val _tmpPhonesSearchField: String?
        if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
          _tmpPhonesSearchField = null
        } else {
          _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
        }
        _item.phonesSearchField = _tmpPhonesSearchField
        val _tmpImageId: Long?
        if (_stmt.isNull(_columnIndexOfImageId)) {
          _tmpImageId = null
        } else {
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
        }
        _item.imageId = _tmpImageId
        val _tmpPostalAddress: String?
        if (_stmt.isNull(_columnIndexOfPostalAddress)) {
          _tmpPostalAddress = null
        } else {
          _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
        }
        _item.postalAddress = _tmpPostalAddress
        val _tmpUpdateTime: String?
        if (_stmt.isNull(_columnIndexOfUpdateTime)) {
          _tmpUpdateTime = null
        } else {
          _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
        }
        _item.updateTime = _tmpUpdateTime
        val _tmpDeleteTime: String?
        if (_stmt.isNull(_columnIndexOfDeleteTime)) {
          _tmpDeleteTime = null
        } else {
          _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
        }
        _item.deleteTime = _tmpDeleteTime
        val _tmpDeleteTimeInMilliseconds: Long?
        if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
          _tmpDeleteTimeInMilliseconds = null
        } else {
          _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
        }
        _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
        val _tmpVisibleTo: Long?
        if (_stmt.isNull(_columnIndexOfVisibleTo)) {
          _tmpVisibleTo = null
        } else {
          _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
        }
        _item.visibleTo = _tmpVisibleTo
        val _tmpLastRefresh: Long
        _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        _item.lastRefresh = _tmpLastRefresh
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          // The list filled by loadPersonFieldValues for this localId.
          val _tmp_1: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          if (_tmp_1 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_1
          }
        } else {
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        // One record from the first row; its relations come from the maps filled between the
        // passes.
        _result = PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel)
      } else {
        // No row for this localId gives null, not an exception.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same body as loadPersonByLocalId; this is the one flowByLocalId runs, once per emission, on
   * the connection createFlow supplies, so each emission rebuilds the owner, custom field and
   * organization maps from scratch.
   */
  private fun loadPersonRowByLocalId(
    sqliteQuery: String,
    localId: Long,
    `__dao_PersonDao`: PersonDao,
    _connection: SQLiteConnection,
  ): PersonSyncRecord? {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      // Each flow emission repeats the full first pass and all relation loads.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // Bindings survive the reset, so the second pass reuses the localId.
      _stmt.reset()
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      // Null when no person row matched; createFlow then emits null.
      val _result: PersonSyncRecord?
      if (_stmt.step()) {
        val _item: PersonRoom
        _item = PersonRoom()
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        _item.localId = _tmpLocalId
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        _item.remoteId = _tmpRemoteId
        val _tmpObjectState: Int?
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpObjectState = null
        } else {
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
        _item.objectState = _tmpObjectState
        val _tmpAddressLatitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
          _tmpAddressLatitude = null
        } else {
          _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
        }
        _item.addressLatitude = _tmpAddressLatitude
        val _tmpAddressLongitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
          _tmpAddressLongitude = null
        } else {
          _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
        }
        _item.addressLongitude = _tmpAddressLongitude
        val _tmpDropboxAddress: String?
        if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
          _tmpDropboxAddress = null
        } else {
          _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
        }
        _item.dropboxAddress = _tmpDropboxAddress
        val _tmpEmails: String?
        if (_stmt.isNull(_columnIndexOfEmails)) {
          _tmpEmails = null
        } else {
          _tmpEmails = _stmt.getText(_columnIndexOfEmails)
        }
        _item.emails = _tmpEmails
        val _tmpIms: String?
        if (_stmt.isNull(_columnIndexOfIms)) {
          _tmpIms = null
        } else {
          _tmpIms = _stmt.getText(_columnIndexOfIms)
        }
        _item.ims = _tmpIms
        val _tmpIsActive: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp != 0
        _item.isActive = _tmpIsActive
        val _tmpLabelId: Long?
        if (_stmt.isNull(_columnIndexOfLabelId)) {
          _tmpLabelId = null
        } else {
          _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
        }
        _item.labelId = _tmpLabelId
        val _tmpLabelIds: String?
        if (_stmt.isNull(_columnIndexOfLabelIds)) {
          _tmpLabelIds = null
        } else {
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        _item.labelIds = _tmpLabelIds
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item.name = _tmpName
        val _tmpNameSearchField: String?
        if (_stmt.isNull(_columnIndexOfNameSearchField)) {
          _tmpNameSearchField = null
        } else {
          _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
        }
        _item.nameSearchField = _tmpNameSearchField
        val _tmpOrganizationLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpOrganizationLocalId = null
        } else {
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        _item.organizationLocalId = _tmpOrganizationLocalId
        val _tmpOwnerLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpOwnerLocalId = null
        } else {
          _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        _item.ownerLocalId = _tmpOwnerLocalId
        val _tmpOwnerName: String?
        if (_stmt.isNull(_columnIndexOfOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
        }
        _item.ownerName = _tmpOwnerName
        val _tmpPhones: String?
        if (_stmt.isNull(_columnIndexOfPhones)) {
          _tmpPhones = null
        } else {
          _tmpPhones = _stmt.getText(_columnIndexOfPhones)
        }
        _item.phones = _tmpPhones
        val _tmpPhonesSearchField: String?
        if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
          _tmpPhonesSearchField = null
        } else {
          _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
        }
        _item.phonesSearchField = _tmpPhonesSearchField
        val _tmpImageId: Long?
        if (_stmt.isNull(_columnIndexOfImageId)) {
          _tmpImageId = null
        } else {
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
        }
        _item.imageId = _tmpImageId
        val _tmpPostalAddress: String?
        if (_stmt.isNull(_columnIndexOfPostalAddress)) {
          _tmpPostalAddress = null
        } else {
          _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
        }
        _item.postalAddress = _tmpPostalAddress
        val _tmpUpdateTime: String?
        if (_stmt.isNull(_columnIndexOfUpdateTime)) {
          _tmpUpdateTime = null
        } else {
          _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
        }
        _item.updateTime = _tmpUpdateTime
        val _tmpDeleteTime: String?
        if (_stmt.isNull(_columnIndexOfDeleteTime)) {
          _tmpDeleteTime = null
        } else {
          _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
        }
        _item.deleteTime = _tmpDeleteTime
        val _tmpDeleteTimeInMilliseconds: Long?
        if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
          _tmpDeleteTimeInMilliseconds = null
        } else {
          _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
        }
        _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
        val _tmpVisibleTo: Long?
        if (_stmt.isNull(_columnIndexOfVisibleTo)) {
          _tmpVisibleTo = null
        } else {
          _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
        }
        _item.visibleTo = _tmpVisibleTo
        val _tmpLastRefresh: Long
        _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        _item.lastRefresh = _tmpLastRefresh
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          val _tmp_1: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          if (_tmp_1 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_1
          }
        } else {
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        // A fresh record per emission, so consumers do not receive the same object twice.
        _result = PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The same single-record reader bound to remoteId; when several persons share a remoteId, the
   * record comes from whichever row SQLite returns first, since the SQL has no ORDER BY.
   */
  private fun loadPersonByRemoteId(
    sqliteQuery: String,
    remoteId: Long,
    `__dao_PersonDao`: PersonDao,
    _connection: SQLiteConnection,
  ): PersonSyncRecord? {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      // remoteId is a non-null Long, so this binding always holds a value.
      _stmt.bindLong(_argIndex, remoteId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // The reset keeps the bound remoteId for the second pass.
      _stmt.reset()
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      val _result: PersonSyncRecord?
      if (_stmt.step()) {
        val _item: PersonRoom
        _item = PersonRoom()
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        _item.localId = _tmpLocalId
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        _item.remoteId = _tmpRemoteId
        val _tmpObjectState: Int?
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpObjectState = null
        } else {
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
        _item.objectState = _tmpObjectState
        val _tmpAddressLatitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
          _tmpAddressLatitude = null
        } else {
          _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
        }
        _item.addressLatitude = _tmpAddressLatitude
        val _tmpAddressLongitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
          _tmpAddressLongitude = null
        } else {
          _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
        }
        _item.addressLongitude = _tmpAddressLongitude
        val _tmpDropboxAddress: String?
        if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
          _tmpDropboxAddress = null
        } else {
          _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
        }
        _item.dropboxAddress = _tmpDropboxAddress
        val _tmpEmails: String?
        if (_stmt.isNull(_columnIndexOfEmails)) {
          _tmpEmails = null
        } else {
          _tmpEmails = _stmt.getText(_columnIndexOfEmails)
        }
        _item.emails = _tmpEmails
        val _tmpIms: String?
        if (_stmt.isNull(_columnIndexOfIms)) {
          _tmpIms = null
        } else {
          _tmpIms = _stmt.getText(_columnIndexOfIms)
        }
        _item.ims = _tmpIms
        val _tmpIsActive: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp != 0
        _item.isActive = _tmpIsActive
        val _tmpLabelId: Long?
        if (_stmt.isNull(_columnIndexOfLabelId)) {
          _tmpLabelId = null
        } else {
          _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
        }
        _item.labelId = _tmpLabelId
        val _tmpLabelIds: String?
        if (_stmt.isNull(_columnIndexOfLabelIds)) {
          _tmpLabelIds = null
        } else {
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        _item.labelIds = _tmpLabelIds
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item.name = _tmpName
        val _tmpNameSearchField: String?
        if (_stmt.isNull(_columnIndexOfNameSearchField)) {
          _tmpNameSearchField = null
        } else {
          _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
        }
        _item.nameSearchField = _tmpNameSearchField
        val _tmpOrganizationLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpOrganizationLocalId = null
        } else {
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        _item.organizationLocalId = _tmpOrganizationLocalId
        val _tmpOwnerLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpOwnerLocalId = null
        } else {
          _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        _item.ownerLocalId = _tmpOwnerLocalId
        val _tmpOwnerName: String?
        if (_stmt.isNull(_columnIndexOfOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
        }
        _item.ownerName = _tmpOwnerName
        val _tmpPhones: String?
        if (_stmt.isNull(_columnIndexOfPhones)) {
          _tmpPhones = null
        } else {
          _tmpPhones = _stmt.getText(_columnIndexOfPhones)
        }
        _item.phones = _tmpPhones
        val _tmpPhonesSearchField: String?
        if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
          _tmpPhonesSearchField = null
        } else {
          _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
        }
        _item.phonesSearchField = _tmpPhonesSearchField
        val _tmpImageId: Long?
        if (_stmt.isNull(_columnIndexOfImageId)) {
          _tmpImageId = null
        } else {
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
        }
        _item.imageId = _tmpImageId
        val _tmpPostalAddress: String?
        if (_stmt.isNull(_columnIndexOfPostalAddress)) {
          _tmpPostalAddress = null
        } else {
          _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
        }
        _item.postalAddress = _tmpPostalAddress
        val _tmpUpdateTime: String?
        if (_stmt.isNull(_columnIndexOfUpdateTime)) {
          _tmpUpdateTime = null
        } else {
          _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
        }
        _item.updateTime = _tmpUpdateTime
        val _tmpDeleteTime: String?
        if (_stmt.isNull(_columnIndexOfDeleteTime)) {
          _tmpDeleteTime = null
        } else {
          _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
        }
        _item.deleteTime = _tmpDeleteTime
        val _tmpDeleteTimeInMilliseconds: Long?
        if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
          _tmpDeleteTimeInMilliseconds = null
        } else {
          _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
        }
        _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
        val _tmpVisibleTo: Long?
        if (_stmt.isNull(_columnIndexOfVisibleTo)) {
          _tmpVisibleTo = null
        } else {
          _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
        }
        _item.visibleTo = _tmpVisibleTo
        val _tmpLastRefresh: Long
        _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        _item.lastRefresh = _tmpLastRefresh
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          val _tmp_1: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          if (_tmp_1 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_1
          }
        } else {
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        // Owner and organization may be null when their keys were NULL or had no row.
        _result = PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns column 0 of the first row as an Int. COUNT(*) always yields one row, so the 0 fallback
   * applies only to a query returning none; toInt keeps the low 32 bits of the count.
   */
  private fun countPersons(sqliteQuery: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // Column 0 by position, since COUNT(*) has no column name to look up.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads soft-deleted persons selected by the cutoff bound at position 1 and builds a record for
   * each, loading owners, custom fields and organizations through the same two-pass steps as the
   * other list readers; every persons column must be present because the lookups throw otherwise.
   */
  private fun loadInactivePersonsBefore(
    sqliteQuery: String,
    deleteTimeInMilliseconds: Long,
    `__dao_PersonDao`: PersonDao,
    _connection: SQLiteConnection,
  ): List<PersonSyncRecord> {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      // The cutoff goes into the single parameter of the WHERE clause written in getDeletedBefore.
      _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt, "addressLatitude")
      val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt, "addressLongitude")
      val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
      val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
      val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
      val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
      val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
      val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
      val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
      val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt, "phonesSearchField")
      val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
      val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
      val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
      val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
      val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt, "deleteTimeInMilliseconds")
      val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
      val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
      val _otherUserMap: LongSparseArray<UserRoom?> = LongSparseArray()
      val _relatedValueMap: LongSparseArray<MutableList<PersonCustomFieldPair>> = LongSparseArray()
      val _otherOrganizationMap: LongSparseArray<OrganizationSaveModel?> = LongSparseArray()
      // Keys of all matched rows are gathered before any record is built.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        if (_tmpKey != null) {
          _otherUserMap.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
        }
        if (_tmpKey_1 != null && !_relatedValueMap.containsKey(_tmpKey_1)) {
          _relatedValueMap.put(_tmpKey_1, ArrayList())
        }
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        if (_tmpKey_2 != null) {
          _otherOrganizationMap.put(_tmpKey_2, null)
        }
      }
      // Rewind; the cutoff binding stays for the second pass.
      _stmt.reset()
      `__dao_PersonDao`.loadUsers(_connection, _otherUserMap)
      `__dao_PersonDao`.loadPersonFieldValues(_connection, _relatedValueMap)
      `__dao_PersonDao`.loadOrganizations(_connection, _otherOrganizationMap)
      val _result: MutableList<PersonSyncRecord> = ArrayList<PersonSyncRecord>()
      while (_stmt.step()) {
        val _item: PersonRoom
        _item = PersonRoom()
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        _item.localId = _tmpLocalId
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        _item.remoteId = _tmpRemoteId
        val _tmpObjectState: Int?
        if (_stmt.isNull(_columnIndexOfObjectState)) {
          _tmpObjectState = null
        } else {
          _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
        }
        _item.objectState = _tmpObjectState
        val _tmpAddressLatitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
          _tmpAddressLatitude = null
        } else {
          _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
        }
        _item.addressLatitude = _tmpAddressLatitude
        val _tmpAddressLongitude: Double?
        if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
          _tmpAddressLongitude = null
        } else {
          _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
        }
        _item.addressLongitude = _tmpAddressLongitude
        val _tmpDropboxAddress: String?
        if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
          _tmpDropboxAddress = null
        } else {
          _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
        }
        _item.dropboxAddress = _tmpDropboxAddress
        val _tmpEmails: String?
        if (_stmt.isNull(_columnIndexOfEmails)) {
          _tmpEmails = null
        } else {
          _tmpEmails = _stmt.getText(_columnIndexOfEmails)
        }
        _item.emails = _tmpEmails
        val _tmpIms: String?
        if (_stmt.isNull(_columnIndexOfIms)) {
          _tmpIms = null
        } else {
          _tmpIms = _stmt.getText(_columnIndexOfIms)
        }
        _item.ims = _tmpIms
        val _tmpIsActive: Boolean
        val _tmp: Int
        // NULL isActive becomes false; the SQL in getDeletedBefore only selects isActive = 0 rows.
        _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp != 0
        _item.isActive = _tmpIsActive
        val _tmpLabelId: Long?
        if (_stmt.isNull(_columnIndexOfLabelId)) {
          _tmpLabelId = null
        } else {
          _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
        }
        _item.labelId = _tmpLabelId
        val _tmpLabelIds: String?
        if (_stmt.isNull(_columnIndexOfLabelIds)) {
          _tmpLabelIds = null
        } else {
          _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        _item.labelIds = _tmpLabelIds
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item.name = _tmpName
        val _tmpNameSearchField: String?
        if (_stmt.isNull(_columnIndexOfNameSearchField)) {
          _tmpNameSearchField = null
        } else {
          _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
        }
        _item.nameSearchField = _tmpNameSearchField
        val _tmpOrganizationLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpOrganizationLocalId = null
        } else {
          _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        _item.organizationLocalId = _tmpOrganizationLocalId
        val _tmpOwnerLocalId: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpOwnerLocalId = null
        } else {
          _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        _item.ownerLocalId = _tmpOwnerLocalId
        val _tmpOwnerName: String?
        if (_stmt.isNull(_columnIndexOfOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
        }
        _item.ownerName = _tmpOwnerName
        val _tmpPhones: String?
        if (_stmt.isNull(_columnIndexOfPhones)) {
          _tmpPhones = null
        } else {
          _tmpPhones = _stmt.getText(_columnIndexOfPhones)
        }
        _item.phones = _tmpPhones
        val _tmpPhonesSearchField: String?
        if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
          _tmpPhonesSearchField = null
        } else {
          _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
        }
        _item.phonesSearchField = _tmpPhonesSearchField
        val _tmpImageId: Long?
        if (_stmt.isNull(_columnIndexOfImageId)) {
          _tmpImageId = null
        } else {
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
        }
        _item.imageId = _tmpImageId
        val _tmpPostalAddress: String?
        if (_stmt.isNull(_columnIndexOfPostalAddress)) {
          _tmpPostalAddress = null
        } else {
          _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
        }
        _item.postalAddress = _tmpPostalAddress
        val _tmpUpdateTime: String?
        if (_stmt.isNull(_columnIndexOfUpdateTime)) {
          _tmpUpdateTime = null
        } else {
          _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
        }
        _item.updateTime = _tmpUpdateTime
        val _tmpDeleteTime: String?
        if (_stmt.isNull(_columnIndexOfDeleteTime)) {
          _tmpDeleteTime = null
        } else {
          _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
        }
        _item.deleteTime = _tmpDeleteTime
        val _tmpDeleteTimeInMilliseconds: Long?
        if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
          _tmpDeleteTimeInMilliseconds = null
        } else {
          _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
        }
        _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
        val _tmpVisibleTo: Long?
        if (_stmt.isNull(_columnIndexOfVisibleTo)) {
          _tmpVisibleTo = null
        } else {
          _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
        }
        _item.visibleTo = _tmpVisibleTo
        val _tmpLastRefresh: Long
        _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        _item.lastRefresh = _tmpLastRefresh
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfOwnerLocalId)
        }
        val _tmpUserRoom: UserRoom?
        if (_tmpKey_3 != null) {
          _tmpUserRoom = _otherUserMap.get(_tmpKey_3)
        } else {
          _tmpUserRoom = null
        }
        val _tmpKey_4: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpKey_4 = null
        } else {
          _tmpKey_4 = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpCustomFieldPairList: MutableList<PersonCustomFieldPair>
        if (_tmpKey_4 != null) {
          // The lists are the ones filled in place by loadPersonFieldValues.
          val _tmp_1: MutableList<PersonCustomFieldPair>? = _relatedValueMap.get(_tmpKey_4)
          if (_tmp_1 == null) {
            throw IllegalStateException("Required value was null.")
          } else {
            _tmpCustomFieldPairList = _tmp_1
          }
        } else {
          _tmpCustomFieldPairList = ArrayList()
        }
        val _tmpKey_5: Long?
        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
          _tmpKey_5 = null
        } else {
          _tmpKey_5 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
        }
        val _tmpOrganizationSaveModel: OrganizationSaveModel?
        if (_tmpKey_5 != null) {
          _tmpOrganizationSaveModel = _otherOrganizationMap.get(_tmpKey_5)
        } else {
          _tmpOrganizationSaveModel = null
        }
        // Records keep SQLite's row order; there is no ORDER BY in the query.
        _result.add(PersonSyncRecord(_item, _tmpUserRoom, _tmpCustomFieldPairList, _tmpOrganizationSaveModel))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns column 0 of the first row: null both when no row matches and when that row's localId
   * is NULL, so a caller cannot tell these cases apart.
   */
  private fun queryLocalIdByRemoteId(
    sqliteQuery: String,
    remoteId: Long,
    _connection: SQLiteConnection,
  ): Long? {
    val _stmt: SQLiteStatement = _connection.prepare(sqliteQuery)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * A null pictureId clears imageId on every row with that remoteId.
   */
  public override fun updateImageId(pictureId: Long?, remoteId: Long): Unit {
    // The flags ask performBlocking for a writable connection inside a transaction.
    performBlocking(`__db`, false, true) { _connection ->
      execUpdatePersonImage("UPDATE persons SET imageId=? WHERE remoteId=?", pictureId, remoteId, _connection)
    }
  }

  /**
   * Looks up the localId stored for a remoteId; see queryLocalIdByRemoteId for the two null cases.
   */
  public override fun findLocalId(remoteId: Long): Long? {
    // Read-only connection without a transaction: a single SELECT.
    return performBlocking(`__db`, true, false) { _connection ->
      queryLocalIdByRemoteId("SELECT localId FROM persons WHERE remoteId=?", remoteId, _connection)
    }
  }

  /**
   * This deletes the persons rows whose localId matches. The Int is what getTotalChangedRows returns after the
   * step.
   */
  public override fun countByLocalId(id: Long): Int {
    // Runs inside a write transaction; 0 means no row had that localId.
    val _result: Int = performBlocking(`__db`, false, true) _action@ { _connection ->
      return@_action execDeleteByLocalId("DELETE FROM persons WHERE localId=?", id, _connection)
    }
    return _result
  }

  /**
   * This deletes the persons rows whose remoteId matches. The Int is what getTotalChangedRows returns after the
   * step.
   */
  public override fun countByRemoteId(id: Long): Int {
    // Write transaction; every row sharing the remoteId is deleted and counted, so the result may
    // exceed 1.
    val _result: Int = performBlocking(`__db`, false, true) _action@ { _connection ->
      return@_action execDeleteByRemoteId("DELETE FROM persons WHERE remoteId=?", id, _connection)
    }
    return _result
  }

  /**
   * Whatever the name says, the code deletes every persons row whose lastRefresh is below
   * timestamp and returns how many were removed; rows with NULL lastRefresh fail the comparison
   * and stay.
   */
  public override fun countUpdatedSince(timestamp: Long): Int {
    // Write transaction around the single DELETE.
    val _result: Int = performBlocking(`__db`, false, true) _action@ { _connection ->
      return@_action execDeleteRefreshedBefore("DELETE FROM persons WHERE lastRefresh < ?", timestamp, _connection)
    }
    return _result
  }

  /**
   * Returns active persons whose phonesSearchField contains number anywhere, as records with their
   * relations.
   */
  public override fun findByPhoneNumber(number: String): List<PersonSyncRecord> {
    // Only rows with isActive = 1 and a phonesSearchField containing the number match; a NULL
    // phonesSearchField never matches. The read runs inside a transaction, so the relation queries
    // run in the same transaction as the persons query; trimMargin strips the leading bars from
    // the SQL text.
    return performBlocking(`__db`, true, true) { _connection ->
      queryActivePersonsByPhone("""
                |SELECT persons.*
                |        FROM persons
                |        WHERE persons.isActive = 1 AND phonesSearchField LIKE '%' || ? || '%' 
            """.trimMargin(), number, this@PersonDao, _connection)
    }
  }

  /**
   * Returns the record for this localId or null.
   */
  public override fun getByLocalId(localId: Long): PersonSyncRecord? {
    // Read-only connection inside a transaction, so the persons row and its relations are read in
    // one transaction.
    return performBlocking(`__db`, true, true) { _connection ->
      loadPersonByLocalId("SELECT persons.*FROM persons WHERE persons.localId=?", localId, this@PersonDao, _connection)
    }
  }

  /**
   * Emits the record for this localId now and again after relevant table changes.
   */
  public override fun flowByLocalId(localId: Long): Flow<PersonSyncRecord?> {
    // createFlow reruns the read whenever any of the seven listed tables changes, including tables
    // reached only through relations such as custom_fields_org_declaration, and emits null when no
    // persons row has that localId.
    val _retFlow: Flow<PersonSyncRecord?> = createFlow(`__db`, true, arrayOf(
      "users", "custom_fields_person_declaration", "custom_fields_person",
          "custom_fields_org_declaration", "custom_fields_org", "organizations", "persons")) {
      loadPersonRowByLocalId("SELECT persons.* FROM persons WHERE persons.localId=?", localId, this@PersonDao, it)
    }
    return _retFlow
  }

  /**
   * Returns the first record with this remoteId or null.
   */
  public override fun getByRemoteId(remoteId: Long): PersonSyncRecord? {
    // Read-only connection inside a transaction.
    return performBlocking(`__db`, true, true) { _connection ->
      loadPersonByRemoteId("SELECT persons.* FROM persons WHERE persons.remoteId=?", remoteId, this@PersonDao, _connection)
    }
  }

  /**
   * Same DELETE as countByRemoteId written inline: prepare, bind remoteId at 1, step once, and the
   * try expression's value, getTotalChangedRows, becomes the result, with close in finally.
   */
  public override fun deleteByRemoteId(remoteId: Long): Int = performBlocking(`__db`, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM persons WHERE remoteId = ?")
    try {
      _stmt.bindLong(1, remoteId)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Number of rows in persons.
   */
  public override fun countAll(): Int {
    // Read-only connection without a transaction.
    val _result: Int = performBlocking(`__db`, true, false) _action@ { _connection ->
      return@_action countPersons("SELECT COUNT(*) FROM persons", _connection)
    }
    return _result
  }

  /**
   * Returns inactive rows (isActive = 0) whose deleteTimeInMilliseconds is strictly below the
   * argument; rows with a NULL deleteTimeInMilliseconds fail the comparison and are left out.
   */
  public override fun getDeletedBefore(hardDeleteTimestampInMilliseconds: Long): List<PersonSyncRecord> {
    // Read-only connection inside a transaction.
    return performBlocking(`__db`, true, true) { _connection ->
      loadInactivePersonsBefore("SELECT persons.* FROM persons WHERE persons.isActive = 0 AND persons.deleteTimeInMilliseconds < ?", hardDeleteTimestampInMilliseconds, this@PersonDao, _connection)
    }
  }

  /**
   * Runs an arbitrary query and maps the result to records; missing persons columns are tolerated.
   */
  public override fun getByQuery(query: SupportSQLiteQuery): List<PersonSyncRecord> {
    // copyFrom takes the SQL and argument bindings out of the SupportSQLiteQuery, and
    // toRoomRawQuery turns them into a RoomRawQuery whose binding function loadPersonsByQuery
    // invokes on its own statement.
    val _argsScope: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _argsScope.sql
    // Read-only connection without a transaction.
    return performBlocking(`__db`, true, false) { _connection ->
      loadPersonsByQuery( _sql, _argsScope, this@PersonDao, _connection)
    }
  }

  /**
   * Builds a paging source over an arbitrary query; each page is read through
   * PersonSyncPagingSource.
   */
  public override fun pagingSourceByQuery(query: SupportSQLiteQuery): PagingSource<Int, PersonSyncRecord> {
    val _argsScope: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sqliteQuery: String = _argsScope.sql
    // A new RoomRawQuery with the same SQL whose binding function forwards each call to the copied
    // query's binding.
    val _statement: RoomRawQuery = RoomRawQuery(_sqliteQuery) { stmt ->
      _argsScope.getBindingFunction().invoke(stmt)
    }

    val _database: RoomDatabase = `__db`
    // The same seven tables flowByLocalId observes; a change to any of them invalidates the paging
    // source.
    val _observedEntities: Array<String> = arrayOf(
      "users", "custom_fields_person_declaration", "custom_fields_person",
          "custom_fields_org_declaration", "custom_fields_org", "organizations", "persons")

    // Both the base class and the init block of PersonSyncPagingSource register observers on these
    // tables.
    val _result: PagingSource<Int, PersonSyncRecord> = PersonSyncPagingSource(_statement, this, _database, *_observedEntities)
    return _result
  }

  /**
   * A null id binds NULL, and jalvolorId = NULL matches nothing in SQL, so a null id returns
   * null. If several rows share the id, the first by name ascending is returned, and SQLite sorts
   * NULL names first.
   */
  public override fun getTeamById(id: Long?): TeamRoom? {
    // Read-only connection without a transaction; team_filters must have jalvolorId, name and
    // users columns, or loadTeamFilter throws.
    return performBlocking(`__db`, true, false) { _connection ->
      loadTeamFilter("SELECT * FROM team_filters WHERE jalvolorId = ? ORDER BY name ASC", id, this@PersonDao, _connection)
    }
  }

  /**
   * Returns the row id from execInsertPerson. lastRefresh is not in the column list, so this
   * insert does not set it.
   */
  public override fun insertPerson(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
  ): Long {
    // Write transaction. The CASE expressions resolve organizationLocalId and ownerLocalId from
    // the remote ids inside this statement, so the organizations or users row must exist by then,
    // or the column is NULL.
    val _result: Long = performBlocking(`__db`, false, true) _action@ { _connection ->
      return@_action execInsertPerson("""
    INSERT OR IGNORE INTO persons 
        (localId,
        remoteId,
        objectState,
        addressLatitude,
        addressLongitude,
        dropboxAddress,
        emails,
        ims,
        isActive,
        labelIds,
        name,
        nameSearchField,
        organizationLocalId,
        ownerLocalId,
        ownerName,
        phones,
        phonesSearchField,
        imageId,
        postalAddress,
        updateTime,
        deleteTime,
        deleteTimeInMilliseconds,
        visibleTo)
        VALUES (?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
         CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                ELSE ?
        END,
        CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                ELSE ?
        END,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?,
        ?)
        """, localId, remoteId, objectState, addressLatitude, addressLongitude,
          dropboxAddress, emails, ims, isActive, labelIds, name, nameSearchField,
          organizationLocalId, organizationRemoteId, ownerLocalId, ownerRemoteId, ownerName,
          phones, phonesSearchField, imageId, postalAddress, updateTime,
          deleteTime, deleteTimeInMilliseconds, visibleTo, _connection)
    }
    return _result
  }

  /**
   * Overwrites every listed column of the row with this localId, writing NULL for each null
   * argument; lastRefresh is not in the SET list and keeps its value.
   */
  public override fun updatePerson(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
  ): Unit {
    // Write transaction around the single UPDATE.
    performBlocking(`__db`, false, true) { _connection ->
      execUpdateByLocalId("""
    UPDATE persons SET
        localId=?,
        remoteId=?,
        objectState=?,
        addressLatitude=?,
        addressLongitude=?,
        dropboxAddress=?,
        emails=?,
        ims=?,
        isActive=?,
        labelIds=?,
        name=?,
        nameSearchField=?,
        organizationLocalId= CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                ELSE ?
        END,
        ownerLocalId=CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                ELSE ?
        END,
        ownerName=?,
        phones=?,
        phonesSearchField=?,
        imageId=?,
        postalAddress=?,
        updateTime=?,
        deleteTime=?,
        deleteTimeInMilliseconds=?,
        visibleTo=?
        WHERE localId =?
        """, localId, remoteId, objectState, addressLatitude, addressLongitude,
          dropboxAddress, emails, ims, isActive, labelIds, name, nameSearchField,
          organizationLocalId, organizationRemoteId, ownerLocalId, ownerRemoteId, ownerName,
          phones, phonesSearchField, imageId, postalAddress, updateTime,
          deleteTime, deleteTimeInMilliseconds, visibleTo, _connection)
    }
  }

  /**
   * Overwrites the same columns except localId for every row whose remoteId matches; null
   * arguments write NULL, so a field left null is cleared, and lastRefresh is not touched.
   */
  public override fun updatePersonByRemoteId(
    remoteId: Long?,
    objectState: Int?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    emails: String?,
    ims: String?,
    isActive: Boolean?,
    labelIds: String?,
    name: String?,
    nameSearchField: String?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    ownerName: String?,
    phones: String?,
    phonesSearchField: String?,
    imageId: Long?,
    postalAddress: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    visibleTo: Long?,
  ): Unit {
    // Write transaction around the single UPDATE.
    performBlocking(`__db`, false, true) { _connection ->
      execUpdateByRemoteId("""    
    UPDATE persons SET
        remoteId=?,
        objectState=?,
        addressLatitude=?,
        addressLongitude=?,
        dropboxAddress=?,
        emails=?,
        ims=?,
        isActive=?,
        labelIds=?,
        name=?,
        nameSearchField=?,
        organizationLocalId= CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM organizations WHERE remoteId = ?)
                ELSE ?
        END,
        ownerLocalId=CASE 
                WHEN ? IS NOT NULL THEN ?
                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                ELSE ?
        END,
        ownerName=?,
        phones=?,
        phonesSearchField=?,
        imageId=?,
        postalAddress=?,
        updateTime=?,
        deleteTime=?,
        deleteTimeInMilliseconds=?,
        visibleTo=?
        WHERE remoteId =?
        """, remoteId, objectState, addressLatitude, addressLongitude, dropboxAddress,
          emails, ims, isActive, labelIds, name, nameSearchField, organizationLocalId,
          organizationRemoteId, ownerLocalId, ownerRemoteId, ownerName, phones,
          phonesSearchField, imageId, postalAddress, updateTime, deleteTime, deleteTimeInMilliseconds,
          visibleTo, _connection)
    }
  }

  public companion object {
    /**
     * Returns the empty list on every call; it takes no input and reads no state.
     */
    public fun emptyKClassList(): List<KClass<*>> = emptyList()
  }
}

/**
 * A LimitOffsetPagingSource over a person query: the base class runs the query with LIMIT and
 * OFFSET for each page and passes the paged query to convertRows, which builds PersonSyncRecord
 * lists through the PersonDao loaders. The dao supplies both the database for performSuspending
 * and the loader methods.
 */
class PersonSyncPagingSource(
    query: RoomRawQuery,
    private val dao: PersonDao,
    db: RoomDatabase,
    vararg tables: String
) : LimitOffsetPagingSource<PersonSyncRecord>(query, db, *tables) {

    init {
        // Runs once per source; every new source made after an invalidation adds its own observer,
        // and invalidateOnChange removes it again when that source is invalidated.
        invalidateOnChange(this, db, *tables)
    }

    /**
     * Runs on a read-only connection outside a transaction, suspending rather than blocking; the
     * returned list becomes the page's data.
     */
    override suspend fun convertRows(
        limitOffsetQuery: RoomRawQuery,
        itemCount: Int
    ): List<PersonSyncRecord> {
        return performSuspending(dao.__db, true, false) { connection ->
            readActivities(limitOffsetQuery, connection)
        }
    }

    /**
     * Same two-pass build as loadPersonsByQuery, with lenient getColumnIndex lookups, applied to
     * one page. The paged query's binding function runs before the first step, and the later reset
     * keeps those bindings.
     */
    private fun readActivities(limitOffsetQuery: RoomRawQuery, connection: SQLiteConnection): List<PersonSyncRecord> {
        val stmt = connection.prepare(limitOffsetQuery.sql)
        limitOffsetQuery.getBindingFunction().invoke(stmt)
        try {
            val _cursorIndexOfLocalId = getColumnIndex(stmt, "localId")
            val _cursorIndexOfRemoteId = getColumnIndex(stmt, "remoteId")
            val _cursorIndexOfObjectState = getColumnIndex(stmt, "objectState")
            val _cursorIndexOfAddressLatitude = getColumnIndex(stmt, "addressLatitude")
            val _cursorIndexOfAddressLongitude = getColumnIndex(stmt, "addressLongitude")
            val _cursorIndexOfDropboxAddress = getColumnIndex(stmt, "dropboxAddress")
            val _cursorIndexOfEmails = getColumnIndex(stmt, "emails")
            val _cursorIndexOfIms = getColumnIndex(stmt, "ims")
            val _cursorIndexOfIsActive = getColumnIndex(stmt, "isActive")
            val _cursorIndexOfLabelId = getColumnIndex(stmt, "labelId")
            val _cursorIndexOfLabelIds = getColumnIndex(stmt, "labelIds")
            val _cursorIndexOfName = getColumnIndex(stmt, "name")
            val _cursorIndexOfNameSearchField = getColumnIndex(stmt, "nameSearchField")
            val _cursorIndexOfOrganizationLocalId = getColumnIndex(stmt, "organizationLocalId")
            val _cursorIndexOfOwnerLocalId = getColumnIndex(stmt, "ownerLocalId")
            val _cursorIndexOfOwnerName = getColumnIndex(stmt, "ownerName")
            val _cursorIndexOfPhones = getColumnIndex(stmt, "phones")
            val _cursorIndexOfPhonesSearchField = getColumnIndex(stmt, "phonesSearchField")
            val _cursorIndexOfImageId = getColumnIndex(stmt, "imageId")
            val _cursorIndexOfPostalAddress = getColumnIndex(stmt, "postalAddress")
            val _cursorIndexOfUpdateTime = getColumnIndex(stmt, "updateTime")
            val _cursorIndexOfDeleteTime = getColumnIndex(stmt, "deleteTime")
            val _cursorIndexOfDeleteTimeInMilliseconds = getColumnIndex(stmt, "deleteTimeInMilliseconds")
            val _cursorIndexOfVisibleTo = getColumnIndex(stmt, "visibleTo")
            val _cursorIndexOfLastRefresh = getColumnIndex(stmt, "lastRefresh")

            // Whatever the names say, _collectionOrganizations holds custom field lists keyed by
            // person localId, while _collectionOrganization holds the organizations keyed by
            // organizationLocalId.
            val _collectionOwner = LongSparseArray<UserRoom?>()
            val _collectionOrganizations = LongSparseArray<MutableList<PersonCustomFieldPair>>()
            val _collectionOrganization = LongSparseArray<OrganizationSaveModel?>()
            while (stmt.step()) {
                val _tmpKey: Long? = if (stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                    null
                } else {
                    // getLong already returns a Long, so toLong leaves the value unchanged.
                    stmt.getLong(_cursorIndexOfOwnerLocalId).toLong()
                }
                if (_tmpKey != null) {
                    _collectionOwner.put(_tmpKey, null)
                }
                run {
                    val _tmpKey_1: Long? = if (stmt.isNull(_cursorIndexOfLocalId)) {
                        null
                    } else {
                        stmt.getLong(_cursorIndexOfLocalId).toLong()
                    }
                    // As in PersonDao's readers, a repeated localId keeps one list that both rows
                    // later share.
                    if (_tmpKey_1 != null) {
                        _collectionOrganizations.let { map ->
                            if (!map.containsKey(_tmpKey_1)) {
                                map.put(_tmpKey_1, arrayListOf())
                            }
                        }
                    }
                }
                val _tmpKey_2: Long? = if (stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
                    null
                } else {
                    stmt.getLong(_cursorIndexOfOrganizationLocalId).toLong()
                }
                if (_tmpKey_2 != null) {
                    _collectionOrganization.put(_tmpKey_2, null)
                }

            }
            // Rewind for the second pass; the page's bindings stay in place.
            stmt.reset()
            // The owner, custom field and organization loads all finish before any record of the
            // page is built.
            dao.loadUsers(connection, _collectionOwner)

            dao.loadPersonFieldValues(connection, _collectionOrganizations)

            dao.loadOrganizations(connection, _collectionOrganization)


            val _result = arrayListOf<PersonSyncRecord>()
            while (stmt.step()) {
                // A fresh PersonRoom per row; absent columns leave its initial values.
                val _item = PersonRoom()

                if (_cursorIndexOfLocalId != -1) {
                    if (stmt.isNull(_cursorIndexOfLocalId)) {
                        _item.localId = null
                    } else {
                        _item.localId = stmt.getLong(_cursorIndexOfLocalId)
                    }
                }
                if (_cursorIndexOfRemoteId != -1) {
                    if (stmt.isNull(_cursorIndexOfRemoteId)) {
                        _item.remoteId = null
                    } else {
                        _item.remoteId = stmt.getLong(_cursorIndexOfRemoteId)
                    }
                }
                if (_cursorIndexOfObjectState != -1) {
                    if (stmt.isNull(_cursorIndexOfObjectState)) {
                        _item.objectState = null
                    } else {
                        _item.objectState = stmt.getLong(_cursorIndexOfObjectState).toInt()
                    }
                }
                if (_cursorIndexOfAddressLatitude != -1) {
                    if (stmt.isNull(_cursorIndexOfAddressLatitude)) {
                        _item.addressLatitude = null
                    } else {
                        _item.addressLatitude = stmt.getDouble(_cursorIndexOfAddressLatitude)
                    }
                }
                if (_cursorIndexOfAddressLongitude != -1) {
                    if (stmt.isNull(_cursorIndexOfAddressLongitude)) {
                        _item.addressLongitude = null
                    } else {
                        _item.addressLongitude = stmt.getDouble(_cursorIndexOfAddressLongitude)
                    }
                }
                if (_cursorIndexOfDropboxAddress != -1) {
                    if (stmt.isNull(_cursorIndexOfDropboxAddress)) {
                        _item.dropboxAddress = null
                    } else {
                        _item.dropboxAddress = stmt.getText(_cursorIndexOfDropboxAddress)
                    }
                }
                if (_cursorIndexOfEmails != -1) {
                    if (stmt.isNull(_cursorIndexOfEmails)) {
                        _item.emails = null
                    } else {
                        _item.emails = stmt.getText(_cursorIndexOfEmails)
                    }
                }
                if (_cursorIndexOfIms != -1) {
                    if (stmt.isNull(_cursorIndexOfIms)) {
                        _item.ims = null
                    } else {
                        _item.ims = stmt.getText(_cursorIndexOfIms)
                    }
                }
                if (_cursorIndexOfIsActive != -1) {
                    // No null check: NULL reads as 0, so false.
                    _item.isActive = stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
                }
                if (_cursorIndexOfLabelId != -1) {
                    if (stmt.isNull(_cursorIndexOfLabelId)) {
                        _item.labelId = null
                    } else {
                        _item.labelId = stmt.getLong(_cursorIndexOfLabelId)
                    }
                }
                if (_cursorIndexOfLabelIds != -1) {
                    if (stmt.isNull(_cursorIndexOfLabelIds)) {
                        _item.labelIds = null
                    } else {
                        _item.labelIds = stmt.getText(_cursorIndexOfLabelIds)
                    }
                }
                if (_cursorIndexOfName != -1) {
                    if (stmt.isNull(_cursorIndexOfName)) {
                        _item.name = null
                    } else {
                        _item.name = stmt.getText(_cursorIndexOfName)
                    }
                }
                if (_cursorIndexOfNameSearchField != -1) {
                    if (stmt.isNull(_cursorIndexOfNameSearchField)) {
                        _item.nameSearchField = null
                    } else {
                        _item.nameSearchField = stmt.getText(_cursorIndexOfNameSearchField)
                    }
                }
                if (_cursorIndexOfOrganizationLocalId != -1) {
                    if (stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
                        _item.organizationLocalId = null
                    } else {
                        _item.organizationLocalId = stmt.getLong(_cursorIndexOfOrganizationLocalId)
                    }
                }
                if (_cursorIndexOfOwnerLocalId != -1) {
                    if (stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _item.ownerLocalId = null
                    } else {
                        _item.ownerLocalId = stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                }
                if (_cursorIndexOfOwnerName != -1) {
                    if (stmt.isNull(_cursorIndexOfOwnerName)) {
                        _item.ownerName = null
                    } else {
                        _item.ownerName = stmt.getText(_cursorIndexOfOwnerName)
                    }
                }
                if (_cursorIndexOfPhones != -1) {
                    if (stmt.isNull(_cursorIndexOfPhones)) {
                        _item.phones = null
                    } else {
                        _item.phones = stmt.getText(_cursorIndexOfPhones)
                    }
                }
                if (_cursorIndexOfPhonesSearchField != -1) {
                    if (stmt.isNull(_cursorIndexOfPhonesSearchField)) {
                        _item.phonesSearchField = null
                    } else {
                        _item.phonesSearchField = stmt.getText(_cursorIndexOfPhonesSearchField)
                    }
                }
                if (_cursorIndexOfImageId != -1) {
                    if (stmt.isNull(_cursorIndexOfImageId)) {
                        _item.imageId = null
                    } else {
                        _item.imageId = stmt.getLong(_cursorIndexOfImageId)
                    }
                }
                if (_cursorIndexOfPostalAddress != -1) {
                    if (stmt.isNull(_cursorIndexOfPostalAddress)) {
                        _item.postalAddress = null
                    } else {
                        _item.postalAddress = stmt.getText(_cursorIndexOfPostalAddress)
                    }
                }
                if (_cursorIndexOfUpdateTime != -1) {
                    if (stmt.isNull(_cursorIndexOfUpdateTime)) {
                        _item.updateTime = null
                    } else {
                        _item.updateTime = stmt.getText(_cursorIndexOfUpdateTime)
                    }
                }
                if (_cursorIndexOfDeleteTime != -1) {
                    if (stmt.isNull(_cursorIndexOfDeleteTime)) {
                        _item.deleteTime = null
                    } else {
                        _item.deleteTime = stmt.getText(_cursorIndexOfDeleteTime)
                    }
                }
                if (_cursorIndexOfDeleteTimeInMilliseconds != -1) {
                    if (stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
                        _item.deleteTimeInMilliseconds = null
                    } else {
                        _item.deleteTimeInMilliseconds = stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
                    }
                }
                if (_cursorIndexOfVisibleTo != -1) {
                    if (stmt.isNull(_cursorIndexOfVisibleTo)) {
                        _item.visibleTo = null
                    } else {
                        _item.visibleTo = stmt.getLong(_cursorIndexOfVisibleTo)
                    }
                }
                if (_cursorIndexOfLastRefresh != -1) {
                    // lastRefresh has no null check, so NULL reads as 0.
                    _item.lastRefresh = stmt.getLong(_cursorIndexOfLastRefresh)
                }

                val _tmpOwner: UserRoom?
                val _tmpKey_4: Long?
                if (stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                    _tmpKey_4 = null
                } else {
                    _tmpKey_4 = stmt.getLong(_cursorIndexOfOwnerLocalId)
                }
                if (_tmpKey_4 != null) {
                    // A NULL key or an unmatched owner gives a null UserRoom.
                    _tmpOwner = _collectionOwner.get(_tmpKey_4)
                } else {
                    _tmpOwner = null
                }
                val _tmpOrganizations: List<PersonCustomFieldPair>
                val _tmpKey_5: Long?
                if (stmt.isNull(_cursorIndexOfLocalId)) {
                    _tmpKey_5 = null
                } else {
                    _tmpKey_5 = stmt.getLong(_cursorIndexOfLocalId)
                }
                if (_tmpKey_5 != null) {
                    // checkNotNull throws IllegalStateException when the map holds no list for
                    // this localId, the same outcome as the explicit throws in PersonDao's
                    // readers.
                    _tmpOrganizations = checkNotNull(_collectionOrganizations.get(_tmpKey_5))
                } else {
                    // A NULL localId gets a fresh empty list.
                    _tmpOrganizations = arrayListOf()
                }
                val _tmpOrganization: app.activity4.OrganizationSaveModel?
                val _tmpKey_6: Long?
                if (stmt.isNull(_cursorIndexOfOrganizationLocalId)) {
                    _tmpKey_6 = null
                } else {
                    _tmpKey_6 = stmt.getLong(_cursorIndexOfOrganizationLocalId)
                }
                if (_tmpKey_6 != null) {
                    // null when the organization id had no organizations row.
                    _tmpOrganization = _collectionOrganization.get(_tmpKey_6)
                } else {
                    _tmpOrganization = null
                }
                // Records are added in the page's row order.
                _result.add(
                    PersonSyncRecord(
                        _item,
                        _tmpOwner,
                        _tmpOrganizations,
                        _tmpOrganization,
                    )
                )
            }
            return _result
        } finally {
            stmt.close()
        }
    }
}

/**
 * Invalidates [source] on the first change to [tables] after this call. Room's own invalidation of a
 * LimitOffsetPagingSource starts listening only after the source is made and ignores the changes made during its
 * first load, so a RemoteMediator's page stored then (a filtered contacts list's first page, fetched while the list
 * first reads Room) was never shown.
 */
internal fun invalidateOnChange(source: PagingSource<*, *>, db: RoomDatabase, vararg tables: String) {
    // Watches the given tables by name; a change to any of them calls invalidate on the source.
    val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = source.invalidate()
    }
    // Added during construction, so it is registered before the source's first load starts.
    db.invalidationTracker.addObserver(observer)
    // Once the source is invalidated, by this observer or otherwise, the callback removes the
    // observer, so each observer lives as long as one source.
    source.registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
}
