package app.customfields2

import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.User

/**
 * Pages the raw query into OrganizationSaveModel items, each with its owner User and related list
 * attached. The tables are passed on to LimitOffsetPagingSource.
 */
public class PersonPagingSource(
  query: RoomRawQuery,
  private val personDao: PersonDao,
  db: RoomDatabase,
  vararg tables: String,
) : LimitOffsetPagingSource<OrganizationSaveModel>(query, db, *tables) {
  /**
   * itemCount is not used. The page is read on the database held by personDao, read-only and
   * outside a transaction.
   */
  protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<OrganizationSaveModel> {
    return performSuspending(PersonDao.database(personDao), true, false) { _connection ->
        convertRows(limitOffsetQuery, personDao, _connection)
    }
  }

  public companion object {
    private fun convertRows(
      query: RoomRawQuery,
      personDao: PersonDao,
      _connection: SQLiteConnection,
    ): List<OrganizationSaveModel> {
      val _stmt: SQLiteStatement = _connection.prepare(query.sql)
      query.getBindingFunction().invoke(_stmt)
      try {
        // getColumnIndex returns -1 for a column the query does not select. Each field below is
        // set only when its column is present.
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
        // Keys are ownerLocalId and localId values. The values are filled in by the loaders
        // between the two passes.
        val _mapUsers: LongSparseArray<User?> = LongSparseArray<User?>()
        val _mapParticipants: LongSparseArray<ArrayList<Any>> = LongSparseArray<ArrayList<Any>>()
        // First pass collects the relation keys so related rows can be loaded in bulk.
        while (_stmt.step()) {
          val _key: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _key = null
          } else {
            _key = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          if (_key != null) {
            // The null value is a placeholder. Rows that share an owner collapse into one key, so
            // each user is loaded once.
            _mapUsers.put(_key, null)
          }
          val _key_1: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _key_1 = null
          } else {
            _key_1 = _stmt.getLong(_columnIndexOfLocalId)
          }
          if (_key_1 != null) {
            // The check keeps a single list per localId when several rows repeat it.
            if (!_mapParticipants.containsKey(_key_1)) {
              _mapParticipants.put(_key_1, ArrayList())
            }
          }
        }
        // Reset rewinds the statement so the second pass reads the same rows again. SQLite keeps
        // the bound parameters across a reset.
        _stmt.reset()
        // This must run between the passes: the keys are complete only after the first pass, and
        // the values are needed in the second.
        PersonDao.loadUsersInto(personDao, _connection, _mapUsers)
        PersonDao.loadOrgCustomFieldsInto(personDao, _connection, _mapParticipants)
        val _result: MutableList<OrganizationSaveModel> = mutableListOf<OrganizationSaveModel>()
        while (_stmt.step()) {
          val _organization: OrganizationRoom
          _organization = OrganizationRoom()
          if (_columnIndexOfLocalId != (-1)) {
            if (_stmt.isNull(_columnIndexOfLocalId)) {
              _organization.setId(null)
            } else {
              val _tmp: Long = _stmt.getLong(_columnIndexOfLocalId)
              _organization.setId(_tmp)
            }
          }
          if (_columnIndexOfRemoteId != (-1)) {
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
              _organization.setRemoteId(null)
            } else {
              val _tmp_1: Long = _stmt.getLong(_columnIndexOfRemoteId)
              _organization.setRemoteId(_tmp_1)
            }
          }
          if (_columnIndexOfAddress != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddress)) {
              _organization.setAddress(null)
            } else {
              val _tmp_2: String = _stmt.getText(_columnIndexOfAddress)
              _organization.setAddress(_tmp_2)
            }
          }
          if (_columnIndexOfEmail != (-1)) {
            if (_stmt.isNull(_columnIndexOfEmail)) {
              _organization.setEmail(null)
            } else {
              val _tmp_3: String = _stmt.getText(_columnIndexOfEmail)
              _organization.setEmail(_tmp_3)
            }
          }
          if (_columnIndexOfName != (-1)) {
            if (_stmt.isNull(_columnIndexOfName)) {
              _organization.setName(null)
            } else {
              val _tmp_4: String = _stmt.getText(_columnIndexOfName)
              _organization.setName(_tmp_4)
            }
          }
          if (_columnIndexOfAddressLatitude != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddressLatitude)) {
              _organization.setAddressLatitude(null)
            } else {
              val _tmp_5: Double = _stmt.getDouble(_columnIndexOfAddressLatitude)
              _organization.setAddressLatitude(_tmp_5)
            }
          }
          if (_columnIndexOfAddressLongitude != (-1)) {
            if (_stmt.isNull(_columnIndexOfAddressLongitude)) {
              _organization.setAddressLongitude(null)
            } else {
              val _tmp_6: Double = _stmt.getDouble(_columnIndexOfAddressLongitude)
              _organization.setAddressLongitude(_tmp_6)
            }
          }
          if (_columnIndexOfDropboxAddress != (-1)) {
            if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
              _organization.setDropboxAddress(null)
            } else {
              val _tmp_7: String = _stmt.getText(_columnIndexOfDropboxAddress)
              _organization.setDropboxAddress(_tmp_7)
            }
          }
          if (_columnIndexOfIsActive != (-1)) {
            val _tmp_8: Int
            // isActive is read without a null check. A NULL reads as 0 and becomes false.
            _tmp_8 = _stmt.getLong(_columnIndexOfIsActive).toInt()
            _organization.setIsActive(_tmp_8 != 0)
          }
          if (_columnIndexOfLabelId != (-1)) {
            if (_stmt.isNull(_columnIndexOfLabelId)) {
              _organization.setLabelId(null)
            } else {
              val _tmp_9: Long = _stmt.getLong(_columnIndexOfLabelId)
              _organization.setLabelId(_tmp_9)
            }
          }
          if (_columnIndexOfLabelIds != (-1)) {
            if (_stmt.isNull(_columnIndexOfLabelIds)) {
              _organization.setLabelIds(null)
            } else {
              val _tmp_10: String = _stmt.getText(_columnIndexOfLabelIds)
              _organization.setLabelIds(_tmp_10)
            }
          }
          if (_columnIndexOfNameSearchField != (-1)) {
            if (_stmt.isNull(_columnIndexOfNameSearchField)) {
              _organization.setNameSearchField(null)
            } else {
              val _tmp_11: String = _stmt.getText(_columnIndexOfNameSearchField)
              _organization.setNameSearchField(_tmp_11)
            }
          }
          if (_columnIndexOfState != (-1)) {
            if (_stmt.isNull(_columnIndexOfState)) {
              _organization.setState(null)
            } else {
              val _tmp_12: Int
              // The Long is narrowed to Int, so out-of-range values wrap.
              _tmp_12 = _stmt.getLong(_columnIndexOfState).toInt()
              _organization.setState(_tmp_12)
            }
          }
          if (_columnIndexOfOwnerName != (-1)) {
            if (_stmt.isNull(_columnIndexOfOwnerName)) {
              _organization.setOwnerName(null)
            } else {
              val _tmp_13: String = _stmt.getText(_columnIndexOfOwnerName)
              _organization.setOwnerName(_tmp_13)
            }
          }
          if (_columnIndexOfPlaceId != (-1)) {
            if (_stmt.isNull(_columnIndexOfPlaceId)) {
              _organization.setPlaceId(null)
            } else {
              val _tmp_14: String = _stmt.getText(_columnIndexOfPlaceId)
              _organization.setPlaceId(_tmp_14)
            }
          }
          if (_columnIndexOfUpdateTime != (-1)) {
            if (_stmt.isNull(_columnIndexOfUpdateTime)) {
              _organization.setUpdateTime(null)
            } else {
              val _tmp_15: String = _stmt.getText(_columnIndexOfUpdateTime)
              _organization.setUpdateTime(_tmp_15)
            }
          }
          if (_columnIndexOfDeleteTime != (-1)) {
            if (_stmt.isNull(_columnIndexOfDeleteTime)) {
              _organization.setDeleteTime(null)
            } else {
              val _tmp_16: String = _stmt.getText(_columnIndexOfDeleteTime)
              _organization.setDeleteTime(_tmp_16)
            }
          }
          if (_columnIndexOfDeleteTimeInMilliseconds != (-1)) {
            if (_stmt.isNull(_columnIndexOfDeleteTimeInMilliseconds)) {
              _organization.setDeleteTimeInMilliseconds(null)
            } else {
              val _tmp_17: Long = _stmt.getLong(_columnIndexOfDeleteTimeInMilliseconds)
              _organization.setDeleteTimeInMilliseconds(_tmp_17)
            }
          }
          if (_columnIndexOfOwnerLocalId != (-1)) {
            if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
              _organization.setOwnerLocalId(null)
            } else {
              val _tmp_18: Long = _stmt.getLong(_columnIndexOfOwnerLocalId)
              _organization.setOwnerLocalId(_tmp_18)
            }
          }
          if (_columnIndexOfPhone != (-1)) {
            if (_stmt.isNull(_columnIndexOfPhone)) {
              _organization.setPhone(null)
            } else {
              val _tmp_19: String = _stmt.getText(_columnIndexOfPhone)
              _organization.setPhone(_tmp_19)
            }
          }
          if (_columnIndexOfVisibleTo != (-1)) {
            if (_stmt.isNull(_columnIndexOfVisibleTo)) {
              _organization.setVisibleTo(null)
            } else {
              val _tmp_20: Int
              _tmp_20 = _stmt.getLong(_columnIndexOfVisibleTo).toInt()
              _organization.setVisibleTo(_tmp_20)
            }
          }
          if (_columnIndexOfLastRefresh != (-1)) {
            val _tmp_21: Long
            // A NULL lastRefresh reads as 0.
            _tmp_21 = _stmt.getLong(_columnIndexOfLastRefresh)
            _organization.setLastRefresh(_tmp_21)
          }
          val _tmpOwnerLocalId: Long?
          if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
            _tmpOwnerLocalId = null
          } else {
            _tmpOwnerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
          }
          val _tmpUser: User?
          if (_tmpOwnerLocalId != null) {
            // This is null when the loader left no user for the key, so the owner can be missing
            // even with a non-null ownerLocalId.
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
          val _tmpParticipants: ArrayList<Any>
          if (_tmpKey_1 != null) {
            val _tmpNullableParticipants: ArrayList<Any>? = _mapParticipants.get(_tmpKey_1)
            // Every non-null localId received a list in the first pass. A missing entry throws
            // IllegalStateException instead of silently giving an empty list.
            if (_tmpNullableParticipants == null) {
              kotlin.error("Required value was null.")
            } else {
              _tmpParticipants = _tmpNullableParticipants
            }
          } else {
            // A row without a localId has no key in the map and gets a fresh empty list.
            _tmpParticipants = arrayListOf<Any>()
          }
          _result.add(OrganizationSaveModel(_organization,_tmpUser,_tmpParticipants))
        }

        return _result
      } finally {
        // Closing in finally releases the statement even when a loader or a read throws.
        _stmt.close()
      }
    }
  }
}
