/*
 * Reads and writes the activities_participants link table through the blocking connection API of
 * Room. It also turns an activity's participants into PersonSyncRecord objects, each with its
 * owner, custom fields and organization attached. getParticipantsByActivityId walks its person
 * rows twice. The first pass gathers related keys into LongSparseArray maps, the private loaders
 * fill those maps with IN queries of at most 999 keys each, and the second pass builds each record
 * from the filled maps. loadOrganizations repeats this pattern one level down, and every
 * custom-field loader in turn fetches the declarations its rows point to.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import com.jalvolor.room.LongListConverter
import app.customfield.OrganizationCustomField
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.OrganizationCustomFieldPair
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield.PersonCustomFieldPair
import app.customfield.PersonCustomFieldRoom
import app.customfield2.CustomFieldType
import app.activity4.ActivityParticipant
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.PersonRoom
import app.activity4.PersonSyncRecord
import app.activity4.UserRoom
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements ActivityParticipantDao on top of the given RoomDatabase. Each public method opens its
 * own performBlocking scope. The private loaders never open a connection; they only use the one
 * they are handed, so they always run inside the caller's scope and transaction.
 */
public class ActivityParticipantDaoImpl(
  private val __db: RoomDatabase,
) : ActivityParticipantDao {
  /**
   * Turns the stored text of the four list columns (importantStages, requiredStages,
   * requiredPipelinesWon, requiredPipelinesLost) into List<Long> values for both declaration
   * loaders. It is created here rather than supplied by the database, which is why
   * getRequiredConverters reports none.
   */
  private val converter: LongListConverter = LongListConverter()

  /**
   * Assigned once in init and reused by insertParticipants on every call, so the INSERT text and
   * the binding logic live in one place.
   */
  private val _insertionAdapterOfActivityParticipant: EntityInsertAdapter<ActivityParticipant>

  init {
    // INSERT OR ABORT makes a row that breaks a constraint of the table fail its statement with an
    // exception. The row is neither skipped nor replaced.
    this._insertionAdapterOfActivityParticipant = object : EntityInsertAdapter<ActivityParticipant>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `activities_participants` (`activityLocalId`,`personLocalId`) VALUES (?,?)"

      // Binds by position in the column order of createQuery: parameter 1 is activityLocalId and
      // parameter 2 is personLocalId. Reordering the column list in the SQL means changing these
      // indices too.
      protected override fun bind(statement: SQLiteStatement, entity: ActivityParticipant) {
        statement.bindLong(1, entity.activityLocalId)
        statement.bindLong(2, entity.personLocalId)
      }
    }
  }

  /**
   * Removes every participant link of one activity. Person rows are left untouched. An id with no
   * links deletes nothing and does not fail.
   */
  public override fun deleteByActivityId(activityId: Long) {
    // The flags ask for a writable connection (isReadOnly false) inside a transaction.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM activities_participants WHERE activityLocalId=?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // SQLite parameters are numbered from 1, so the single placeholder is index 1.
        _stmt.bindLong(_argIndex, activityId)
        // One step runs the DELETE. There are no result rows to read.
        _stmt.step()
      }
    }
  }

  /**
   * Returns one PersonSyncRecord per participant row of the activity, in the order the query
   * yields them. An activity with no links gives an empty list. Runs read-only inside a
   * transaction, so the person rows and the related rows fetched by the loaders come from one
   * consistent state.
   */
  public override fun getParticipantsByActivityId(activityId: Long): List<PersonSyncRecord> = performBlocking(__db, true, true) { _connection ->
        val _sql: String =
            "SELECT persons.* FROM activities_participants INNER JOIN persons ON personLocalId=persons.localId LEFT  JOIN users ON persons.ownerLocalId = users.localId WHERE activityLocalId=?"
        // use closes the statement when the block ends, including when a loader or the error call
        // below throws.
        _connection.prepare(_sql).use { _stmt ->
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, activityId)
          // Positions are looked up by name because the query selects persons.*.
          // getColumnIndexOrThrow throws if a name is absent, so a schema missing any of these
          // columns fails here, before any row is read.
          val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
          val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
          val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
          val _columnIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt,
              "addressLatitude")
          val _columnIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt,
              "addressLongitude")
          val _columnIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt, "dropboxAddress")
          val _columnIndexOfEmails: Int = getColumnIndexOrThrow(_stmt, "emails")
          val _columnIndexOfIms: Int = getColumnIndexOrThrow(_stmt, "ims")
          val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
          val _columnIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
          val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt, "nameSearchField")
          val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt,
              "organizationLocalId")
          val _columnIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
          val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
          val _columnIndexOfPhones: Int = getColumnIndexOrThrow(_stmt, "phones")
          val _columnIndexOfPhonesSearchField: Int = getColumnIndexOrThrow(_stmt,
              "phonesSearchField")
          val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
          val _columnIndexOfPostalAddress: Int = getColumnIndexOrThrow(_stmt, "postalAddress")
          val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
          val _columnIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
          val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt,
              "deleteTimeInMilliseconds")
          val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
          val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
          // Key sets for the three relations. Users and organizations start with null placeholders
          // that the loaders later replace. Custom fields start with empty lists that
          // attachPersonFields appends to in place.
          val _collectionUsers: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
          val _collectionPersonCustomFields: LongSparseArray<ArrayList<PersonCustomFieldPair>> =
              LongSparseArray<ArrayList<PersonCustomFieldPair>>()
          val _collectionOrganizations: LongSparseArray<OrganizationSaveModel?> =
              LongSparseArray<OrganizationSaveModel?>()
          // Collect the keys of related rows first, then load them in bulk.
          while (_stmt.step()) {
            val _tmpOwnerLocalId: Long?
            if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
              _tmpOwnerLocalId = null
            } else {
              _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
            }
            if (_tmpOwnerLocalId != null) {
              // put on an existing key keeps a single entry. For example, ten participants owned
              // by user 3 cause one lookup of user 3, not ten.
              _collectionUsers.put(_tmpOwnerLocalId, null)
            }
            val _tmpLocalId: Long?
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
            }
            if (_tmpLocalId != null) {
              // The containsKey guard keeps the first list created for a key, so a person id seen
              // twice still maps to one shared list.
              if (!_collectionPersonCustomFields.containsKey(_tmpLocalId)) {
                _collectionPersonCustomFields.put(_tmpLocalId, ArrayList<PersonCustomFieldPair>())
              }
            }
            val _tmpOrganizationLocalId: Long?
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpOrganizationLocalId = null
            } else {
              _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            if (_tmpOrganizationLocalId != null) {
              // As with owners, repeated organization ids collapse to one key and one lookup.
              _collectionOrganizations.put(_tmpOrganizationLocalId, null)
            }
          }
          // reset rewinds the statement to before its first row and keeps the activity id bound,
          // so the second loop reads the same rows again.
          _stmt.reset()
          // The loaders must run between the two passes. The second pass only reads the maps, so
          // if it ran first every user and organization would be null and every custom-field list
          // empty.
          loadUsers(_connection, _collectionUsers)
          attachPersonFields(_connection, _collectionPersonCustomFields)
          loadOrganizations(_connection, _collectionOrganizations)
          val _result: MutableList<PersonSyncRecord> = mutableListOf()
          while (_stmt.step()) {
            val _item: PersonRoom
            val _tmpLocalId_1: Long?
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpLocalId_1 = null
            } else {
              _tmpLocalId_1 = _stmt.getLong(_columnIndexOfLocalId)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
            }
            val _tmpObjectState: Int?
            if (_stmt.isNull(_columnIndexOfObjectState)) {
              _tmpObjectState = null
            } else {
              // toInt keeps only the low 32 bits of the stored integer. Values inside the Int
              // range pass unchanged.
              _tmpObjectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
            }
            val _tmpAddressLatitude: Double?
            if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
              _tmpAddressLatitude = null
            } else {
              _tmpAddressLatitude = _stmt.getDouble(_columnIndexOfAddressLatitude)
            }
            val _tmpAddressLongitude: Double?
            if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
              _tmpAddressLongitude = null
            } else {
              _tmpAddressLongitude = _stmt.getDouble(_columnIndexOfAddressLongitude)
            }
            val _tmpDropboxAddress: String?
            if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
              _tmpDropboxAddress = null
            } else {
              _tmpDropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
            }
            val _tmpEmails: String?
            if (_stmt.isNull(_columnIndexOfEmails)) {
              _tmpEmails = null
            } else {
              _tmpEmails = _stmt.getText(_columnIndexOfEmails)
            }
            val _tmpIms: String?
            if (_stmt.isNull(_columnIndexOfIms)) {
              _tmpIms = null
            } else {
              _tmpIms = _stmt.getText(_columnIndexOfIms)
            }
            val _tmpIsActive: Boolean
            // isActive has no null check. SQLite reads NULL as 0, so a NULL column becomes false,
            // as does 0; any other number becomes true.
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
            val _tmpLabelId: Long?
            if (_stmt.isNull(_columnIndexOfLabelId)) {
              _tmpLabelId = null
            } else {
              _tmpLabelId = _stmt.getLong(_columnIndexOfLabelId)
            }
            val _tmpLabelIds: String?
            if (_stmt.isNull(_columnIndexOfLabelIds)) {
              _tmpLabelIds = null
            } else {
              _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
            }
            val _tmpName: String?
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(_columnIndexOfName)
            }
            val _tmpNameSearchField: String?
            if (_stmt.isNull(_columnIndexOfNameSearchField)) {
              _tmpNameSearchField = null
            } else {
              _tmpNameSearchField = _stmt.getText(_columnIndexOfNameSearchField)
            }
            val _tmpOrganizationLocalId: Long?
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpOrganizationLocalId = null
            } else {
              _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            val _tmpOwnerLocalId_1: Long?
            if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
              _tmpOwnerLocalId_1 = null
            } else {
              _tmpOwnerLocalId_1 = _stmt.getLong(_columnIndexOfOwnerLocalId)
            }
            val _tmpOwnerName: String?
            if (_stmt.isNull(_columnIndexOfOwnerName)) {
              _tmpOwnerName = null
            } else {
              _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
            }
            val _tmpPhones: String?
            if (_stmt.isNull(_columnIndexOfPhones)) {
              _tmpPhones = null
            } else {
              _tmpPhones = _stmt.getText(_columnIndexOfPhones)
            }
            val _tmpPhonesSearchField: String?
            if (_stmt.isNull(_columnIndexOfPhonesSearchField)) {
              _tmpPhonesSearchField = null
            } else {
              _tmpPhonesSearchField = _stmt.getText(_columnIndexOfPhonesSearchField)
            }
            val _tmpImageId: Long?
            if (_stmt.isNull(_columnIndexOfImageId)) {
              _tmpImageId = null
            } else {
              _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
            }
            val _tmpPostalAddress: String?
            if (_stmt.isNull(_columnIndexOfPostalAddress)) {
              _tmpPostalAddress = null
            } else {
              _tmpPostalAddress = _stmt.getText(_columnIndexOfPostalAddress)
            }
            val _tmpUpdateTime: String?
            if (_stmt.isNull(_columnIndexOfUpdateTime)) {
              _tmpUpdateTime = null
            } else {
              _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
            }
            val _tmpDeleteTime: String?
            if (_stmt.isNull(_columnIndexOfDeleteTime)) {
              _tmpDeleteTime = null
            } else {
              _tmpDeleteTime = _stmt.getText(_columnIndexOfDeleteTime)
            }
            val _tmpDeleteTimeInMilliseconds: Long?
            if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
              _tmpDeleteTimeInMilliseconds = null
            } else {
              _tmpDeleteTimeInMilliseconds = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
            }
            val _tmpVisibleTo: Long?
            if (_stmt.isNull(_columnIndexOfVisibleTo)) {
              _tmpVisibleTo = null
            } else {
              _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo)
            }
            val _tmpLastRefresh: Long
            // lastRefresh is non-null as well, so a NULL column reads as 0.
            _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
            // PersonRoom is created empty and filled through its properties. Any selected column
            // not copied here keeps the default of PersonRoom.
            _item = PersonRoom()
            _item.localId = _tmpLocalId_1
            _item.remoteId = _tmpRemoteId
            _item.objectState = _tmpObjectState
            _item.addressLatitude = _tmpAddressLatitude
            _item.addressLongitude = _tmpAddressLongitude
            _item.dropboxAddress = _tmpDropboxAddress
            _item.emails = _tmpEmails
            _item.ims = _tmpIms
            _item.isActive = _tmpIsActive
            _item.labelId = _tmpLabelId
            _item.labelIds = _tmpLabelIds
            _item.name = _tmpName
            _item.nameSearchField = _tmpNameSearchField
            _item.organizationLocalId = _tmpOrganizationLocalId
            _item.ownerLocalId = _tmpOwnerLocalId_1
            _item.ownerName = _tmpOwnerName
            _item.phones = _tmpPhones
            _item.phonesSearchField = _tmpPhonesSearchField
            _item.imageId = _tmpImageId
            _item.postalAddress = _tmpPostalAddress
            _item.updateTime = _tmpUpdateTime
            _item.deleteTime = _tmpDeleteTime
            _item.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
            _item.visibleTo = _tmpVisibleTo
            _item.lastRefresh = _tmpLastRefresh
            val _tmp: UserRoom?
            val _tmpKey: Long?
            if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
              _tmpKey = null
            } else {
              _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
            }
            // A person without an owner gets a null user. So does an owner id with no users row,
            // because loadUsers leaves the null placeholder in place when nothing matches.
            if (_tmpKey != null) {
              _tmp = _collectionUsers.get(_tmpKey)
            } else {
              _tmp = null
            }
            val _tmp_1: ArrayList<PersonCustomFieldPair>
            val _tmpKey_1: Long?
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _tmpKey_1 = null
            } else {
              _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
            }
            // The first pass gave every non-null localId a list, so this lookup finds one; the
            // error branch is reached only if the two passes disagree. A null localId gets a fresh
            // empty list, since no field rows can be keyed to it.
            if (_tmpKey_1 != null) {
              val _tmpCustomFields: ArrayList<PersonCustomFieldPair>? =
                  _collectionPersonCustomFields.get(_tmpKey_1)
              if (_tmpCustomFields != null) {
                _tmp_1 = _tmpCustomFields
              } else {
                error("Required value was null.")
              }
            } else {
              _tmp_1 = arrayListOf<PersonCustomFieldPair>()
            }
            val _tmp_2: OrganizationSaveModel?
            val _tmpKey_2: Long?
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
              _tmpKey_2 = null
            } else {
              _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
            if (_tmpKey_2 != null) {
              // Returns the loaded OrganizationSaveModel, or null when the id matched no
              // organizations row.
              _tmp_2 = _collectionOrganizations.get(_tmpKey_2)
            } else {
              _tmp_2 = null
            }
            // Related objects are shared between records, not copied. Two persons with owner 3
            // hold the same UserRoom instance, and persons of the same organization hold the same
            // OrganizationSaveModel.
            _result.add(PersonSyncRecord(_item, _tmp, _tmp_1, _tmp_2))
          }
          _result
        }
      }

  /**
   * Inserts all links on a writable connection inside one transaction. The adapter runs its INSERT
   * for each element in list order. If one aborts, the exception leaves the block and the
   * transaction does not commit the rows inserted before it. An empty list inserts nothing.
   */
  public override fun insertParticipants(participants: List<ActivityParticipant>) {
    performBlocking(__db, false, true) { _connection ->
      _insertionAdapterOfActivityParticipant.insert(_connection, participants)
    }
  }

  /**
   * Appends to each list in map the custom-field rows whose organizationLocalId equals that list's
   * key, each paired with its declaration. The lists are filled in place and map's entries are
   * never replaced. Rows come in whatever order the query returns them, since no ORDER BY is
   * given.
   */
  private fun attachOrganizationFields(_connection: SQLiteConnection,
      `map`: LongSparseArray<ArrayList<OrganizationCustomFieldPair>>) {
    // With no keys there is nothing to attach, so it returns without preparing a statement.
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      // Passing true tells the batching helper that the values are lists filled in place. The
      // chunks therefore hold the caller's own list objects and nothing has to be copied back. For
      // example, 2,500 keys run as chunks of 999, 999 and 502.
      recursiveFetchLongSparseArray(`map`, true) { _tmpMap ->
        attachOrganizationFields(_connection, _tmpMap)
      }
      return
    }
    // One placeholder is appended per key: three keys give IN (?,?,?). They are then bound in
    // keyAt order starting at parameter 1.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`organizationLocalId`,`keySuffix`,`value` FROM `custom_fields_org` WHERE `organizationLocalId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // If the key column is not found, nothing is attached and every list stays as it was. The
      // finally block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "organizationLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _collectionDeclarationsById: LongSparseArray<OrganizationCustomFieldDeclaration?> =
          LongSparseArray<OrganizationCustomFieldDeclaration?>()
      // The first pass collects the distinct customFieldRemoteId values (column 1), so all
      // declarations can be fetched in one batch before any field object is built.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(1)
        _collectionDeclarationsById.put(_tmpKey, null)
      }
      // Rewinds the statement with the same keys bound for the second pass.
      _stmt.reset()
      // Declarations are matched by their remoteId. A field whose declaration is not found keeps
      // the null placeholder and gets a null declaration in its pair.
      loadOrganizationFieldDeclarations(_connection, _collectionDeclarationsById)
      while (_stmt.step()) {
        val _tmpRelation: ArrayList<OrganizationCustomFieldPair>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        // Rows whose key has no list in map are skipped rather than creating new entries.
        _tmpRelation = `map`.get(_tmpKey_1)
        if (_tmpRelation != null) {
          val _item_2: OrganizationCustomField
          val _tmpId: Long
          _tmpId = _stmt.getLong(0)
          val _tmpCustomFieldRemoteId: Long
          // Column positions follow the SELECT list: 0 _id, 1 customFieldRemoteId, 2
          // organizationLocalId, 3 keySuffix, 4 value.
          _tmpCustomFieldRemoteId = _stmt.getLong(1)
          val _tmpOrganizationLocalId: Long
          _tmpOrganizationLocalId = _stmt.getLong(2)
          val _tmpKeySuffix: String
          _tmpKeySuffix = _stmt.getText(3)
          val _tmpValue: String?
          if (_stmt.isNull(4)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(4)
          }
          _item_2 = OrganizationCustomField(_tmpId, _tmpCustomFieldRemoteId, _tmpOrganizationLocalId,
              _tmpKeySuffix, _tmpValue)
          val _tmp: OrganizationCustomFieldDeclaration?
          val _tmpKey_2: Long
          // Column 1 is read again, this time as the key into the declarations loaded before this
          // pass.
          _tmpKey_2 = _stmt.getLong(1)
          _tmp = _collectionDeclarationsById.get(_tmpKey_2)
          _tmpRelation.add(OrganizationCustomFieldPair(_item_2, _tmp))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces each null placeholder in map with the declaration whose remoteId equals the key. Keys
   * with no row stay null.
   */
  private fun loadOrganizationFieldDeclarations(_connection: SQLiteConnection,
      `map`: LongSparseArray<OrganizationCustomFieldDeclaration?>) {
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      // false tells the batching helper that values are replaced rather than filled in place, so
      // the declarations loaded into each chunk are written back into map.
      recursiveFetchLongSparseArray(`map`, false) { _tmpMap ->
        loadOrganizationFieldDeclarations(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_org_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // The key here is the declaration's remoteId, the same number field rows store as
      // customFieldRemoteId.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          // Only keys that were asked for are written, so a row can never add a new entry to map.
          if (`map`.containsKey(_tmpKey)) {
            val _item_2: OrganizationCustomFieldDeclaration?
            val _tmpLocalId: Long?
            if (_stmt.isNull(0)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(0)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(1)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(1)
            }
            val _tmpIsAddVisible: Boolean
            // isAddVisible and isImportant are non-null. NULL reads as 0 and becomes false.
            _tmpIsAddVisible = _stmt.getLong(2).toInt() != 0
            val _tmpDataType: CustomFieldType?
            if (_stmt.isNull(3)) {
              _tmpDataType = null
            } else {
              val _tmp: String
              _tmp = _stmt.getText(3)
              // The dataType text must match a CustomFieldType name exactly, such as TEXT. Any
              // other text makes toFieldType throw, which aborts the whole participant query.
              _tmpDataType = toFieldType(_tmp)
            }
            val _tmpIsImportant: Boolean
            _tmpIsImportant = _stmt.getLong(4).toInt() != 0
            val _tmpKey_1: String?
            if (_stmt.isNull(5)) {
              _tmpKey_1 = null
            } else {
              _tmpKey_1 = _stmt.getText(5)
            }
            val _tmpName: String?
            if (_stmt.isNull(6)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(6)
            }
            val _tmpOptions: String?
            if (_stmt.isNull(7)) {
              _tmpOptions = null
            } else {
              _tmpOptions = _stmt.getText(7)
            }
            val _tmpOrderNumber: Int?
            if (_stmt.isNull(8)) {
              _tmpOrderNumber = null
            } else {
              _tmpOrderNumber = _stmt.getLong(8).toInt()
            }
            val _tmpIsRequired: Boolean?
            val _tmp_1: Int?
            if (_stmt.isNull(9)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(9).toInt()
            }
            // Nullable flags keep three states: NULL stays null, 0 becomes false, and any other
            // number, such as 2, becomes true.
            _tmpIsRequired = _tmp_1?.let { it != 0 }
            val _tmpImportantStages: List<Long>?
            val _tmp_2: String?
            if (_stmt.isNull(10)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(10)
            }
            // Each of the four list columns is passed to converter as text, NULL included, and
            // whatever it returns is stored as is.
            _tmpImportantStages = converter.parseLongList(_tmp_2)
            val _tmpRequiredStages: List<Long>?
            val _tmp_3: String?
            if (_stmt.isNull(11)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getText(11)
            }
            _tmpRequiredStages = converter.parseLongList(_tmp_3)
            val _tmpRequiredPipelinesWon: List<Long>?
            val _tmp_4: String?
            if (_stmt.isNull(12)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(12)
            }
            _tmpRequiredPipelinesWon = converter.parseLongList(_tmp_4)
            val _tmpRequiredPipelinesLost: List<Long>?
            val _tmp_5: String?
            if (_stmt.isNull(13)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getText(13)
            }
            _tmpRequiredPipelinesLost = converter.parseLongList(_tmp_5)
            val _tmpFormula: String?
            if (_stmt.isNull(14)) {
              _tmpFormula = null
            } else {
              _tmpFormula = _stmt.getText(14)
            }
            val _tmpShowInAllPipelines: Boolean?
            val _tmp_6: Int?
            if (_stmt.isNull(15)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(15).toInt()
            }
            _tmpShowInAllPipelines = _tmp_6?.let { it != 0 }
            val _tmpIsReadOnly: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(16)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(16).toInt()
            }
            _tmpIsReadOnly = _tmp_7?.let { it != 0 }
            val _tmpIsHidden: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(17)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(17).toInt()
            }
            _tmpIsHidden = _tmp_8?.let { it != 0 }
            val _tmpGroupId: Long?
            if (_stmt.isNull(18)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _stmt.getLong(18)
            }
            val _tmpDescription: String?
            if (_stmt.isNull(19)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _stmt.getText(19)
            }
            // The arguments follow the SELECT list in order, positions 0 to 19. Adding or
            // reordering a column in the query means shifting every index above.
            _item_2 = OrganizationCustomFieldDeclaration(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible,
                _tmpDataType, _tmpIsImportant, _tmpKey_1, _tmpName, _tmpOptions, _tmpOrderNumber,
                _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon,
                _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly,
                _tmpIsHidden, _tmpGroupId, _tmpDescription)
            // put on an existing key replaces the null placeholder with the loaded declaration.
            `map`.put(_tmpKey, _item_2)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Does for person custom fields what attachOrganizationFields does for organizations. Rows of
   * custom_fields_person are appended to map's lists by personLocalId, each paired with the
   * declaration found by customFieldRemoteId. Existing list contents are kept and new pairs are
   * added after them.
   */
  private fun attachPersonFields(_connection: SQLiteConnection,
      `map`: LongSparseArray<ArrayList<PersonCustomFieldPair>>) {
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      // true again, because the values are lists filled in place through the chunk.
      recursiveFetchLongSparseArray(`map`, true) { _tmpMap ->
        attachPersonFields(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`personLocalId`,`keySuffix`,`value` FROM `custom_fields_person` WHERE `personLocalId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // A missing key column leaves every list untouched, and the statement is still closed in
      // finally.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "personLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _collectionDeclarationById: LongSparseArray<PersonCustomFieldDeclarationRoom?> =
          LongSparseArray<PersonCustomFieldDeclarationRoom?>()
      // Column 1 is customFieldRemoteId. Repeated ids collapse into one key, so ten fields of one
      // declaration trigger one declaration lookup.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(1)
        _collectionDeclarationById.put(_tmpKey, null)
      }
      _stmt.reset()
      // Must finish before the second pass, which reads these declarations by key.
      loadPersonFieldDeclarations(_connection, _collectionDeclarationById)
      while (_stmt.step()) {
        val _tmpRelation: ArrayList<PersonCustomFieldPair>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        // Every returned row matches one of the bound keys, so a list is normally found. Rows
        // without one are skipped.
        _tmpRelation = `map`.get(_tmpKey_1)
        if (_tmpRelation != null) {
          val _item_2: PersonCustomFieldRoom
          val _tmpId: Long
          _tmpId = _stmt.getLong(0)
          val _tmpCustomFieldRemoteId: Long
          _tmpCustomFieldRemoteId = _stmt.getLong(1)
          val _tmpPersonLocalId: Long
          _tmpPersonLocalId = _stmt.getLong(2)
          val _tmpKeySuffix: String
          _tmpKeySuffix = _stmt.getText(3)
          val _tmpValue: String?
          if (_stmt.isNull(4)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(4)
          }
          _item_2 = PersonCustomFieldRoom(_tmpId, _tmpCustomFieldRemoteId, _tmpPersonLocalId,
              _tmpKeySuffix, _tmpValue)
          val _tmp: PersonCustomFieldDeclarationRoom?
          val _tmpKey_2: Long
          _tmpKey_2 = _stmt.getLong(1)
          _tmp = _collectionDeclarationById.get(_tmpKey_2)
          // Several fields that share one declaration also share the same
          // PersonCustomFieldDeclarationRoom instance in their pairs.
          _tmpRelation.add(PersonCustomFieldPair(_item_2, _tmp))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Works like loadOrganizationFieldDeclarations, but reads custom_fields_person_declaration and
   * builds PersonCustomFieldDeclarationRoom values. Keys with no matching row keep their null
   * placeholder.
   */
  private fun loadPersonFieldDeclarations(_connection: SQLiteConnection,
      `map`: LongSparseArray<PersonCustomFieldDeclarationRoom?>) {
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      // false, because the placeholders are replaced and the chunk results must be copied back
      // into map.
      recursiveFetchLongSparseArray(`map`, false) { _tmpMap ->
        loadPersonFieldDeclarations(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_person_declaration` WHERE `remoteId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          if (`map`.containsKey(_tmpKey)) {
            val _item_2: PersonCustomFieldDeclarationRoom?
            val _tmpLocalId: Long?
            if (_stmt.isNull(0)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(0)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(1)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(1)
            }
            val _tmpIsAddVisible: Boolean
            _tmpIsAddVisible = _stmt.getLong(2).toInt() != 0
            val _tmpDataType: CustomFieldType?
            if (_stmt.isNull(3)) {
              _tmpDataType = null
            } else {
              val _tmp: String
              _tmp = _stmt.getText(3)
              // The same exact-name rule applies. Unknown dataType text throws and stops the
              // enclosing read.
              _tmpDataType = toFieldType(_tmp)
            }
            val _tmpIsImportant: Boolean
            _tmpIsImportant = _stmt.getLong(4).toInt() != 0
            val _tmpKey_1: String?
            if (_stmt.isNull(5)) {
              _tmpKey_1 = null
            } else {
              _tmpKey_1 = _stmt.getText(5)
            }
            val _tmpName: String?
            if (_stmt.isNull(6)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(6)
            }
            val _tmpOptions: String?
            if (_stmt.isNull(7)) {
              _tmpOptions = null
            } else {
              _tmpOptions = _stmt.getText(7)
            }
            val _tmpOrderNumber: Int?
            if (_stmt.isNull(8)) {
              _tmpOrderNumber = null
            } else {
              _tmpOrderNumber = _stmt.getLong(8).toInt()
            }
            val _tmpIsRequired: Boolean?
            val _tmp_1: Int?
            if (_stmt.isNull(9)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(9).toInt()
            }
            // NULL stays null, 0 becomes false and any other number becomes true.
            _tmpIsRequired = _tmp_1?.let { it != 0 }
            val _tmpImportantStages: List<Long>?
            val _tmp_2: String?
            if (_stmt.isNull(10)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(10)
            }
            // The converter receives the raw column text, NULL included.
            _tmpImportantStages = converter.parseLongList(_tmp_2)
            val _tmpRequiredStages: List<Long>?
            val _tmp_3: String?
            if (_stmt.isNull(11)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getText(11)
            }
            _tmpRequiredStages = converter.parseLongList(_tmp_3)
            val _tmpRequiredPipelinesWon: List<Long>?
            val _tmp_4: String?
            if (_stmt.isNull(12)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(12)
            }
            _tmpRequiredPipelinesWon = converter.parseLongList(_tmp_4)
            val _tmpRequiredPipelinesLost: List<Long>?
            val _tmp_5: String?
            if (_stmt.isNull(13)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getText(13)
            }
            _tmpRequiredPipelinesLost = converter.parseLongList(_tmp_5)
            val _tmpFormula: String?
            if (_stmt.isNull(14)) {
              _tmpFormula = null
            } else {
              _tmpFormula = _stmt.getText(14)
            }
            val _tmpShowInAllPipelines: Boolean?
            val _tmp_6: Int?
            if (_stmt.isNull(15)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(15).toInt()
            }
            _tmpShowInAllPipelines = _tmp_6?.let { it != 0 }
            val _tmpIsReadOnly: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(16)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(16).toInt()
            }
            _tmpIsReadOnly = _tmp_7?.let { it != 0 }
            val _tmpIsHidden: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(17)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(17).toInt()
            }
            _tmpIsHidden = _tmp_8?.let { it != 0 }
            val _tmpGroupId: Long?
            if (_stmt.isNull(18)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _stmt.getLong(18)
            }
            val _tmpDescription: String?
            if (_stmt.isNull(19)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _stmt.getText(19)
            }
            _item_2 = PersonCustomFieldDeclarationRoom(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible,
                _tmpDataType, _tmpIsImportant, _tmpKey_1, _tmpName, _tmpOptions, _tmpOrderNumber,
                _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon,
                _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly,
                _tmpIsHidden, _tmpGroupId, _tmpDescription)
            // Replaces the placeholder for this remoteId with the built declaration.
            `map`.put(_tmpKey, _item_2)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills map's placeholders with OrganizationSaveModel objects, each holding its
   * OrganizationRoom, its owner and its custom fields. Like the person query, it walks its rows
   * twice. Between the passes it loads owners through loadUsers and fields through
   * attachOrganizationFields. One batch therefore issues queries for organizations, owners, custom
   * fields and their declarations, and more when a key set exceeds 999.
   */
  private fun loadOrganizations(_connection: SQLiteConnection,
      `map`: LongSparseArray<OrganizationSaveModel?>) {
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      // false, because each placeholder is replaced by a new OrganizationSaveModel that must be
      // written back into map.
      recursiveFetchLongSparseArray(`map`, false) { _tmpMap ->
        loadOrganizations(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`address`,`email`,`name`,`addressLatitude`,`addressLongitude`,`dropboxAddress`,`isActive`,`labelId`,`labelIds`,`nameSearchField`,`state`,`ownerName`,`placeId`,`updateTime`,`deleteTime`,`deleteTimeInMilliseconds`,`ownerLocalId`,`phone`,`visibleTo`,`lastRefresh` FROM `organizations` WHERE `localId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // A missing localId column returns before any placeholder is filled, so every organization
      // stays null for the caller.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      // This map is separate from the one for person owners. A user who owns both a person and
      // that person's organization is loaded twice, as two different UserRoom objects.
      val _collectionUser: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
      val _collectionCustomFields: LongSparseArray<ArrayList<OrganizationCustomFieldPair>> =
          LongSparseArray<ArrayList<OrganizationCustomFieldPair>>()
      // Read by position in the SELECT list: column 18 is ownerLocalId and column 0 is localId.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(18)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(18)
        }
        if (_tmpKey != null) {
          _collectionUser.put(_tmpKey, null)
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(0)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(0)
        }
        if (_tmpKey_1 != null) {
          if (!_collectionCustomFields.containsKey(_tmpKey_1)) {
            _collectionCustomFields.put(_tmpKey_1, ArrayList<OrganizationCustomFieldPair>())
          }
        }
      }
      // Rewinds the statement for the second pass with the same organization keys bound.
      _stmt.reset()
      // Both relations must be loaded before the second pass, which only reads the two maps.
      loadUsers(_connection, _collectionUser)
      attachOrganizationFields(_connection, _collectionCustomFields)
      while (_stmt.step()) {
        val _tmpKey_2: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey_2 != null) {
          // Only organizations that were asked for are stored, so a row cannot add a new key.
          if (`map`.containsKey(_tmpKey_2)) {
            val _item_2: OrganizationRoom
            val _tmpId: Long?
            if (_stmt.isNull(0)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(0)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(1)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(1)
            }
            val _tmpAddress: String?
            if (_stmt.isNull(2)) {
              _tmpAddress = null
            } else {
              _tmpAddress = _stmt.getText(2)
            }
            val _tmpEmail: String?
            if (_stmt.isNull(3)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _stmt.getText(3)
            }
            val _tmpName: String?
            if (_stmt.isNull(4)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(4)
            }
            val _tmpAddressLatitude: Double?
            if (_stmt.isNull(5)) {
              _tmpAddressLatitude = null
            } else {
              _tmpAddressLatitude = _stmt.getDouble(5)
            }
            val _tmpAddressLongitude: Double?
            if (_stmt.isNull(6)) {
              _tmpAddressLongitude = null
            } else {
              _tmpAddressLongitude = _stmt.getDouble(6)
            }
            val _tmpDropboxAddress: String?
            if (_stmt.isNull(7)) {
              _tmpDropboxAddress = null
            } else {
              _tmpDropboxAddress = _stmt.getText(7)
            }
            val _tmpIsActive: Boolean
            // NULL reads as 0, so isActive becomes false.
            _tmpIsActive = _stmt.getLong(8).toInt() != 0
            val _tmpLabelId: Long?
            if (_stmt.isNull(9)) {
              _tmpLabelId = null
            } else {
              _tmpLabelId = _stmt.getLong(9)
            }
            val _tmpLabelIds: String?
            if (_stmt.isNull(10)) {
              _tmpLabelIds = null
            } else {
              _tmpLabelIds = _stmt.getText(10)
            }
            val _tmpNameSearchField: String?
            if (_stmt.isNull(11)) {
              _tmpNameSearchField = null
            } else {
              _tmpNameSearchField = _stmt.getText(11)
            }
            val _tmpState: Int?
            if (_stmt.isNull(12)) {
              _tmpState = null
            } else {
              _tmpState = _stmt.getLong(12).toInt()
            }
            val _tmpOwnerName: String?
            if (_stmt.isNull(13)) {
              _tmpOwnerName = null
            } else {
              _tmpOwnerName = _stmt.getText(13)
            }
            val _tmpPlaceId: String?
            if (_stmt.isNull(14)) {
              _tmpPlaceId = null
            } else {
              _tmpPlaceId = _stmt.getText(14)
            }
            val _tmpUpdateTime: String?
            if (_stmt.isNull(15)) {
              _tmpUpdateTime = null
            } else {
              _tmpUpdateTime = _stmt.getText(15)
            }
            val _tmpDeleteTime: String?
            if (_stmt.isNull(16)) {
              _tmpDeleteTime = null
            } else {
              _tmpDeleteTime = _stmt.getText(16)
            }
            val _tmpDeleteTimeInMilliseconds: Long?
            if (_stmt.isNull(17)) {
              _tmpDeleteTimeInMilliseconds = null
            } else {
              _tmpDeleteTimeInMilliseconds = _stmt.getLong(17)
            }
            val _tmpOwnerLocalId: Long?
            if (_stmt.isNull(18)) {
              _tmpOwnerLocalId = null
            } else {
              _tmpOwnerLocalId = _stmt.getLong(18)
            }
            val _tmpPhone: String?
            if (_stmt.isNull(19)) {
              _tmpPhone = null
            } else {
              _tmpPhone = _stmt.getText(19)
            }
            // visibleTo is read as Int here and cut to its low 32 bits, while the person query
            // keeps its visibleTo as Long.
            val _tmpVisibleTo: Int?
            if (_stmt.isNull(20)) {
              _tmpVisibleTo = null
            } else {
              _tmpVisibleTo = _stmt.getLong(20).toInt()
            }
            val _tmpLastRefresh: Long
            // A NULL lastRefresh reads as 0.
            _tmpLastRefresh = _stmt.getLong(21)
            // Built empty and filled through properties, so every column read above must be
            // assigned here.
            _item_2 = OrganizationRoom()
            _item_2.id = _tmpId
            _item_2.remoteId = _tmpRemoteId
            _item_2.address = _tmpAddress
            _item_2.email = _tmpEmail
            _item_2.name = _tmpName
            _item_2.addressLatitude = _tmpAddressLatitude
            _item_2.addressLongitude = _tmpAddressLongitude
            _item_2.dropboxAddress = _tmpDropboxAddress
            _item_2.isActive = _tmpIsActive
            _item_2.labelId = _tmpLabelId
            _item_2.labelIds = _tmpLabelIds
            _item_2.nameSearchField = _tmpNameSearchField
            _item_2.state = _tmpState
            _item_2.ownerName = _tmpOwnerName
            _item_2.placeId = _tmpPlaceId
            _item_2.updateTime = _tmpUpdateTime
            _item_2.deleteTime = _tmpDeleteTime
            _item_2.deleteTimeInMilliseconds = _tmpDeleteTimeInMilliseconds
            _item_2.ownerLocalId = _tmpOwnerLocalId
            _item_2.phone = _tmpPhone
            _item_2.visibleTo = _tmpVisibleTo
            _item_2.lastRefresh = _tmpLastRefresh
            val _tmp: UserRoom?
            val _tmpKey_3: Long?
            if (_stmt.isNull(18)) {
              _tmpKey_3 = null
            } else {
              _tmpKey_3 = _stmt.getLong(18)
            }
            // A missing owner id, or one with no users row, gives a null owner.
            if (_tmpKey_3 != null) {
              _tmp = _collectionUser.get(_tmpKey_3)
            } else {
              _tmp = null
            }
            val _tmp_1: ArrayList<OrganizationCustomFieldPair>
            val _tmpKey_4: Long?
            if (_stmt.isNull(0)) {
              _tmpKey_4 = null
            } else {
              _tmpKey_4 = _stmt.getLong(0)
            }
            // The first pass gave every non-null localId a list, so the error branch only fires if
            // the passes disagree. A null localId gets an empty list.
            if (_tmpKey_4 != null) {
              val _tmpCustomFields: ArrayList<OrganizationCustomFieldPair>? =
                  _collectionCustomFields.get(_tmpKey_4)
              if (_tmpCustomFields != null) {
                _tmp_1 = _tmpCustomFields
              } else {
                error("Required value was null.")
              }
            } else {
              _tmp_1 = arrayListOf<OrganizationCustomFieldPair>()
            }
            // Replaces this organization's null placeholder, which the person query later reads by
            // organizationLocalId.
            `map`.put(_tmpKey_2, OrganizationSaveModel(_item_2, _tmp, _tmp_1))
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces each null placeholder with the UserRoom whose localId is the key. Keys with no users
   * row stay null, and callers pass that on as a missing owner. Batches larger than 999 keys are
   * split with false, so the loaded users are written back.
   */
  private fun loadUsers(_connection: SQLiteConnection, `map`: LongSparseArray<UserRoom?>) {
    if (`map`.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in batches.
    if (`map`.size() > 999) {
      recursiveFetchLongSparseArray(`map`, false) { _tmpMap ->
        loadUsers(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access` FROM `users` WHERE `localId` IN (")
    val _inputSize: Int = `map`.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item in 0 until `map`.size()) {
      val _item_1: Long = `map`.keyAt(_item)
      _stmt.bindLong(_argIndex, _item_1)
      _argIndex++
    }
    try {
      // A missing localId column leaves every placeholder null, and the statement is still closed
      // in finally.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "localId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          // Only keys that were requested are written, so a row cannot add an entry.
          if (`map`.containsKey(_tmpKey)) {
            val _item_2: UserRoom
            val _tmpLocalId: Long?
            if (_stmt.isNull(0)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(0)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(1)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(1)
            }
            val _tmpIsActive: Boolean
            // isActive and isDeleted are non-null. NULL reads as 0 and becomes false.
            _tmpIsActive = _stmt.getLong(2).toInt() != 0
            val _tmpName: String?
            if (_stmt.isNull(3)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(3)
            }
            val _tmpIcon: String?
            if (_stmt.isNull(4)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(4)
            }
            val _tmpIsDeleted: Boolean
            _tmpIsDeleted = _stmt.getLong(5).toInt() != 0
            val _tmpAccess: String
            _tmpAccess = _stmt.getText(6)
            _item_2 = UserRoom(_tmpLocalId, _tmpRemoteId, _tmpIsActive, _tmpName, _tmpIcon,
                _tmpIsDeleted, _tmpAccess)
            // Replaces the null placeholder with the built UserRoom.
            `map`.put(_tmpKey, _item_2)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps stored text to CustomFieldType by exact, case-sensitive name. For example, TEXT gives
   * CustomFieldType.TEXT, but text in lower case has no branch and throws IllegalArgumentException
   * with the value in its message.
   */
  private fun toFieldType(_value: String): CustomFieldType {
    when (_value) {
      "NONE" -> return CustomFieldType.NONE
      "TEXT" -> return CustomFieldType.TEXT
      "LARGE_TEXT" -> return CustomFieldType.LARGE_TEXT
      "DATE" -> return CustomFieldType.DATE
      "TIME" -> return CustomFieldType.TIME
      "DATE_RANGE" -> return CustomFieldType.DATE_RANGE
      "TIME_RANGE" -> return CustomFieldType.TIME_RANGE
      "USER" -> return CustomFieldType.USER
      "ORGANIZATION" -> return CustomFieldType.ORGANIZATION
      "PERSON" -> return CustomFieldType.PERSON
      "LINKED_PERSON" -> return CustomFieldType.LINKED_PERSON
      "LINKED_PEOPLE" -> return CustomFieldType.LINKED_PEOPLE
      "MULTIPLE_OPTION" -> return CustomFieldType.MULTIPLE_OPTION
      "SINGLE_OPTION" -> return CustomFieldType.SINGLE_OPTION
      "FORMULA" -> return CustomFieldType.FORMULA
      "PROBABILITY" -> return CustomFieldType.PROBABILITY
      "MONEY" -> return CustomFieldType.MONEY
      "PHONE" -> return CustomFieldType.PHONE
      "EMAIL" -> return CustomFieldType.EMAIL
      "INT" -> return CustomFieldType.INT
      "DOUBLE" -> return CustomFieldType.DOUBLE
      "ADDRESS" -> return CustomFieldType.ADDRESS
      "AUTOCOMPLETE" -> return CustomFieldType.AUTOCOMPLETE
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
  }

  public companion object {
    /**
     * Returns an empty list, so the database supplies no type converters to this DAO; converter is
     * created directly as a field instead.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
