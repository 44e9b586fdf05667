/*
 * Pages organization rows for a LimitOffsetPagingSource and turns each page into
 * OrganizationSaveModel objects carrying the owner user and the organization's custom-field pairs.
 * convertRows opens a read-only connection on the database of the PersonDao it was given and reads
 * the page statement twice. The first pass gathers owner ids and organization ids; the second
 * builds one model per row, after PersonDao has loaded the users and field values for all of them
 * in bulk. Columns missing from the page query keep the defaults of OrganizationRoom.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import app.customfield.OrganizationCustomFieldPair

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.UserRoom

/**
 * tables names the tables whose changes invalidate this source, passed on unchanged to
 * LimitOffsetPagingSource.
 */
public class PersonPagingSource(
  query: RoomRawQuery,
  private val personDao: PersonDao,
  db: RoomDatabase,
  vararg tables: String,
) : LimitOffsetPagingSource<OrganizationSaveModel>(query, db, *tables) {
  /**
   * Runs the page query suspended, read-only and without a transaction on the DAO's database.
   */
  protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<OrganizationSaveModel> {
    return performSuspending(personDao.__db, true, false) { _connection ->
        convertRows(limitOffsetQuery, personDao, _connection)
    }
  }

  public companion object {
    /**
     * Turns the rows of one page into models; the statement is closed in finally.
     */
    private fun convertRows(
      query: RoomRawQuery,
      personDao: PersonDao,
      _connection: SQLiteConnection,
    ): List<OrganizationSaveModel> {
      val _stmt: SQLiteStatement = _connection.prepare(query.sql)
      // All bindings of the page query are applied before the first step, and reset keeps them for
      // the second pass.
      query.getBindingFunction().invoke(_stmt)
      try {
        // getColumnIndex answers -1 for columns the page query does not select, and each such
        // field is skipped in the second pass.
        val _columnIndexOfLocalId: Int = getColumnIndex(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndex(_stmt, "remoteId")
        val _columnIndexOfAddress: Int = getColumnIndex(_stmt, "address")
        val _columnIndexOfEmail: Int = getColumnIndex(_stmt, "email")
        val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
        val _columnIndexOfAddressLatitude: Int = getColumnIndex(_stmt, "addressLatitude")
        val _columnIndexOfAddressLongitude: Int = getColumnIndex(_stmt, "addressLongitude")
        val _columnIndexOfDropboxAddress: Int = getColumnIndex(_stmt, "dropboxAddress")
        val _columnIndexOfIsActive: Int = getColumnIndex(_stmt, "isActive")
        val _columnIndexOfLabelId: Int = getColumnIndex(_stmt, "labelId")
        val _columnIndexOfLabelIds: Int = getColumnIndex(_stmt, "labelIds")
        val _columnIndexOfNameSearchField: Int = getColumnIndex(_stmt, "nameSearchField")
        val _columnIndexOfState: Int = getColumnIndex(_stmt, "state")
        val _columnIndexOfOwnerName: Int = getColumnIndex(_stmt, "ownerName")
        val _columnIndexOfPlaceId: Int = getColumnIndex(_stmt, "placeId")
        val _columnIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
        val _columnIndexOfDeleteTime: Int = getColumnIndex(_stmt, "deleteTime")
        val _columnIndexOfDeleteTimeInMilliseconds: Int = getColumnIndex(_stmt, "deleteTimeInMilliseconds")
        val _columnIndexOfOwnerLocalId: Int = getColumnIndex(_stmt, "ownerLocalId")
        val _columnIndexOfPhone: Int = getColumnIndex(_stmt, "phone")
        val _columnIndexOfVisibleTo: Int = getColumnIndex(_stmt, "visibleTo")
        val _columnIndexOfLastRefresh: Int = getColumnIndex(_stmt, "lastRefresh")
        // Keys are the ownerLocalId values of the page, each valued null, and the map is handed to
        // personDao.loadUsers.
        val _mapUsers: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
        // Keys are organization localIds, each mapped to its own mutable list; after
        // loadOrgFieldValues, the second pass takes each row's list from here.
        val _mapParticipants: LongSparseArray<MutableList<OrganizationCustomFieldPair>> = LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
        // First pass collects the relation keys so related rows can be loaded in bulk.
        while (_stmt.step()) {
          val _key: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _key = null
          } else {
            _key = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          if (_key != null) {
            // Duplicate owner ids collapse: owners 4, 4 and 7 on a page leave the keys 4 and 7.
            _mapUsers.put(_key, null)
          }
          val _key_1: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _key_1 = null
          } else {
            _key_1 = _stmt.getLong(_columnIndexOfLocalId)
          }
          if (_key_1 != null) {
            // The containsKey check keeps the first list when a localId repeats, so two rows of
            // the same organization share one list instead of the second replacing it.
            if (!_mapParticipants.containsKey(_key_1)) {
              _mapParticipants.put(_key_1, ArrayList())
            }
          }
        }
        // Rewinds to the first row with the bindings kept, so the second loop reads the same page
        // again.
        _stmt.reset()
        // Both loads happen before any model is built and use the same connection, so the related
        // rows come from the same read as the page.
        personDao.loadUsers(_connection, _mapUsers)
        personDao.loadOrgFieldValues(_connection, _mapParticipants)
        val _result: MutableList<OrganizationSaveModel> = mutableListOf<OrganizationSaveModel>()
        // For a page of organizations 10 and 11, both owned by user 4, the first pass recorded
        // owner 4 and lists for 10 and 11; this pass gives both models the same loaded user.
        while (_stmt.step()) {
          val _organization: OrganizationRoom
          // A new OrganizationRoom per row; the localId column goes into its id field.
          _organization = OrganizationRoom()
          if (_columnIndexOfLocalId != (-1)) {
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _organization.id = null
            } else {
              val _tmp: Long = _stmt.getLong(_columnIndexOfLocalId)
              _organization.id = _tmp
            }
          }
          if (_columnIndexOfRemoteId != (-1)) {
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _organization.remoteId = null
            } else {
              val _tmp_1: Long = _stmt.getLong(_columnIndexOfRemoteId)
              _organization.remoteId = _tmp_1
            }
          }
          if (_columnIndexOfAddress != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddress)) {
              _organization.address = null
            } else {
              val _tmp_2: String = _stmt.getText(_columnIndexOfAddress)
              _organization.address = _tmp_2
            }
          }
          if (_columnIndexOfEmail != (-1)) {
            if (_stmt.isNull(_columnIndexOfEmail)) {
              _organization.email = null
            } else {
              val _tmp_3: String = _stmt.getText(_columnIndexOfEmail)
              _organization.email = _tmp_3
            }
          }
          if (_columnIndexOfName != (-1)) {
            if (_stmt.isNull(_columnIndexOfName)) {
              _organization.name = null
            } else {
              val _tmp_4: String = _stmt.getText(_columnIndexOfName)
              _organization.name = _tmp_4
            }
          }
          if (_columnIndexOfAddressLatitude != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
              _organization.addressLatitude = null
            } else {
              // Latitude and longitude are read as Double; the other numeric columns are read as
              // Long, with state and visibleTo narrowed to Int.
              val _tmp_5: Double = _stmt.getDouble(_columnIndexOfAddressLatitude)
              _organization.addressLatitude = _tmp_5
            }
          }
          if (_columnIndexOfAddressLongitude != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
              _organization.addressLongitude = null
            } else {
              val _tmp_6: Double = _stmt.getDouble(_columnIndexOfAddressLongitude)
              _organization.addressLongitude = _tmp_6
            }
          }
          if (_columnIndexOfDropboxAddress != (-1)) {
            if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
              _organization.dropboxAddress = null
            } else {
              val _tmp_7: String = _stmt.getText(_columnIndexOfDropboxAddress)
              _organization.dropboxAddress = _tmp_7
            }
          }
          if (_columnIndexOfIsActive != (-1)) {
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_columnIndexOfIsActive).toInt()
            // isActive has no NULL check: a NULL reads as 0 and becomes false, and any nonzero
            // value becomes true.
            _organization.isActive = _tmp_8 != 0
          }
          if (_columnIndexOfLabelId != (-1)) {
            if (_stmt.isNull(_columnIndexOfLabelId)) {
              _organization.labelId = null
            } else {
              val _tmp_9: Long = _stmt.getLong(_columnIndexOfLabelId)
              _organization.labelId = _tmp_9
            }
          }
          if (_columnIndexOfLabelIds != (-1)) {
            if (_stmt.isNull(_columnIndexOfLabelIds)) {
              _organization.labelIds = null
            } else {
              val _tmp_10: String = _stmt.getText(_columnIndexOfLabelIds)
              _organization.labelIds = _tmp_10
            }
          }
          if (_columnIndexOfNameSearchField != (-1)) {
            if (_stmt.isNull(_columnIndexOfNameSearchField)) {
              _organization.nameSearchField = null
            } else {
              val _tmp_11: String = _stmt.getText(_columnIndexOfNameSearchField)
              _organization.nameSearchField = _tmp_11
            }
          }
          if (_columnIndexOfState != (-1)) {
            if (_stmt.isNull(_columnIndexOfState)) {
              _organization.state = null
            } else {
              val _tmp_12: Int
              _tmp_12 = _stmt.getLong(_columnIndexOfState).toInt()
              _organization.state = _tmp_12
            }
          }
          if (_columnIndexOfOwnerName != (-1)) {
            if (_stmt.isNull(_columnIndexOfOwnerName)) {
              _organization.ownerName = null
            } else {
              val _tmp_13: String = _stmt.getText(_columnIndexOfOwnerName)
              _organization.ownerName = _tmp_13
            }
          }
          if (_columnIndexOfPlaceId != (-1)) {
            if (_stmt.isNull(_columnIndexOfPlaceId)) {
              _organization.placeId = null
            } else {
              val _tmp_14: String = _stmt.getText(_columnIndexOfPlaceId)
              _organization.placeId = _tmp_14
            }
          }
          if (_columnIndexOfUpdateTime != (-1)) {
            if (_stmt.isNull(_columnIndexOfUpdateTime)) {
              _organization.updateTime = null
            } else {
              val _tmp_15: String = _stmt.getText(_columnIndexOfUpdateTime)
              _organization.updateTime = _tmp_15
            }
          }
          if (_columnIndexOfDeleteTime != (-1)) {
            if (_stmt.isNull(_columnIndexOfDeleteTime)) {
              _organization.deleteTime = null
            } else {
              val _tmp_16: String = _stmt.getText(_columnIndexOfDeleteTime)
              _organization.deleteTime = _tmp_16
            }
          }
          if (_columnIndexOfDeleteTimeInMilliseconds != (-1)) {
            if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
              _organization.deleteTimeInMilliseconds = null
            } else {
              val _tmp_17: Long = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
              _organization.deleteTimeInMilliseconds = _tmp_17
            }
          }
          if (_columnIndexOfOwnerLocalId != (-1)) {
            if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
              _organization.ownerLocalId = null
            } else {
              val _tmp_18: Long = _stmt.getLong(_columnIndexOfOwnerLocalId)
              _organization.ownerLocalId = _tmp_18
            }
          }
          if (_columnIndexOfPhone != (-1)) {
            if (_stmt.isNull(_columnIndexOfPhone)) {
              _organization.phone = null
            } else {
              val _tmp_19: String = _stmt.getText(_columnIndexOfPhone)
              _organization.phone = _tmp_19
            }
          }
          if (_columnIndexOfVisibleTo != (-1)) {
            if (_stmt.isNull(_columnIndexOfVisibleTo)) {
              _organization.visibleTo = null
            } else {
              val _tmp_20: Int
              _tmp_20 = _stmt.getLong(_columnIndexOfVisibleTo).toInt()
              _organization.visibleTo = _tmp_20
            }
          }
          if (_columnIndexOfLastRefresh != (-1)) {
            val _tmp_21: Long
            _tmp_21 = _stmt.getLong(_columnIndexOfLastRefresh)
            // lastRefresh likewise reads a NULL as 0.
            _organization.lastRefresh = _tmp_21
          }
          // The owner id is read again from this row to look up its user; a NULL owner gives a
          // null user without a lookup, and an owner whose entry is still null gives null too.
          val _tmpOwnerLocalId: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _tmpOwnerLocalId = null
          } else {
            _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          val _tmpUser: UserRoom?
          if (_tmpOwnerLocalId != null) {
            _tmpUser = _mapUsers.get(_tmpOwnerLocalId)
          } else {
            _tmpUser = null
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpParticipants: MutableList<OrganizationCustomFieldPair>
          if (_tmpKey_1 != null) {
            // Every non-null localId was given a list in the first pass; should one still be
            // missing, kotlin.error throws IllegalStateException and the page load fails.
            val _tmpNullableParticipants: MutableList<OrganizationCustomFieldPair>? = _mapParticipants.get(_tmpKey_1)
            if (_tmpNullableParticipants == null) {
              kotlin.error("Required value was null.")
            } else {
              _tmpParticipants = _tmpNullableParticipants
            }
          } else {
            // A row with a NULL localId gets a fresh empty list, shared with no other row.
            _tmpParticipants = arrayListOf()
          }
          // Each model holds the organization, its owner user or null, and its field pairs; rows
          // stay in page order.
          _result.add(OrganizationSaveModel(_organization,_tmpUser,_tmpParticipants))
        }

        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
