package app.customfields2

import app.activity4.PersonSyncRecord
import app.activity4.OrganizationSaveModel
import app.activity4.PersonRoom
import app.activity4.UserRoom
import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import java.util.ArrayList

/**
 * Builds PersonSyncRecord pages with owner, organization list and organization attached. Each
 * relation is loaded in one batch per page rather than one query per row.
 */
class ActivityPagingSource(
    query: RoomRawQuery,
    private val dao: PersonDao,
    db: RoomDatabase,
    vararg tables: String
) : LimitOffsetPagingSource<PersonSyncRecord>(query, db, *tables) {

    override suspend fun convertRows(
        limitOffsetQuery: RoomRawQuery,
        itemCount: Int
    ): List<PersonSyncRecord> {
        // Runs read-only on a Room connection without opening a transaction.
        return performSuspending(dao.getDatabase(), true, false) { connection ->
            readActivities(limitOffsetQuery, connection)
        }
    }

    private fun readActivities(limitOffsetQuery: RoomRawQuery, connection: SQLiteConnection): List<PersonSyncRecord> {
        val stmt = connection.prepare(limitOffsetQuery.sql)
        // Bindings must be applied before the first step.
        limitOffsetQuery.getBindingFunction().invoke(stmt)
        try {
            // getColumnIndex returns -1 for a column the query does not select. The item fields
            // below are skipped in that case.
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

            // First pass: collect the keys each relation needs, with null or empty placeholders
            // that the dao loaders fill in.
            val _collectionOwner = LongSparseArray<UserRoom?>()
            val _collectionOrganizations = LongSparseArray<ArrayList<app.activity4.OrganizationSaveModel>>()
            val _collectionOrganization = LongSparseArray<OrganizationSaveModel?>()
            while (stmt.step()) {
                val _tmpKey: Long? = if (stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                    null
                } else {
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
                    if (_tmpKey_1 != null) {
                        _collectionOrganizations.let { map ->
                            if (!map.containsKey(_tmpKey_1)) {
                                // Every non-null localId gets a list, even if nothing is loaded
                                // for it, so the second pass can require an entry.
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
            // reset rewinds the statement to the first row and keeps its bindings, so the same
            // page is read again below.
            stmt.reset()
            // Each loader is given the map built for it above and must finish before the second
            // pass reads from it. All three run on the same connection.
            dao.loadOrgFieldValues(connection, _collectionOwner)

            dao.loadOrgFieldDeclarations(connection, _collectionOrganizations)

            dao.fillOrganizations(connection, _collectionOrganization)


            // Second pass: map each row to an item and attach the loaded relations.
            val _result = arrayListOf<PersonSyncRecord>()
            while (stmt.step()) {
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
                // Read without a null check, so a NULL value becomes 0 and therefore false.
                if (_cursorIndexOfIsActive != -1) {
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
                // Read without a null check, so a NULL value becomes 0.
                if (_cursorIndexOfLastRefresh != -1) {
                    _item.lastRefresh = stmt.getLong(_cursorIndexOfLastRefresh)
                }

                // The relation keys are read without the -1 guard, so the query must select
                // localId, ownerLocalId and organizationLocalId.
                val _tmpOwner: UserRoom?
                val _tmpKey_4: Long?
                if (stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                    _tmpKey_4 = null
                } else {
                    _tmpKey_4 = stmt.getLong(_cursorIndexOfOwnerLocalId)
                }
                if (_tmpKey_4 != null) {
                    // Null if the loader found no owner for this key.
                    _tmpOwner = _collectionOwner.get(_tmpKey_4)
                } else {
                    _tmpOwner = null
                }
                val _tmpOrganizations: List<app.activity4.OrganizationSaveModel>
                val _tmpKey_5: Long?
                if (stmt.isNull(_cursorIndexOfLocalId)) {
                    _tmpKey_5 = null
                } else {
                    _tmpKey_5 = stmt.getLong(_cursorIndexOfLocalId)
                }
                if (_tmpKey_5 != null) {
                    // This holds because the first pass added an empty list for every non-null
                    // localId.
                    _tmpOrganizations = checkNotNull(_collectionOrganizations.get(_tmpKey_5))
                } else {
                    // A row without localId gets an empty list rather than null.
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
                    _tmpOrganization = _collectionOrganization.get(_tmpKey_6)
                } else {
                    _tmpOrganization = null
                }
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
            // The statement is closed on every path, including when a loader or a read throws.
            stmt.close()
        }
    }
}
