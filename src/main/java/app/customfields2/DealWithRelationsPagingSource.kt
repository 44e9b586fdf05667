/*
 * Pages deals together with their owner, custom fields, organization, person and pipeline as
 * DealBundle values. convertRows runs readDealsWithRelations inside one transaction. That method
 * resolves column positions by name and steps the page once to gather the relation keys into five
 * LongSparseArray maps. It then has the DAO fill each map in a batch, resets the statement and
 * steps it again to build each DealRoom and attach the looked-up relations. The gather pass, the
 * five loads and the build pass must run in that order on the one connection.
 */
package app.customfields2

import app.customfield.DealCustomFieldPair

import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import app.activity4.DealBundle
import app.activity4.DealRoom
import app.activity4.OrganizationSaveModel
import app.activity4.PersonSyncRecord
import app.activity4.PipelineRoom
import app.activity4.UserRoom
import com.jalvolor.models.DealStatus
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * LimitOffsetPagingSource supplies the count and LIMIT/OFFSET page queries for query and
 * invalidates this source when any table in tables changes. Edits to the related rows therefore
 * refresh the page only if their tables are part of that list.
 */
class DealWithRelationsPagingSource(
    private val dao: DealDao2,
    query: RoomRawQuery,
    db: RoomDatabase,
    tables: Array<String>,
) : LimitOffsetPagingSource<DealBundle>(query, db, *tables) {

    /**
     * Returns one DealBundle per row of the page, in row order, and an empty list for an empty
     * page. The statement is prepared once, serves both passes, and is closed only after the
     * second one.
     */
    private fun readDealsWithRelations(
        limitOffsetQuery: RoomRawQuery,
        dao: DealDao2,
        _connection: SQLiteConnection,
    ): List<DealBundle> {
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // Binding happens once, before the first step. A SQLite reset keeps bindings, so the
        // second pass reruns the same page query with the same arguments.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
            // getColumnIndex gives -1 when the result has no column of that name. The build pass
            // checks for -1 before each DealRoom field, so an absent column just leaves that field
            // as DealRoom() sets it.
            val _columnIndexOfId: Int = getColumnIndex(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndex(_stmt, "remoteId")
            val _columnIndexOfObjectState: Int =
                getColumnIndex(_stmt, "objectState")
            val _columnIndexOfAddTime: Int = getColumnIndex(_stmt, "addTime")
            val _columnIndexOfCloseTime: Int = getColumnIndex(_stmt, "closeTime")
            val _columnIndexOfCloseTimestamp: Int =
                getColumnIndex(_stmt, "closeTimeInMilliseconds")
            val _columnIndexOfCurrency: Int = getColumnIndex(_stmt, "currency")
            val _columnIndexOfDropboxAddress: Int =
                getColumnIndex(_stmt, "dropboxAddress")
            val _columnIndexOfExpectedCloseDate: Int =
                getColumnIndex(_stmt, "expectedCloseDate")
            val _columnIndexOfProbability: Int =
                getColumnIndex(_stmt, "probability")
            val _columnIndexOfFormattedValue: Int =
                getColumnIndex(_stmt, "formattedValue")
            val _columnIndexOfLostReason: Int = getColumnIndex(_stmt, "lostReason")
            val _columnIndexOfLostTime: Int = getColumnIndex(_stmt, "lostTime")
            val _columnIndexOfNextActivityDateStr: Int =
                getColumnIndex(_stmt, "nextActivityDateStr")
            val _columnIndexOfNextActivityTime: Int =
                getColumnIndex(_stmt, "nextActivityTime")
            val _columnIndexOfUndoneActivitiesCount: Int =
                getColumnIndex(_stmt, "undoneActivitiesCount")
            val _columnIndexOfNoteCount: Int = getColumnIndex(_stmt, "noteCount")
            val _columnIndexOfOrganizationLocalId: Int =
                getColumnIndex(_stmt, "organizationLocalId")
            val _columnIndexOfOwnerName: Int = getColumnIndex(_stmt, "ownerName")
            val _columnIndexOfOwnerLocalId: Int =
                getColumnIndex(_stmt, "ownerLocalId")
            val _columnIndexOfPersonLocalId: Int =
                getColumnIndex(_stmt, "personLocalId")
            val _columnIndexOfPipelineLocalId: Int =
                getColumnIndex(_stmt, "pipelineLocalId")
            val _columnIndexOfProductCount: Int =
                getColumnIndex(_stmt, "productCount")
            val _columnIndexOfRottenTime: Int = getColumnIndex(_stmt, "rottenTime")
            val _columnIndexOfStage: Int = getColumnIndex(_stmt, "stage")
            val _columnIndexOfStatus: Int = getColumnIndex(_stmt, "status")
            val _columnIndexOfLabelIds: Int = getColumnIndex(_stmt, "labelIds")
            val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
            val _columnIndexOfTitleSearchField: Int =
                getColumnIndex(_stmt, "titleSearchField")
            val _columnIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
            val _columnIndexOfValue: Int = getColumnIndex(_stmt, "value")
            val _columnIndexOfVisibleTo: Int = getColumnIndex(_stmt, "visibleTo")
            val _columnIndexOfWonTime: Int = getColumnIndex(_stmt, "wonTime")
            val _columnIndexOfIsOrgHidden: Int = getColumnIndex(_stmt, "isOrgHidden")
            val _columnIndexOfIsPersonHidden: Int =
                getColumnIndex(_stmt, "isPersonHidden")
            val _columnIndexOfOrigin: Int = getColumnIndex(_stmt, "origin")
            val _columnIndexOfChannel: Int = getColumnIndex(_stmt, "channel")
            val _columnIndexOfChannelId: Int = getColumnIndex(_stmt, "channelId")
            val _columnIndexOfIsArchived: Int = getColumnIndex(_stmt, "isArchived")
            val _columnIndexOfArchivedTime: Int =
                getColumnIndex(_stmt, "archivedTime")
            val _columnIndexOfLastRefresh: Int = getColumnIndex(_stmt, "lastRefresh")
            // Each map goes from a relation key to its loaded row. The gather pass seeds keys with
            // a null value and the dao.load calls replace those values in place. LongSparseArray
            // keeps its long keys sorted and finds them by binary search, so a key is stored only
            // once however many deals share it.
            val _collectionOwner: LongSparseArray<UserRoom?> = LongSparseArray<UserRoom?>()
            // Custom fields are keyed by the deal's own localId and map to a list, since one deal
            // can have several. A non-null empty list is seeded for every deal seen, which the
            // checkNotNull in the build pass depends on.
            val _collectionLabels: LongSparseArray<MutableList<DealCustomFieldPair>?> = LongSparseArray<MutableList<DealCustomFieldPair>?>()
            val _collectionOrganization: LongSparseArray<OrganizationSaveModel?> = LongSparseArray<OrganizationSaveModel?>()
            val _collectionPerson: LongSparseArray<PersonSyncRecord?> = LongSparseArray<PersonSyncRecord?>()
            val _collectionPipeline: LongSparseArray<PipelineRoom?> = LongSparseArray<PipelineRoom?>()
            // First pass collects the relation keys so the related rows can be loaded before mapping.
            while (_stmt.step()) {
                // The gather pass reads localId, ownerLocalId, organizationLocalId, personLocalId
                // and pipelineLocalId without the -1 check the build pass uses, so the query has
                // to project all five columns.
                val _tmpKey: Long?
                if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
                    _tmpKey = null
                } else {
                    _tmpKey = _stmt.getLong(_columnIndexOfOwnerLocalId)
                }
                if (_tmpKey != null) {
                    // A repeated key only overwrites a null placeholder. With owner ids 5, 5 and 9
                    // across three deals, the map ends with keys 5 and 9, so loadOwners receives
                    // two keys for three rows.
                    _collectionOwner.put(_tmpKey, null)
                }
                val _tmpKey_1: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpKey_1 = null
                } else {
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                }
                if (_tmpKey_1 != null) {
                    // The containsKey guard keeps a repeated deal id on its first list instead of
                    // replacing it with a new empty one. A NULL localId seeds nothing.
                    if (!_collectionLabels.containsKey(_tmpKey_1)) {
                        _collectionLabels.put(_tmpKey_1, mutableListOf<DealCustomFieldPair>())
                    }
                }
                val _tmpKey_2: Long?
                if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
                    _tmpKey_2 = null
                } else {
                    _tmpKey_2 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
                }
                if (_tmpKey_2 != null) {
                    _collectionOrganization.put(_tmpKey_2, null)
                }
                val _tmpKey_3: Long?
                if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                    _tmpKey_3 = null
                } else {
                    _tmpKey_3 = _stmt.getLong(_columnIndexOfPersonLocalId)
                }
                if (_tmpKey_3 != null) {
                    _collectionPerson.put(_tmpKey_3, null)
                }
                val _tmpKey_4: Long?
                if (_stmt.isNull(_columnIndexOfPipelineLocalId)) {
                    _tmpKey_4 = null
                } else {
                    _tmpKey_4 = _stmt.getLong(_columnIndexOfPipelineLocalId)
                }
                if (_tmpKey_4 != null) {
                    _collectionPipeline.put(_tmpKey_4, null)
                }
            }
            // reset rewinds the statement to before its first row so the build pass can step
            // through it again. Because both passes run in one transaction on this connection, the
            // second pass sees the same rows the first one keyed.
            _stmt.reset()
            // The loads come after the gather pass, when every key is known, and before the build
            // pass, which reads their results. Each receives the same connection and fills its map
            // in place. A key whose value a loader leaves null gives a null relation in the
            // bundle.
            dao.loadOwners(_connection, _collectionOwner)
            dao.loadLabels(_connection, _collectionLabels)
            dao.loadOrganizations(_connection, _collectionOrganization)
            dao.loadPersons(_connection, _collectionPerson)
            dao.loadPipelines(_connection, _collectionPipeline)
            val _result: MutableList<DealBundle> = mutableListOf<DealBundle>()
            // Second pass over the same rows, in the same order, building one DealBundle per row.
            while (_stmt.step()) {
                val _item: DealBundle
                val _tmpDeal: DealRoom
                // A fresh DealRoom is created per row and filled field by field, guarded by the
                // column indexes found above.
                _tmpDeal = DealRoom()
                if (_columnIndexOfId != -1) {
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpDeal.id = null
                    } else {
                        _tmpDeal.id = _stmt.getLong(_columnIndexOfId)
                    }
                }
                if (_columnIndexOfRemoteId != -1) {
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpDeal.remoteId = null
                    } else {
                        _tmpDeal.remoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                }
                if (_columnIndexOfObjectState != -1) {
                    if (_stmt.isNull(_columnIndexOfObjectState)) {
                        _tmpDeal.objectState = null
                    } else {
                        // objectState, noteCount and channel are read as Long and narrowed to Int
                        // with toInt().
                        _tmpDeal.objectState = _stmt.getLong(_columnIndexOfObjectState).toInt()
                    }
                }
                if (_columnIndexOfAddTime != -1) {
                    if (_stmt.isNull(_columnIndexOfAddTime)) {
                        _tmpDeal.addTime = null
                    } else {
                        _tmpDeal.addTime = _stmt.getText(_columnIndexOfAddTime)
                    }
                }
                if (_columnIndexOfCloseTime != -1) {
                    if (_stmt.isNull(_columnIndexOfCloseTime)) {
                        _tmpDeal.closeTime = null
                    } else {
                        _tmpDeal.closeTime = _stmt.getText(_columnIndexOfCloseTime)
                    }
                }
                if (_columnIndexOfCloseTimestamp != -1) {
                    if (_stmt.isNull(_columnIndexOfCloseTimestamp)) {
                        _tmpDeal.closeTimeInMilliseconds = null
                    } else {
                        _tmpDeal.closeTimeInMilliseconds = _stmt.getLong(_columnIndexOfCloseTimestamp)
                    }
                }
                if (_columnIndexOfCurrency != -1) {
                    if (_stmt.isNull(_columnIndexOfCurrency)) {
                        _tmpDeal.currency = null
                    } else {
                        _tmpDeal.currency = _stmt.getText(_columnIndexOfCurrency)
                    }
                }
                if (_columnIndexOfDropboxAddress != -1) {
                    if (_stmt.isNull(_columnIndexOfDropboxAddress)) {
                        _tmpDeal.dropboxAddress = null
                    } else {
                        _tmpDeal.dropboxAddress = _stmt.getText(_columnIndexOfDropboxAddress)
                    }
                }
                if (_columnIndexOfExpectedCloseDate != -1) {
                    if (_stmt.isNull(_columnIndexOfExpectedCloseDate)) {
                        _tmpDeal.expectedCloseDate = null
                    } else {
                        _tmpDeal.expectedCloseDate = _stmt.getText(_columnIndexOfExpectedCloseDate)
                    }
                }
                if (_columnIndexOfProbability != -1) {
                    if (_stmt.isNull(_columnIndexOfProbability)) {
                        _tmpDeal.probability = null
                    } else {
                        _tmpDeal.probability = _stmt.getLong(_columnIndexOfProbability)
                    }
                }
                if (_columnIndexOfFormattedValue != -1) {
                    if (_stmt.isNull(_columnIndexOfFormattedValue)) {
                        _tmpDeal.formattedValue = null
                    } else {
                        _tmpDeal.formattedValue = _stmt.getText(_columnIndexOfFormattedValue)
                    }
                }
                if (_columnIndexOfLostReason != -1) {
                    if (_stmt.isNull(_columnIndexOfLostReason)) {
                        _tmpDeal.lostReason = null
                    } else {
                        _tmpDeal.lostReason = _stmt.getText(_columnIndexOfLostReason)
                    }
                }
                if (_columnIndexOfLostTime != -1) {
                    if (_stmt.isNull(_columnIndexOfLostTime)) {
                        _tmpDeal.lostTime = null
                    } else {
                        _tmpDeal.lostTime = _stmt.getText(_columnIndexOfLostTime)
                    }
                }
                if (_columnIndexOfNextActivityDateStr != -1) {
                    if (_stmt.isNull(_columnIndexOfNextActivityDateStr)) {
                        _tmpDeal.nextActivityDateStr = null
                    } else {
                        _tmpDeal.nextActivityDateStr = _stmt.getText(_columnIndexOfNextActivityDateStr)
                    }
                }
                if (_columnIndexOfNextActivityTime != -1) {
                    if (_stmt.isNull(_columnIndexOfNextActivityTime)) {
                        _tmpDeal.nextActivityTime = null
                    } else {
                        _tmpDeal.nextActivityTime = _stmt.getText(_columnIndexOfNextActivityTime)
                    }
                }
                // undoneActivitiesCount has no isNull check and its field is a plain Int, so a
                // NULL column is stored as 0.
                if (_columnIndexOfUndoneActivitiesCount != -1) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfUndoneActivitiesCount).toInt()
                    _tmpDeal.undoneActivitiesCount = _tmp
                }
                if (_columnIndexOfNoteCount != -1) {
                    if (_stmt.isNull(_columnIndexOfNoteCount)) {
                        _tmpDeal.noteCount = null
                    } else {
                        _tmpDeal.noteCount = _stmt.getLong(_columnIndexOfNoteCount).toInt()
                    }
                }
                if (_columnIndexOfOrganizationLocalId != -1) {
                    if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
                        _tmpDeal.organizationLocalId = null
                    } else {
                        _tmpDeal.organizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    }
                }
                if (_columnIndexOfOwnerName != -1) {
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpDeal.ownerName = null
                    } else {
                        _tmpDeal.ownerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                }
                if (_columnIndexOfOwnerLocalId != -1) {
                    if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
                        _tmpDeal.ownerLocalId = null
                    } else {
                        _tmpDeal.ownerLocalId = _stmt.getLong(_columnIndexOfOwnerLocalId)
                    }
                }
                if (_columnIndexOfPersonLocalId != -1) {
                    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                        _tmpDeal.personLocalId = null
                    } else {
                        _tmpDeal.personLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
                    }
                }
                if (_columnIndexOfPipelineLocalId != -1) {
                    if (_stmt.isNull(_columnIndexOfPipelineLocalId)) {
                        _tmpDeal.pipelineLocalId = null
                    } else {
                        _tmpDeal.pipelineLocalId = _stmt.getLong(_columnIndexOfPipelineLocalId)
                    }
                }
                if (_columnIndexOfProductCount != -1) {
                    if (_stmt.isNull(_columnIndexOfProductCount)) {
                        _tmpDeal.productCount = null
                    } else {
                        // productCount is read as a Double, while noteCount and
                        // undoneActivitiesCount are read as whole numbers.
                        _tmpDeal.productCount = _stmt.getDouble(_columnIndexOfProductCount)
                    }
                }
                if (_columnIndexOfRottenTime != -1) {
                    if (_stmt.isNull(_columnIndexOfRottenTime)) {
                        _tmpDeal.rottenTime = null
                    } else {
                        _tmpDeal.rottenTime = _stmt.getText(_columnIndexOfRottenTime)
                    }
                }
                if (_columnIndexOfStage != -1) {
                    if (_stmt.isNull(_columnIndexOfStage)) {
                        _tmpDeal.stage = null
                    } else {
                        _tmpDeal.stage = _stmt.getLong(_columnIndexOfStage)
                    }
                }
                if (_columnIndexOfStatus != -1) {
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpDeal.status = null
                    } else {
                        val _tmp_1: DealStatus
                        // dao.readStatus converts only non-NULL status text; a NULL column sets
                        // status to null without calling it.
                        _tmp_1 = dao.readStatus(_stmt.getText(_columnIndexOfStatus))
                        _tmpDeal.status = _tmp_1
                    }
                }
                if (_columnIndexOfLabelIds != -1) {
                    if (_stmt.isNull(_columnIndexOfLabelIds)) {
                        _tmpDeal.labelIds = null
                    } else {
                        _tmpDeal.labelIds = _stmt.getText(_columnIndexOfLabelIds)
                    }
                }
                if (_columnIndexOfTitle != -1) {
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpDeal.title = null
                    } else {
                        _tmpDeal.title = _stmt.getText(_columnIndexOfTitle)
                    }
                }
                if (_columnIndexOfTitleSearchField != -1) {
                    if (_stmt.isNull(_columnIndexOfTitleSearchField)) {
                        _tmpDeal.titleSearchField = null
                    } else {
                        _tmpDeal.titleSearchField = _stmt.getText(_columnIndexOfTitleSearchField)
                    }
                }
                if (_columnIndexOfUpdateTime != -1) {
                    if (_stmt.isNull(_columnIndexOfUpdateTime)) {
                        _tmpDeal.updateTime = null
                    } else {
                        _tmpDeal.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
                    }
                }
                if (_columnIndexOfValue != -1) {
                    if (_stmt.isNull(_columnIndexOfValue)) {
                        _tmpDeal.value = null
                    } else {
                        _tmpDeal.value = _stmt.getDouble(_columnIndexOfValue)
                    }
                }
                // visibleTo, and lastRefresh further down, skip the isNull check, so a NULL column
                // stores 0.
                if (_columnIndexOfVisibleTo != -1) {
                    val _tmp_2: Long
                    _tmp_2 = _stmt.getLong(_columnIndexOfVisibleTo)
                    _tmpDeal.visibleTo = _tmp_2
                }
                if (_columnIndexOfWonTime != -1) {
                    if (_stmt.isNull(_columnIndexOfWonTime)) {
                        _tmpDeal.wonTime = null
                    } else {
                        _tmpDeal.wonTime = _stmt.getText(_columnIndexOfWonTime)
                    }
                }
                // isOrgHidden, isPersonHidden and isArchived turn any nonzero value into true and
                // zero into false; a NULL reads as 0 and so gives false, and a stored 1 gives
                // true.
                if (_columnIndexOfIsOrgHidden != -1) {
                    val _tmp_3: Boolean
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsOrgHidden).toInt() != 0
                    _tmpDeal.isOrgHidden = _tmp_3
                }
                if (_columnIndexOfIsPersonHidden != -1) {
                    val _tmp_4: Boolean
                    _tmp_4 = _stmt.getLong(_columnIndexOfIsPersonHidden)
                        .toInt() != 0
                    _tmpDeal.isPersonHidden = _tmp_4
                }
                if (_columnIndexOfOrigin != -1) {
                    if (_stmt.isNull(_columnIndexOfOrigin)) {
                        _tmpDeal.origin = null
                    } else {
                        _tmpDeal.origin = _stmt.getText(_columnIndexOfOrigin)
                    }
                }
                if (_columnIndexOfChannel != -1) {
                    if (_stmt.isNull(_columnIndexOfChannel)) {
                        _tmpDeal.channel = null
                    } else {
                        _tmpDeal.channel = _stmt.getLong(_columnIndexOfChannel).toInt()
                    }
                }
                if (_columnIndexOfChannelId != -1) {
                    if (_stmt.isNull(_columnIndexOfChannelId)) {
                        _tmpDeal.channelId = null
                    } else {
                        _tmpDeal.channelId = _stmt.getText(_columnIndexOfChannelId)
                    }
                }
                if (_columnIndexOfIsArchived != -1) {
                    val _tmp_5: Boolean
                    _tmp_5 = _stmt.getLong(_columnIndexOfIsArchived).toInt() != 0
                    _tmpDeal.isArchived = _tmp_5
                }
                if (_columnIndexOfArchivedTime != -1) {
                    if (_stmt.isNull(_columnIndexOfArchivedTime)) {
                        _tmpDeal.archivedTime = null
                    } else {
                        _tmpDeal.archivedTime = _stmt.getText(_columnIndexOfArchivedTime)
                    }
                }
                if (_columnIndexOfLastRefresh != -1) {
                    val _tmp_6: Long
                    _tmp_6 = _stmt.getLong(_columnIndexOfLastRefresh)
                    _tmpDeal.lastRefresh = _tmp_6
                }
                // Each relation key is read from the current row again and used to look up its
                // map; a NULL key gives a null relation with no lookup.
                val _tmpKey_5: Long?
                if (_stmt.isNull(_columnIndexOfOwnerLocalId)) {
                    _tmpKey_5 = null
                } else {
                    _tmpKey_5 = _stmt.getLong(_columnIndexOfOwnerLocalId)
                }
                val _tmpOwnerResult: UserRoom?
                if (_tmpKey_5 != null) {
                    // get returns null both for a key the loader left as a placeholder and for a
                    // key not in the map, so owner is null when no user was found.
                    _tmpOwnerResult = _collectionOwner.get(_tmpKey_5)
                } else {
                    _tmpOwnerResult = null
                }
                val _tmpKey_6: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpKey_6 = null
                } else {
                    _tmpKey_6 = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpLabelsCollection: MutableList<DealCustomFieldPair>
                if (_tmpKey_6 != null) {
                    // The bundle gets the very list object held in the map, so two rows with the
                    // same localId share one list instance.
                    val _tmp_7: MutableList<DealCustomFieldPair>? = _collectionLabels.get(_tmpKey_6)
                    // checkNotNull throws IllegalStateException when the map holds no list for
                    // this id. The gather pass seeded one for every non-null localId, so this
                    // holds as long as loadLabels leaves each seeded entry non-null.
                    checkNotNull(_tmp_7)
                    _tmpLabelsCollection = _tmp_7
                } else {
                    // A deal whose localId is NULL gets a new empty list that is never stored in
                    // the map, so it carries no custom fields.
                    _tmpLabelsCollection = mutableListOf<DealCustomFieldPair>()
                }
                val _tmpKey_7: Long?
                if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
                    _tmpKey_7 = null
                } else {
                    _tmpKey_7 = _stmt.getLong(_columnIndexOfOrganizationLocalId)
                }
                val _tmpOrganizationResult: OrganizationSaveModel?
                if (_tmpKey_7 != null) {
                    _tmpOrganizationResult = _collectionOrganization.get(_tmpKey_7)
                } else {
                    _tmpOrganizationResult = null
                }
                val _tmpKey_8: Long?
                if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                    _tmpKey_8 = null
                } else {
                    _tmpKey_8 = _stmt.getLong(_columnIndexOfPersonLocalId)
                }
                val _tmpPersonResult: PersonSyncRecord?
                if (_tmpKey_8 != null) {
                    _tmpPersonResult = _collectionPerson.get(_tmpKey_8)
                } else {
                    _tmpPersonResult = null
                }
                val _tmpKey_9: Long?
                if (_stmt.isNull(_columnIndexOfPipelineLocalId)) {
                    _tmpKey_9 = null
                } else {
                    _tmpKey_9 = _stmt.getLong(_columnIndexOfPipelineLocalId)
                }
                val _tmpPipelineResult: PipelineRoom?
                if (_tmpKey_9 != null) {
                    _tmpPipelineResult = _collectionPipeline.get(_tmpKey_9)
                } else {
                    _tmpPipelineResult = null
                }
                // customFields is never null: it is either the loaded list or an empty one. owner,
                // organization, person and pipeline may each be null.
                _item = DealBundle(
                    deal = _tmpDeal,
                    owner = _tmpOwnerResult,
                    customFields = _tmpLabelsCollection,
                    organization = _tmpOrganizationResult,
                    person = _tmpPersonResult,
                    pipeline = _tmpPipelineResult
                )
                _result.add(_item)
            }
            // The result has as many bundles as the page has rows. The finally block then closes
            // the statement, and it also does so if a loader or a column read throws earlier.
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * The read runs through performSuspending with the flags true and true, so both passes and
     * every relation load use the single connection handed to the block, inside one transaction.
     */
    override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<DealBundle> {
        // itemCount is not used here; the page's limit and offset arrive already applied in
        // limitOffsetQuery.
        return performSuspending(dao.__db, true, true) { _connection : SQLiteConnection ->
            return@performSuspending readDealsWithRelations(limitOffsetQuery, dao, _connection)
        }
    }
}
