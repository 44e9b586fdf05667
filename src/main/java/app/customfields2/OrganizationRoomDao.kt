/*
 * Implements the organization data access layer over a Room database by running hand-written
 * SQLite statements on connections lent by performBlocking, createFlow and a
 * LimitOffsetPagingSource. Each public method wraps its work in one of these and hands the
 * connection to a static helper in the companion, which prepares, binds and steps one statement
 * and closes it in a finally block. Every reader that returns OrganizationSaveModel makes two
 * passes over the same statement. The first pass collects owner and organization keys into
 * LongSparseArray maps, the relation loaders fill those maps in batches, and the statement is then
 * reset and stepped again to build each model. Writes resolve an owner's local id from the users
 * table inside the SQL itself.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.TeamRoom
import app.activity4.UserRoom
import app.customfield.OrganizationCustomField
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.OrganizationCustomFieldPair
import app.customfield2.CustomFieldType
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "ktlint",
)
/**
 * Supplies every OrganizationDao override seen here against the given RoomDatabase. Apart from the
 * database and one converter the instance keeps no state between calls, so each result reflects
 * the tables as they stand when the call runs.
 */
public class OrganizationRoomDao(
    __db: RoomDatabase,
) : OrganizationDao() {
    /**
     * The database that every performBlocking, performSuspending, createFlow and paging call runs
     * against. It is assigned once in init and never replaced.
     */
    private val __db: RoomDatabase

    /**
     * One converter, shared by the declaration loader and by the team query in the companion,
     * which reaches it through its _dao argument. Both use it to turn stored list text into
     * List<Long>.
     */
    private val longListConverter: LongListConverter
    /**
     * Assigns both fields. The constructor parameter has the same name as the property, so
     * this.__db is needed to reach the property rather than the parameter.
     */
    init {
        this.__db = __db
        this.longListConverter = LongListConverter()
    }

    /**
     * Runs read-only and outside a transaction, because a single SELECT with no relations needs no
     * shared snapshot. It returns null both when no row has the remoteId and when the matching
     * row's localId is NULL. If several rows share the remoteId, the first row SQLite yields wins,
     * and without ORDER BY that order is not fixed.
     */
    public override fun findLocalId(remoteId: Long): Long? = performBlocking(__db, true, false) {
        _connection ->
        queryLocalIdByRemoteId("SELECT localId FROM organizations WHERE remoteId=?",
                remoteId,
                connection = _connection,
                )
    }

    /**
     * Removes the row whose localId equals id, as a write inside a transaction. When no row
     * matches, the statement changes nothing and raises no error, and the call returns Unit either
     * way, so the caller cannot tell the two cases apart.
     */
    public override fun deleteById(id: Long): Unit = performBlocking(__db, false, true) {
        _connection ->
        deleteByLocalIdStatement("DELETE FROM organizations WHERE localId=?", id, connection =
                _connection)
    }

    /**
     * Matches on remoteId rather than localId, so one call removes every row that carries that
     * server id, which may be more than one. It is a write in a transaction, and a missing id is
     * silently a no-op.
     */
    public override fun hardDeleteById(id: Long): Unit = performBlocking(__db, false, true) {
        _connection ->
        deleteByRemoteIdStatement("DELETE FROM organizations WHERE remoteId=?", id, connection =
                _connection)
    }

    /**
     * The comparison is strict. With a timestamp of 1000, a row refreshed at 999 is deleted and
     * one refreshed at 1000 stays. Rows whose lastRefresh is NULL are always kept, since NULL < ?
     * is never true in SQL. Returns how many rows this statement removed.
     */
    public override fun deleteOlderThan(timestamp: Long): Int = performBlocking(__db, false, true) {
        _connection ->
        deleteRefreshedBeforeCount("DELETE FROM organizations WHERE lastRefresh < ?", timestamp,
                connection = _connection)
    }

    /**
     * Runs in a read transaction because the result is assembled from several queries:
     * organizations, users, custom_fields_org and custom_fields_org_declaration. The transaction
     * keeps them on one snapshot, so a concurrent write cannot pair an organization with another
     * version of its relations. Returns null when no row has this localId.
     */
    public override fun getByLocalId(localId: Long): OrganizationSaveModel? {
        // trimMargin strips the margin bars and the leading and trailing blank lines. The
        // indentation that remains inside the SQL text has no effect on SQLite.
        val _stmtSql: String =
                """
                |
                |        SELECT organizations.*
                |        FROM organizations
                |        WHERE organizations.localId = ?
                |    
                """.trimMargin()
        return performBlocking(__db, true, true) { _connection ->
            queryDetailsByLocalId(_stmtSql, localId, this, connection = _connection)
        }

    }

    /**
     * The flow re-runs the whole two-pass read whenever any listed table changes. That includes a
     * user or custom field change that leaves the organization row itself untouched. It emits null
     * while no row has the localId, and emits the model once such a row appears.
     */
    public override fun observeByLocalId(localId: Long): Flow<OrganizationSaveModel?> {
        val _stmtSql: String =
                """
                |
                |        SELECT organizations.*
                |        FROM organizations
                |        WHERE organizations.localId = ?
                |    
                """.trimMargin()
        // The table list must name every table the query and its relation loaders read. A table
        // left out would change without the flow re-emitting. The first argument asks for the read
        // to run inside a transaction, for the same snapshot reason as getByLocalId.
        return createFlow(__db, true, arrayOf("users", "custom_fields_org_declaration",
                "custom_fields_org", "organizations")) { _connection ->
            queryDetailsByLocalIdFlow(_stmtSql, localId, this, connection = _connection)
        }

    }

    /**
     * Performs the same two-pass read as getByLocalId, keyed by remoteId. If several rows share
     * the remoteId, relations are loaded for all of them, yet only the first row stepped becomes
     * the result.
     */
    public override fun getByRemoteId(remoteId: Long): OrganizationSaveModel? {
        val _stmtSql: String =
                """
                |
                |        SELECT organizations.*
                |        FROM organizations
                |        WHERE organizations.remoteId = ?
                |    
                """.trimMargin()
        return performBlocking(__db, true, true) { _connection ->
            queryDetailsByRemoteId(_stmtSql, remoteId, this, connection = _connection)
        }

    }

    /**
     * COUNT(*) always yields exactly one row, even on an empty table, where the count is 0. The
     * zero fallback in countRows is therefore reached only if step() returns false.
     */
    public override fun countAll(): Int = performBlocking(__db, true, false) { _connection ->
        countRows("SELECT COUNT(*) FROM organizations", connection = _connection)
    }

    /**
     * Selects inactive rows (isActive = 0) whose deleteTimeInMilliseconds is strictly below the
     * argument; rows with NULL there never match. With an argument of 5000, an inactive row
     * deleted at 4999 is returned, while one at 5000 is not, and an active row deleted at 10 is
     * not either. Each returned model carries its owner and custom fields.
     */
    public override fun getDeletedBefore(hardDeleteTimestampInMilliseconds: Long):
            List<OrganizationSaveModel> = performBlocking(__db, true, true) { _connection ->
        queryHardDeletable("SELECT organizations.*FROM organizations WHERE organizations.isActive = 0 AND organizations.deleteTimeInMilliseconds < ?",
                hardDeleteTimestampInMilliseconds, this, connection = _connection)
    }

    /**
     * copyFrom rebuilds the caller's query as a RoomSQLiteQuery. toRoomRawQuery then splits it
     * into SQL text plus a binding function, which queryAllByStatement replays on the statement it
     * prepares.
     */
    public override fun getByQuery(query: SupportSQLiteQuery): List<OrganizationSaveModel> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        // Runs read-only and without a transaction, unlike the fixed readers. The relation queries
        // still share the one connection handed to the block.
        return performBlocking(__db, true, false) { _connection ->
              queryAllByStatement(_sql, _rawQuery, this, connection = _connection)
        }

    }

    /**
     * Returns a LimitOffsetPagingSource that slices the caller's query into pages. Each page goes
     * through convertRows, which uses the same relation-aware reader as getByQuery, so paged
     * models carry owners and custom fields as well.
     */
    public override fun getPagedByQuery(query: SupportSQLiteQuery): PagingSource<Int, OrganizationSaveModel> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        // Shared by the paging source and by invalidateOnChange, so both react to the same four
        // tables. A table the query starts to read must be added here, or pages go stale when that
        // table changes.
        val tables = arrayOf("users", "custom_fields_org_declaration", "custom_fields_org", "organizations")
        // Wraps the caller's SQL with a lambda that replays its original bindings. This lets the
        // paging source rebuild and bind a statement for each page and for its count query from
        // the same source.
        return object : LimitOffsetPagingSource<OrganizationSaveModel>(RoomRawQuery(_sql) {
                statement ->
            bindStatement(_rawQuery, statement)
        }, __db, *tables) {
            // limitOffsetQuery already holds the page's LIMIT and OFFSET, so its SQL, not _sql,
            // must be prepared here; otherwise every page would return the full result. It runs
            // suspending, read-only and inside a transaction, so a page's relations match its
            // rows. this@OrganizationRoomDao is needed because a plain this would be the paging
            // source.
            override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
                    List<OrganizationSaveModel> = performSuspending(__db, true, true) { _connection ->
                queryAllByStatement(limitOffsetQuery.sql, limitOffsetQuery,
                        this@OrganizationRoomDao, connection = _connection)
            }
        }.also { invalidateOnChange(it, __db, *tables) }
    }

    /**
     * A null id binds NULL, and "jalvolorId = NULL" never matches, so null always yields no team.
     */
    public override fun getTeamById(id: Long?): TeamRoom? {
        // If several rows share a jalvolorId, ORDER BY name picks the first name alphabetically.
        val _stmtSql: String = "SELECT * FROM team_filters WHERE jalvolorId = ? ORDER BY name ASC"
        // Only the first row stepped is returned, which after the ORDER BY is the alphabetically
        // first name. It runs read-only and without a transaction because no relation queries
        // follow.
        return performBlocking(__db, true, false) { _connection ->
            queryTeamFilterById(_stmtSql, id, this, connection = _connection)
        }

    }

    /**
     * Inserts one organization row and returns the rowid that getLastInsertedRowId reports for the
     * connection afterwards. labelId and lastRefresh are not in the column list, so they take
     * whatever the table defines for them. With INSERT OR IGNORE, a row that breaks a constraint
     * leaves the table unchanged instead of throwing.
     */
    public override fun insertRow(
        localId: Long?,
        remoteId: Long?,
        address: String?,
        email: String?,
        name: String?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        isActive: Boolean?,
        labelIds: String?,
        nameSearchField: String?,
        state: Int?,
        ownerName: String?,
        placeId: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        phone: String?,
        visibleTo: Int?,
    ): Long {
        // The owner is resolved inside SQL. The CASE's first two placeholders both take
        // ownerRemoteId, and the third takes ownerLocalId. Given ownerRemoteId 42 and a user row
        // with localId 7 and remoteId 42, ownerLocalId becomes 7. With ownerRemoteId null and
        // ownerLocalId 5, it becomes 5. With ownerRemoteId 42 and no such user, the subquery
        // yields NULL and ownerLocalId is ignored. There are 22 placeholders for 20 columns.
        val _stmtSql: String =
                """
                |
                |    INSERT OR IGNORE INTO organizations 
                |        (localId,
                |        remoteId,
                |        address,
                |        email,
                |        name,
                |        addressLatitude,
                |        addressLongitude,
                |        dropboxAddress,
                |        isActive,
                |        labelIds,
                |        nameSearchField,
                |        state,
                |        ownerName,
                |        placeId,
                |        updateTime,
                |        deleteTime,
                |        deleteTimeInMilliseconds,
                |        ownerLocalId,
                |        phone,
                |        visibleTo)
                |        VALUES (
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        ?,
                |        CASE 
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                |                ELSE ?
                |        END,
                |        ?,
                |        ?)
                |        
                """.trimMargin()
        // Arguments are passed in the private helper's order, which puts ownerRemoteId before
        // ownerLocalId, the reverse of this method's own parameter list. The helper binds them to
        // match the CASE placeholders. When adding a column, keep the SQL, this call and the
        // helper's binding order aligned, since all three rely on position.
        return performBlocking(__db, false, true) { _connection ->
            insertRow(_stmtSql, localId, remoteId, address, email, name, addressLatitude,
                    addressLongitude, dropboxAddress, isActive, labelIds, nameSearchField, state,
                    ownerName, placeId, updateTime, deleteTime, deleteTimeInMilliseconds,
                    ownerRemoteId, ownerLocalId, phone, visibleTo, connection = _connection)
        }

    }

    /**
     * Only updates. The row whose localId equals the argument has every listed column overwritten,
     * and nothing is inserted when no row matches. A null localId binds NULL, and WHERE localId =
     * NULL matches no row. Any null argument writes NULL rather than keeping the stored value.
     */
    public override fun upsertRow(
        localId: Long?,
        remoteId: Long?,
        address: String?,
        email: String?,
        name: String?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        isActive: Boolean?,
        labelIds: String?,
        nameSearchField: String?,
        state: Int?,
        ownerName: String?,
        placeId: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        phone: String?,
        visibleTo: Int?,
    ) {
        // Placeholders 1 to 16 take remoteId through deleteTimeInMilliseconds. The CASE takes 17
        // to 19, phone and visibleTo take 20 and 21, and the WHERE localId is the 22nd. The owner
        // CASE behaves as in insertRow.
        val _stmtSql: String =
                """
                |
                |    UPDATE organizations SET
                |        remoteId = ?,
                |        address = ?,
                |        email = ?,
                |        name = ?,
                |        addressLatitude = ?,
                |        addressLongitude = ?,
                |        dropboxAddress = ?,
                |        isActive = ?,
                |        labelIds = ?,
                |        nameSearchField = ?,
                |        state = ?,
                |        ownerName = ?,
                |        placeId = ?,
                |        updateTime = ?,
                |        deleteTime = ?,
                |        deleteTimeInMilliseconds = ?,
                |        ownerLocalId =  CASE 
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                |                ELSE ?
                |        END,
                |        phone = ?,
                |        visibleTo = ?
                |        WHERE localId =?
                |        
                """.trimMargin()
        // localId is passed last because its placeholder sits in the WHERE clause, after all SET
        // values. ownerRemoteId again precedes ownerLocalId.
        performBlocking(__db, false, true) { _connection ->
            updateRowByLocalId(_stmtSql, remoteId, address, email, name, addressLatitude,
                    addressLongitude, dropboxAddress, isActive, labelIds, nameSearchField, state,
                    ownerName, placeId, updateTime, deleteTime, deleteTimeInMilliseconds,
                    ownerRemoteId, ownerLocalId, phone, visibleTo, localId, connection =
                    _connection)
        }

    }

    /**
     * Matches on remoteId, which is therefore absent from the SET list and cannot change through
     * this method. Every row sharing the remoteId is overwritten, null arguments write NULL, and a
     * non-null ownerRemoteId with no matching user stores a NULL owner.
     */
    public override fun updateRow(
        remoteId: Long,
        address: String?,
        email: String?,
        name: String?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        isActive: Boolean?,
        labelIds: String?,
        nameSearchField: String?,
        state: Int?,
        ownerName: String?,
        placeId: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        phone: String?,
        visibleTo: Int?,
    ) {
        // Twenty-one placeholders: 1 to 15 for address through deleteTimeInMilliseconds, 16 to 18
        // for the CASE, 19 and 20 for phone and visibleTo, and 21 for the WHERE remoteId.
        val _stmtSql: String =
                """
                |
                |    UPDATE organizations SET
                |        address = ?,
                |        email = ?,
                |        name = ?,
                |        addressLatitude = ?,
                |        addressLongitude = ?,
                |        dropboxAddress = ?,
                |        isActive = ?,
                |        labelIds = ?,
                |        nameSearchField = ?,
                |        state = ?,
                |        ownerName = ?,
                |        placeId = ?,
                |        updateTime = ?,
                |        deleteTime = ?,
                |        deleteTimeInMilliseconds = ?,
                |        ownerLocalId =  CASE 
                |                WHEN ? IS NOT NULL THEN (SELECT localId FROM users WHERE remoteId = ?)
                |                ELSE ?
                |        END,
                |        phone = ?,
                |        visibleTo = ?
                |        WHERE remoteId =?
                |        
                """.trimMargin()
        // Uses the helper's order: ownerRemoteId before ownerLocalId, then remoteId last for the
        // WHERE clause.
        performBlocking(__db, false, true) { _connection ->
            updateRowByRemoteId(_stmtSql, address, email, name, addressLatitude, addressLongitude,
                    dropboxAddress, isActive, labelIds, nameSearchField, state, ownerName, placeId,
                    updateTime, deleteTime, deleteTimeInMilliseconds, ownerRemoteId, ownerLocalId,
                    phone, visibleTo, remoteId, connection = _connection)
        }

    }

    /**
     * Turns the dataType text stored in custom_fields_org_declaration into a CustomFieldType by
     * exact, case-sensitive match on the constant names. A lower-case "text", or any name not
     * listed, throws IllegalArgumentException, which ends the whole read that reached it. A new
     * enum constant needs a branch here before rows using it can be loaded.
     */
    private fun stringToCustomFieldType(_value: String): CustomFieldType = when (_value) {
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
     * Fills each list in _map, which is keyed by organization localId, with that organization's
     * custom field rows paired with their declarations. The caller seeds one empty list per key,
     * so keys without rows keep an empty list. Declarations are looked up by each row's
     * customFieldRemoteId, and a field whose declaration row is missing is paired with null.
     */
    private fun loadOrgCustomFieldsInstance(connection: SQLiteConnection,
            _map: LongSparseArray<MutableList<OrganizationCustomFieldPair>>) {
        // With no keys there is nothing to fetch, so no statement is prepared.
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks of at most 999 keys.
        if (_map.size() > 999) {
            // Passes true because this map's values are lists that the chunks append to. Each
            // chunk re-enters this method through loadOrgCustomFieldsBatch and, holding at most
            // 999 keys, takes the direct path below.
            recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
                loadOrgCustomFieldsBatch(this, connection, _tmpMap)
            }
            return
        }
        // Builds one IN list with a placeholder per key; with three keys the SQL ends in IN
        // (?,?,?). The five selected columns are read by position below: 0 _id, 1
        // customFieldRemoteId, 2 organizationLocalId, 3 keySuffix, 4 value.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `_id`,`customFieldRemoteId`,`organizationLocalId`,`keySuffix`,`value` FROM `custom_fields_org` WHERE `organizationLocalId` IN (")
        val _inputSize: Int = _map.size()
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        var _argIndex: Int = 1
        // Keys are bound in LongSparseArray order, which is ascending by key, starting at
        // parameter 1, so the n-th key fills the n-th placeholder.
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // getColumnIndex returns -1 when the column is absent. The early return sits inside
            // try, so finally still closes the statement and the lists stay as seeded.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "organizationLocalId")
            if (_itemKeyIndex == -1) {
                return
            }
            // The first pass over the result collects every customFieldRemoteId from column 1 as a
            // key with a null value. Repeated ids collapse into one key because put replaces.
            val _tmpRelationMapDeclaration: LongSparseArray<OrganizationCustomFieldDeclaration?> =
                    LongSparseArray<OrganizationCustomFieldDeclaration?>()
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(1)
                _tmpRelationMapDeclaration.put(_tmpKey, null)
            }
            // reset rewinds the statement without clearing its bindings, so the second pass reruns
            // the same IN query and sees the same rows.
            _stmt.reset()
            // Must run between the two passes, because each pair built below needs its declaration
            // already in the map.
            loadFieldDeclarationsInstance(connection, _tmpRelationMapDeclaration)
            // The second pass builds the pairs. A row is added only when _map holds a list for its
            // organizationLocalId.
            while (_stmt.step()) {
                val _tmpKey_1: Long = _stmt.getLong(_itemKeyIndex)
                val _tmpRelation: MutableList<OrganizationCustomFieldPair>? = _map.get(_tmpKey_1)
                if (_tmpRelation != null) {
                    val _tmpId: Long = _stmt.getLong(0)
                    val _tmpCustomFieldRemoteId: Long = _stmt.getLong(1)
                    val _tmpOrganizationLocalId: Long = _stmt.getLong(2)
                    // keySuffix is read with getText without a null check, while value, by
                    // contrast, maps NULL to null.
                    val _tmpKeySuffix: String = _stmt.getText(3)
                    val _tmpValue: String?
                    if (_stmt.isNull(4)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getText(4)
                    }
                    val _tmpCustomField: OrganizationCustomField = OrganizationCustomField(_tmpId,
                            _tmpCustomFieldRemoteId, _tmpOrganizationLocalId, _tmpKeySuffix, _tmpValue)
                    // Reads column 1 again because the declaration map is keyed by
                    // customFieldRemoteId. A missing declaration yields null here rather than an
                    // error.
                    val _tmpKey_2: Long = _stmt.getLong(1)
                    val _tmpDeclaration: OrganizationCustomFieldDeclaration? =
                            _tmpRelationMapDeclaration.get(_tmpKey_2)
                    // Items are appended in the order SQLite returns rows, which this query does
                    // not fix with ORDER BY.
                    _tmpRelation.add(OrganizationCustomFieldPair(_tmpCustomField, _tmpDeclaration))
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Replaces each null value in _map, keyed by declaration remoteId, with the declaration read
     * from custom_fields_org_declaration. Keys with no matching row keep null. If two rows share a
     * remoteId, the later one stepped overwrites the earlier.
     */
    private fun loadFieldDeclarationsInstance(connection: SQLiteConnection,
            _map: LongSparseArray<OrganizationCustomFieldDeclaration?>) {
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks of at most 999 keys.
        if (_map.size() > 999) {
            // Passes false because the values are single declarations, so the helper copies each
            // chunk's results back into _map after the chunk is loaded.
            recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
                loadFieldDeclarationsBatch(this, connection, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // Every column except the key is read by fixed position below, from 0 for localId to 19
        // for description. This list and the reads must stay in the same order.
        _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_org_declaration` WHERE `remoteId` IN (")
        val _inputSize: Int = _map.size()
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // Only the key column is located by name; if it is missing, the method returns with
            // every value still null.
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
                // A NULL remoteId, or one that was not asked for, is skipped, so only requested
                // keys are ever filled.
                if (_tmpKey != null) {
                    if (_map.containsKey(_tmpKey)) {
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
                        // Flags are stored as integers, and any non-zero value reads as true, so 2
                        // gives true. A NULL here reads through getLong as 0 and therefore as
                        // false.
                        val _tmpIsAddVisible: Boolean = _stmt.getLong(2).toInt() != 0
                        val _tmpDataType: CustomFieldType?
                        if (_stmt.isNull(3)) {
                            _tmpDataType = null
                        } else {
                            // May throw for an unknown type name; see stringToCustomFieldType.
                            _tmpDataType = stringToCustomFieldType(_stmt.getText(3))
                        }
                        val _tmpIsImportant: Boolean = _stmt.getLong(4).toInt() != 0
                        val _tmpCustomFieldKey: String?
                        if (_stmt.isNull(5)) {
                            _tmpCustomFieldKey = null
                        } else {
                            _tmpCustomFieldKey = _stmt.getText(5)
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
                        val _tmpIsRequiredInt: Int?
                        if (_stmt.isNull(9)) {
                            _tmpIsRequiredInt = null
                        } else {
                            _tmpIsRequiredInt = _stmt.getLong(9).toInt()
                        }
                        // Nullable flags keep three states: NULL stays null, 0 gives false and any
                        // other integer gives true.
                        val _tmpIsRequired: Boolean? = _tmpIsRequiredInt?.let { it != 0 }
                        val _tmpImportantStagesText: String?
                        if (_stmt.isNull(10)) {
                            _tmpImportantStagesText = null
                        } else {
                            _tmpImportantStagesText = _stmt.getText(10)
                        }
                        // The list columns hold text that the shared longListConverter parses. A
                        // NULL column passes null to it.
                        val _tmpImportantStages: List<Long>? =
                                longListConverter.parseLongList(_tmpImportantStagesText)
                        val _tmpRequiredStagesText: String?
                        if (_stmt.isNull(11)) {
                            _tmpRequiredStagesText = null
                        } else {
                            _tmpRequiredStagesText = _stmt.getText(11)
                        }
                        val _tmpRequiredStages: List<Long>? =
                                longListConverter.parseLongList(_tmpRequiredStagesText)
                        val _tmpRequiredPipelinesWonText: String?
                        if (_stmt.isNull(12)) {
                            _tmpRequiredPipelinesWonText = null
                        } else {
                            _tmpRequiredPipelinesWonText = _stmt.getText(12)
                        }
                        val _tmpRequiredPipelinesWon: List<Long>? =
                                longListConverter.parseLongList(_tmpRequiredPipelinesWonText)
                        val _tmpRequiredPipelinesLostText: String?
                        if (_stmt.isNull(13)) {
                            _tmpRequiredPipelinesLostText = null
                        } else {
                            _tmpRequiredPipelinesLostText = _stmt.getText(13)
                        }
                        val _tmpRequiredPipelinesLost: List<Long>? =
                                longListConverter.parseLongList(_tmpRequiredPipelinesLostText)
                        val _tmpFormula: String?
                        if (_stmt.isNull(14)) {
                            _tmpFormula = null
                        } else {
                            _tmpFormula = _stmt.getText(14)
                        }
                        val _tmpShowInAllPipelinesInt: Int?
                        if (_stmt.isNull(15)) {
                            _tmpShowInAllPipelinesInt = null
                        } else {
                            _tmpShowInAllPipelinesInt = _stmt.getLong(15).toInt()
                        }
                        val _tmpShowInAllPipelines: Boolean? = _tmpShowInAllPipelinesInt?.let { it != 0 }
                        val _tmpIsReadOnlyInt: Int?
                        if (_stmt.isNull(16)) {
                            _tmpIsReadOnlyInt = null
                        } else {
                            _tmpIsReadOnlyInt = _stmt.getLong(16).toInt()
                        }
                        val _tmpIsReadOnly: Boolean? = _tmpIsReadOnlyInt?.let { it != 0 }
                        val _tmpIsHiddenInt: Int?
                        if (_stmt.isNull(17)) {
                            _tmpIsHiddenInt = null
                        } else {
                            _tmpIsHiddenInt = _stmt.getLong(17).toInt()
                        }
                        val _tmpIsHidden: Boolean? = _tmpIsHiddenInt?.let { it != 0 }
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
                        // Constructor arguments follow column order 0 through 19, so a new column
                        // must be added in the matching position in the SELECT, the reads and this
                        // call.
                        val _item_1: OrganizationCustomFieldDeclaration =
                                OrganizationCustomFieldDeclaration(_tmpLocalId, _tmpRemoteId,
                                _tmpIsAddVisible, _tmpDataType, _tmpIsImportant, _tmpCustomFieldKey,
                                _tmpName, _tmpOptions, _tmpOrderNumber, _tmpIsRequired,
                                _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon,
                                _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines,
                                _tmpIsReadOnly, _tmpIsHidden, _tmpGroupId, _tmpDescription)
                        // put replaces the null placeholder seeded by the caller, or a declaration
                        // from an earlier row with the same remoteId.
                        _map.put(_tmpKey, _item_1)
                    }
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Looks up users by localId for each owner key in _map and stores the UserRoom in place of the
     * null placeholder. Owners with no users row stay null, and the organization's owner then
     * reads as null.
     */
    private fun loadUsersInstance(connection: SQLiteConnection, _map: LongSparseArray<UserRoom?>) {
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks of at most 999 keys.
        if (_map.size() > 999) {
            // Passes false because the values are single users, copied back into _map after each
            // chunk.
            recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
                loadUsersBatch(this, connection, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // localId is both the IN target and column 0. access at column 6 is read with getText and
        // no null check, while name and icon map NULL to null.
        _stringBuilder.append("SELECT `localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access` FROM `users` WHERE `localId` IN (")
        val _inputSize: Int = _map.size()
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // Returns with every value still null if the result has no localId column; finally
            // still closes the statement.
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
                    if (_map.containsKey(_tmpKey)) {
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
                        // isActive here, and isDeleted at column 5, are integers where any
                        // non-zero value reads as true and NULL reads as false.
                        val _tmpIsActive: Boolean = _stmt.getLong(2).toInt() != 0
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
                        val _tmpIsDeleted: Boolean = _stmt.getLong(5).toInt() != 0
                        val _tmpAccess: String = _stmt.getText(6)
                        val _item_1: UserRoom = UserRoom(_tmpLocalId, _tmpRemoteId, _tmpIsActive,
                                _tmpName, _tmpIcon, _tmpIsDeleted, _tmpAccess)
                        // Only keys already in _map are written, so the map never grows here and
                        // the caller's key set stays exactly as built.
                        _map.put(_tmpKey, _item_1)
                    }
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Holds the statement helpers as static members. The instance state they need, the relation
     * loaders and the converter, is reached through an explicit _dao argument.
     */
    public companion object {
        /**
         * Returns the empty list from emptyList on every call.
         */
        public fun emptyKClassList(): List<KClass<*>> = emptyList()

        /**
         * Bridges the chunk callback back to the instance loader. Each chunk holds at most 999
         * keys, so the loader it calls does not split again.
         */
        private fun loadOrgCustomFieldsBatch(_dao: OrganizationRoomDao, connection: SQLiteConnection, _tmpMap: LongSparseArray<MutableList<OrganizationCustomFieldPair>>) {
            _dao.loadOrgCustomFieldsInstance(connection, _tmpMap)
        }

        /**
         * Forwards a chunk of declaration keys to loadFieldDeclarationsInstance on the same
         * connection.
         */
        private fun loadFieldDeclarationsBatch(_dao: OrganizationRoomDao, connection: SQLiteConnection, _tmpMap: LongSparseArray<OrganizationCustomFieldDeclaration?>) {
            _dao.loadFieldDeclarationsInstance(connection, _tmpMap)
        }

        /**
         * Forwards a chunk of owner keys to loadUsersInstance on the same connection.
         */
        private fun loadUsersBatch(_dao: OrganizationRoomDao, connection: SQLiteConnection, _tmpMap: LongSparseArray<UserRoom?>) {
            _dao.loadUsersInstance(connection, _tmpMap)
        }

        /**
         * Binds id to the single placeholder and steps once; a DELETE yields no rows, so one step
         * runs it to completion. finally closes the statement even when binding or stepping
         * throws.
         */
        @JvmStatic
        private fun deleteByLocalIdStatement(
            query: String,
            id: Long,
            connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        /**
         * Same shape as deleteByLocalIdStatement, with the remoteId as its only argument.
         */
        @JvmStatic
        private fun deleteByRemoteIdStatement(
            query: String,
            remoteId: Long,
            connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, remoteId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        /**
         * getTotalChangedRows asks the connection how many rows the most recent statement changed.
         * It must therefore be called right after step, before another write runs on the
         * connection. With three rows older than the timestamp it returns 3, and with none it
         * returns 0.
         */
        @JvmStatic
        private fun deleteRefreshedBeforeCount(
            query: String,
            timestamp: Long,
            connection: SQLiteConnection,
        ): Int {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, timestamp)
                _stmt.step()
                return getTotalChangedRows(connection)
            } finally {
                _stmt.close()
            }
        }

        /**
         * The two-pass reader behind getByLocalId and the flow. Column indexes are resolved by
         * name with getColumnIndexOrThrow, so a table lacking any listed column, labelId and
         * lastRefresh included, throws before any row is read.
         */
        @JvmStatic
        private fun queryDetailsByLocalId(
            query: String,
            localId: Long,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): OrganizationSaveModel? {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                _argIndex = 1
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLatitude")
                val _cursorIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLongitude")
                val _cursorIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt,
                        "dropboxAddress")
                val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _cursorIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
                val _cursorIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _cursorIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt,
                        "nameSearchField")
                val _cursorIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                val _cursorIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
                val _cursorIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
                val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _cursorIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
                val _cursorIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt,
                        "deleteTimeInMilliseconds")
                val _cursorIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
                val _cursorIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _cursorIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _cursorIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                // Owner keys taken from ownerLocalId. Values start as null and are filled by
                // loadUsersInstance.
                val _tmpRelationMapUserAsuserRoom: LongSparseArray<UserRoom?> =
                        LongSparseArray<UserRoom?>()
                // One empty list per organization localId, filled in place by
                // loadOrgCustomFieldsInstance.
                val _tmpRelationMapcustomFieldsOrgAscustomFieldPair: LongSparseArray<MutableList<OrganizationCustomFieldPair>> =
                        LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
                // The first pass only gathers keys. No model is built yet, because relations must
                // be loaded before the second pass can attach them.
                while (_stmt.step()) {
                    val _tmpKey: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey = null
                    } else {
                        _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey != null) {
                        _tmpRelationMapUserAsuserRoom.put(_tmpKey, null)
                    }
                    val _tmpKey_1: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_1 = null
                    } else {
                        _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_1 != null) {
                        // containsKey keeps the first list when the same localId repeats, so
                        // repeated ids share one list instead of replacing it with a new empty
                        // one.
                        if (!_tmpRelationMapcustomFieldsOrgAscustomFieldPair.containsKey(_tmpKey_1))
                                {
                            _tmpRelationMapcustomFieldsOrgAscustomFieldPair.put(_tmpKey_1, mutableListOf())
                        }
                    }
                }
                // The localId binding survives the reset, so stepping again returns the same rows
                // from the start.
                _stmt.reset()
                // Both loaders run on this connection, inside the caller's transaction, before the
                // reset statement is stepped again. The custom field loader in turn loads
                // declarations.
                _dao.loadUsersInstance(connection, _tmpRelationMapUserAsuserRoom)
                _dao.loadOrgCustomFieldsInstance(connection, _tmpRelationMapcustomFieldsOrgAscustomFieldPair)
                // Only the first row is turned into a model; any further rows are left unread.
                val _result: OrganizationSaveModel?
                if (_stmt.step()) {
                    val _tmpOrganization: OrganizationRoom
                    // Fields are set one by one on a default OrganizationRoom, and each nullable
                    // column maps NULL to null.
                    _tmpOrganization = OrganizationRoom()
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpOrganization.id = null
                    } else {
                        _tmpOrganization.id = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpOrganization.remoteId = null
                    } else {
                        _tmpOrganization.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                        _tmpOrganization.address = null
                    } else {
                        _tmpOrganization.address = _stmt.getText(_cursorIndexOfAddress)
                    }
                    if (_stmt.isNull(_cursorIndexOfEmail)) {
                        _tmpOrganization.email = null
                    } else {
                        _tmpOrganization.email = _stmt.getText(_cursorIndexOfEmail)
                    }
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpOrganization.name = null
                    } else {
                        _tmpOrganization.name = _stmt.getText(_cursorIndexOfName)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
                        _tmpOrganization.addressLatitude = null
                    } else {
                        _tmpOrganization.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
                        _tmpOrganization.addressLongitude = null
                    } else {
                        _tmpOrganization.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
                        _tmpOrganization.dropboxAddress = null
                    } else {
                        _tmpOrganization.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
                    }
                    // isActive is read without a null check, so NULL and 0 both give false.
                    _tmpOrganization.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
                    if (_stmt.isNull(_cursorIndexOfLabelId)) {
                        _tmpOrganization.labelId = null
                    } else {
                        _tmpOrganization.labelId = _stmt.getLong(_cursorIndexOfLabelId)
                    }
                    if (_stmt.isNull(_cursorIndexOfLabelIds)) {
                        _tmpOrganization.labelIds = null
                    } else {
                        _tmpOrganization.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
                    }
                    if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
                        _tmpOrganization.nameSearchField = null
                    } else {
                        _tmpOrganization.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
                    }
                    if (_stmt.isNull(_cursorIndexOfState)) {
                        _tmpOrganization.state = null
                    } else {
                        _tmpOrganization.state = _stmt.getLong(_cursorIndexOfState).toInt()
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerName)) {
                        _tmpOrganization.ownerName = null
                    } else {
                        _tmpOrganization.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
                    }
                    if (_stmt.isNull(_cursorIndexOfPlaceId)) {
                        _tmpOrganization.placeId = null
                    } else {
                        _tmpOrganization.placeId = _stmt.getText(_cursorIndexOfPlaceId)
                    }
                    if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
                        _tmpOrganization.updateTime = null
                    } else {
                        _tmpOrganization.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
                        _tmpOrganization.deleteTime = null
                    } else {
                        _tmpOrganization.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
                        _tmpOrganization.deleteTimeInMilliseconds = null
                    } else {
                        _tmpOrganization.deleteTimeInMilliseconds = _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpOrganization.ownerLocalId = null
                    } else {
                        _tmpOrganization.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_stmt.isNull(_cursorIndexOfPhone)) {
                        _tmpOrganization.phone = null
                    } else {
                        _tmpOrganization.phone = _stmt.getText(_cursorIndexOfPhone)
                    }
                    if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
                        _tmpOrganization.visibleTo = null
                    } else {
                        _tmpOrganization.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
                    }
                    // lastRefresh is read with getLong and no null check, so a NULL reads as 0.
                    _tmpOrganization.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
                    // Despite its name, this holds the owner UserRoom. It is null when
                    // ownerLocalId is NULL or when no users row matched.
                    val _tmpRelationLongListConverter: UserRoom?
                    val _tmpKey_2: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey_2 = null
                    } else {
                        _tmpKey_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey_2 != null) {
                        _tmpRelationLongListConverter =
                                _tmpRelationMapUserAsuserRoom.get(_tmpKey_2)
                    } else {
                        _tmpRelationLongListConverter = null
                    }
                    // This organization's custom field list. The first pass seeded one for every
                    // non-null localId, so the check below fires only if that invariant breaks.
                    val _tmpRelationLongListConverter_1: MutableList<OrganizationCustomFieldPair>
                    val _tmpKey_3: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_3 = null
                    } else {
                        _tmpKey_3 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_3 != null) {
                        val _tmpItem: MutableList<OrganizationCustomFieldPair>? =
                                _tmpRelationMapcustomFieldsOrgAscustomFieldPair.get(_tmpKey_3)
                        if (_tmpItem == null) {
                            // error throws IllegalStateException with this message, ending the
                            // read.
                            error("Required value was null.")
                        }
                        _tmpRelationLongListConverter_1 = _tmpItem
                    } else {
                        // A row with a NULL localId has no relation key, so it gets a fresh empty
                        // list.
                        _tmpRelationLongListConverter_1 = mutableListOf()
                    }
                    // The model combines the row, its owner or null, and its custom field pairs.
                    _result = OrganizationSaveModel(_tmpOrganization, _tmpRelationLongListConverter,
                            _tmpRelationLongListConverter_1)
                } else {
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Runs the same read as queryDetailsByLocalId, on whichever connection createFlow supplies
         * for each emission.
         */
        @JvmStatic
        private fun queryDetailsByLocalIdFlow(
            query: String,
            localId: Long,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): OrganizationSaveModel? = queryDetailsByLocalId(query, localId, _dao, connection)

        /**
         * Mirrors queryDetailsByLocalId but binds a remoteId. Changes to column handling must be
         * made here, in queryDetailsByLocalId and in queryHardDeletable alike.
         */
        @JvmStatic
        private fun queryDetailsByRemoteId(
            query: String,
            remoteId: Long,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): OrganizationSaveModel? {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, remoteId)
                _argIndex = 1
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLatitude")
                val _cursorIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLongitude")
                val _cursorIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt,
                        "dropboxAddress")
                val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _cursorIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
                val _cursorIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _cursorIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt,
                        "nameSearchField")
                val _cursorIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                val _cursorIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
                val _cursorIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
                val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _cursorIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
                val _cursorIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt,
                        "deleteTimeInMilliseconds")
                val _cursorIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
                val _cursorIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _cursorIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _cursorIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _tmpRelationMapUserAsuserRoom: LongSparseArray<UserRoom?> =
                        LongSparseArray<UserRoom?>()
                val _tmpRelationMapcustomFieldsOrgAscustomFieldPair: LongSparseArray<MutableList<OrganizationCustomFieldPair>> =
                        LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
                // Collects relation keys from every row with this remoteId, even though only the
                // first becomes the result.
                while (_stmt.step()) {
                    val _tmpKey: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey = null
                    } else {
                        _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey != null) {
                        _tmpRelationMapUserAsuserRoom.put(_tmpKey, null)
                    }
                    val _tmpKey_1: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_1 = null
                    } else {
                        _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_1 != null) {
                        if (!_tmpRelationMapcustomFieldsOrgAscustomFieldPair.containsKey(_tmpKey_1))
                                {
                            _tmpRelationMapcustomFieldsOrgAscustomFieldPair.put(_tmpKey_1, mutableListOf())
                        }
                    }
                }
                // Rewinds with the remoteId still bound, after which both relation loaders run on
                // this connection.
                _stmt.reset()
                _dao.loadUsersInstance(connection, _tmpRelationMapUserAsuserRoom)
                _dao.loadOrgCustomFieldsInstance(connection, _tmpRelationMapcustomFieldsOrgAscustomFieldPair)
                // null when no row has the remoteId; otherwise built from the first row only.
                val _result: OrganizationSaveModel?
                if (_stmt.step()) {
                    val _tmpOrganization: OrganizationRoom
                    _tmpOrganization = OrganizationRoom()
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpOrganization.id = null
                    } else {
                        _tmpOrganization.id = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpOrganization.remoteId = null
                    } else {
                        _tmpOrganization.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                        _tmpOrganization.address = null
                    } else {
                        _tmpOrganization.address = _stmt.getText(_cursorIndexOfAddress)
                    }
                    if (_stmt.isNull(_cursorIndexOfEmail)) {
                        _tmpOrganization.email = null
                    } else {
                        _tmpOrganization.email = _stmt.getText(_cursorIndexOfEmail)
                    }
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpOrganization.name = null
                    } else {
                        _tmpOrganization.name = _stmt.getText(_cursorIndexOfName)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
                        _tmpOrganization.addressLatitude = null
                    } else {
                        _tmpOrganization.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
                        _tmpOrganization.addressLongitude = null
                    } else {
                        _tmpOrganization.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
                        _tmpOrganization.dropboxAddress = null
                    } else {
                        _tmpOrganization.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
                    }
                    _tmpOrganization.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
                    if (_stmt.isNull(_cursorIndexOfLabelId)) {
                        _tmpOrganization.labelId = null
                    } else {
                        _tmpOrganization.labelId = _stmt.getLong(_cursorIndexOfLabelId)
                    }
                    if (_stmt.isNull(_cursorIndexOfLabelIds)) {
                        _tmpOrganization.labelIds = null
                    } else {
                        _tmpOrganization.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
                    }
                    if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
                        _tmpOrganization.nameSearchField = null
                    } else {
                        _tmpOrganization.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
                    }
                    if (_stmt.isNull(_cursorIndexOfState)) {
                        _tmpOrganization.state = null
                    } else {
                        _tmpOrganization.state = _stmt.getLong(_cursorIndexOfState).toInt()
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerName)) {
                        _tmpOrganization.ownerName = null
                    } else {
                        _tmpOrganization.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
                    }
                    if (_stmt.isNull(_cursorIndexOfPlaceId)) {
                        _tmpOrganization.placeId = null
                    } else {
                        _tmpOrganization.placeId = _stmt.getText(_cursorIndexOfPlaceId)
                    }
                    if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
                        _tmpOrganization.updateTime = null
                    } else {
                        _tmpOrganization.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
                        _tmpOrganization.deleteTime = null
                    } else {
                        _tmpOrganization.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
                        _tmpOrganization.deleteTimeInMilliseconds = null
                    } else {
                        _tmpOrganization.deleteTimeInMilliseconds = _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpOrganization.ownerLocalId = null
                    } else {
                        _tmpOrganization.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_stmt.isNull(_cursorIndexOfPhone)) {
                        _tmpOrganization.phone = null
                    } else {
                        _tmpOrganization.phone = _stmt.getText(_cursorIndexOfPhone)
                    }
                    if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
                        _tmpOrganization.visibleTo = null
                    } else {
                        _tmpOrganization.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
                    }
                    _tmpOrganization.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
                    val _tmpRelationLongListConverter: UserRoom?
                    val _tmpKey_2: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey_2 = null
                    } else {
                        _tmpKey_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey_2 != null) {
                        _tmpRelationLongListConverter =
                                _tmpRelationMapUserAsuserRoom.get(_tmpKey_2)
                    } else {
                        _tmpRelationLongListConverter = null
                    }
                    val _tmpRelationLongListConverter_1: MutableList<OrganizationCustomFieldPair>
                    val _tmpKey_3: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_3 = null
                    } else {
                        _tmpKey_3 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_3 != null) {
                        val _tmpItem: MutableList<OrganizationCustomFieldPair>? =
                                _tmpRelationMapcustomFieldsOrgAscustomFieldPair.get(_tmpKey_3)
                        if (_tmpItem == null) {
                            error("Required value was null.")
                        }
                        _tmpRelationLongListConverter_1 = _tmpItem
                    } else {
                        _tmpRelationLongListConverter_1 = mutableListOf()
                    }
                    _result = OrganizationSaveModel(_tmpOrganization, _tmpRelationLongListConverter,
                            _tmpRelationLongListConverter_1)
                } else {
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Reads column 0 as a Long and narrows it with toInt, which keeps only the low 32 bits of
         * the count.
         */
        @JvmStatic
        private fun countRows(query: String, connection: SQLiteConnection): Int {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                val _result: Int
                // COUNT(*) always produces a row, so this branch is the one taken for both empty
                // and non-empty tables.
                if (_stmt.step()) {
                    val _tmp: Int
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
         * Same two-pass shape as the single-row readers, but the second pass keeps stepping and
         * returns one model per row. With no matching rows both passes are empty and the list is
         * empty.
         */
        @JvmStatic
        private fun queryHardDeletable(
            query: String,
            hardDeleteTimestampInMilliseconds: Long,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): List<OrganizationSaveModel> {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, hardDeleteTimestampInMilliseconds)
                _argIndex = 1
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfAddressLatitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLatitude")
                val _cursorIndexOfAddressLongitude: Int = getColumnIndexOrThrow(_stmt,
                        "addressLongitude")
                val _cursorIndexOfDropboxAddress: Int = getColumnIndexOrThrow(_stmt,
                        "dropboxAddress")
                val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _cursorIndexOfLabelId: Int = getColumnIndexOrThrow(_stmt, "labelId")
                val _cursorIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _cursorIndexOfNameSearchField: Int = getColumnIndexOrThrow(_stmt,
                        "nameSearchField")
                val _cursorIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                val _cursorIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
                val _cursorIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
                val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _cursorIndexOfDeleteTime: Int = getColumnIndexOrThrow(_stmt, "deleteTime")
                val _cursorIndexOfDeleteTimeInMilliseconds: Int = getColumnIndexOrThrow(_stmt,
                        "deleteTimeInMilliseconds")
                val _cursorIndexOfOwnerLocalId: Int = getColumnIndexOrThrow(_stmt, "ownerLocalId")
                val _cursorIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _cursorIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _cursorIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _tmpRelationMapUserAsuserRoom: LongSparseArray<UserRoom?> =
                        LongSparseArray<UserRoom?>()
                val _tmpRelationMapcustomFieldsOrgAscustomFieldPair: LongSparseArray<MutableList<OrganizationCustomFieldPair>> =
                        LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
                // Keys from all matching rows are collected before any relation query runs. Users
                // and custom fields are therefore fetched with one IN query per 999 keys, not one
                // query per organization.
                while (_stmt.step()) {
                    val _tmpKey: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey = null
                    } else {
                        _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey != null) {
                        _tmpRelationMapUserAsuserRoom.put(_tmpKey, null)
                    }
                    val _tmpKey_1: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_1 = null
                    } else {
                        _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_1 != null) {
                        if (!_tmpRelationMapcustomFieldsOrgAscustomFieldPair.containsKey(_tmpKey_1))
                                {
                            _tmpRelationMapcustomFieldsOrgAscustomFieldPair.put(_tmpKey_1, mutableListOf())
                        }
                    }
                }
                // The cutoff binding survives the reset, so the second pass walks the same rows in
                // the same order.
                _stmt.reset()
                _dao.loadUsersInstance(connection, _tmpRelationMapUserAsuserRoom)
                _dao.loadOrgCustomFieldsInstance(connection, _tmpRelationMapcustomFieldsOrgAscustomFieldPair)
                // List order is the row order SQLite returns, which this query does not fix with
                // ORDER BY.
                val _result: MutableList<OrganizationSaveModel> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrganizationSaveModel
                    val _tmpOrganization: OrganizationRoom
                    _tmpOrganization = OrganizationRoom()
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpOrganization.id = null
                    } else {
                        _tmpOrganization.id = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpOrganization.remoteId = null
                    } else {
                        _tmpOrganization.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                        _tmpOrganization.address = null
                    } else {
                        _tmpOrganization.address = _stmt.getText(_cursorIndexOfAddress)
                    }
                    if (_stmt.isNull(_cursorIndexOfEmail)) {
                        _tmpOrganization.email = null
                    } else {
                        _tmpOrganization.email = _stmt.getText(_cursorIndexOfEmail)
                    }
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpOrganization.name = null
                    } else {
                        _tmpOrganization.name = _stmt.getText(_cursorIndexOfName)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
                        _tmpOrganization.addressLatitude = null
                    } else {
                        _tmpOrganization.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
                        _tmpOrganization.addressLongitude = null
                    } else {
                        _tmpOrganization.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
                    }
                    if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
                        _tmpOrganization.dropboxAddress = null
                    } else {
                        _tmpOrganization.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
                    }
                    _tmpOrganization.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
                    if (_stmt.isNull(_cursorIndexOfLabelId)) {
                        _tmpOrganization.labelId = null
                    } else {
                        _tmpOrganization.labelId = _stmt.getLong(_cursorIndexOfLabelId)
                    }
                    if (_stmt.isNull(_cursorIndexOfLabelIds)) {
                        _tmpOrganization.labelIds = null
                    } else {
                        _tmpOrganization.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
                    }
                    if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
                        _tmpOrganization.nameSearchField = null
                    } else {
                        _tmpOrganization.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
                    }
                    if (_stmt.isNull(_cursorIndexOfState)) {
                        _tmpOrganization.state = null
                    } else {
                        _tmpOrganization.state = _stmt.getLong(_cursorIndexOfState).toInt()
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerName)) {
                        _tmpOrganization.ownerName = null
                    } else {
                        _tmpOrganization.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
                    }
                    if (_stmt.isNull(_cursorIndexOfPlaceId)) {
                        _tmpOrganization.placeId = null
                    } else {
                        _tmpOrganization.placeId = _stmt.getText(_cursorIndexOfPlaceId)
                    }
                    if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
                        _tmpOrganization.updateTime = null
                    } else {
                        _tmpOrganization.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
                        _tmpOrganization.deleteTime = null
                    } else {
                        _tmpOrganization.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
                    }
                    if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
                        _tmpOrganization.deleteTimeInMilliseconds = null
                    } else {
                        _tmpOrganization.deleteTimeInMilliseconds = _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
                    }
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpOrganization.ownerLocalId = null
                    } else {
                        _tmpOrganization.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_stmt.isNull(_cursorIndexOfPhone)) {
                        _tmpOrganization.phone = null
                    } else {
                        _tmpOrganization.phone = _stmt.getText(_cursorIndexOfPhone)
                    }
                    if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
                        _tmpOrganization.visibleTo = null
                    } else {
                        _tmpOrganization.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
                    }
                    _tmpOrganization.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
                    val _tmpRelationLongListConverter: UserRoom?
                    val _tmpKey_2: Long?
                    if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey_2 = null
                    } else {
                        _tmpKey_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey_2 != null) {
                        _tmpRelationLongListConverter =
                                _tmpRelationMapUserAsuserRoom.get(_tmpKey_2)
                    } else {
                        _tmpRelationLongListConverter = null
                    }
                    val _tmpRelationLongListConverter_1: MutableList<OrganizationCustomFieldPair>
                    val _tmpKey_3: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_3 = null
                    } else {
                        _tmpKey_3 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_3 != null) {
                        val _tmpItem: MutableList<OrganizationCustomFieldPair>? =
                                _tmpRelationMapcustomFieldsOrgAscustomFieldPair.get(_tmpKey_3)
                        if (_tmpItem == null) {
                            error("Required value was null.")
                        }
                        _tmpRelationLongListConverter_1 = _tmpItem
                    } else {
                        _tmpRelationLongListConverter_1 = mutableListOf()
                    }
                    _item = OrganizationSaveModel(_tmpOrganization, _tmpRelationLongListConverter,
                            _tmpRelationLongListConverter_1)
                    // Each row gets its own OrganizationRoom. Rows sharing an ownerLocalId share
                    // the same UserRoom instance from the map.
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Column 0 is the only selected column. No row and a NULL localId both give null.
         */
        @JvmStatic
        private fun queryLocalIdByRemoteId(
            query: String,
            remoteId: Long,
            connection: SQLiteConnection,
        ): Long? {
            val _stmt: SQLiteStatement = connection.prepare(query)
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
         * Reader for caller-supplied SQL. Unlike the fixed readers it uses getColumnIndex, which
         * returns -1 for absent columns, and skips each such field, leaving whatever
         * OrganizationRoom() starts with.
         */
        @JvmStatic
        private fun queryAllByStatement(
            query: String,
            rawQuery: RoomRawQuery,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): List<OrganizationSaveModel> {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                // Replays the bindings captured from the caller's query onto this newly prepared
                // statement before any step.
                rawQuery.getBindingFunction().invoke(_stmt)
                val _cursorIndexOfId: Int = getColumnIndex(_stmt, "localId")
                val _cursorIndexOfRemoteId: Int = getColumnIndex(_stmt, "remoteId")
                val _cursorIndexOfAddress: Int = getColumnIndex(_stmt, "address")
                val _cursorIndexOfEmail: Int = getColumnIndex(_stmt, "email")
                val _cursorIndexOfName: Int = getColumnIndex(_stmt, "name")
                val _cursorIndexOfAddressLatitude: Int = getColumnIndex(_stmt, "addressLatitude")
                val _cursorIndexOfAddressLongitude: Int = getColumnIndex(_stmt, "addressLongitude")
                val _cursorIndexOfDropboxAddress: Int = getColumnIndex(_stmt, "dropboxAddress")
                val _cursorIndexOfIsActive: Int = getColumnIndex(_stmt, "isActive")
                val _cursorIndexOfLabelId: Int = getColumnIndex(_stmt, "labelId")
                val _cursorIndexOfLabelIds: Int = getColumnIndex(_stmt, "labelIds")
                val _cursorIndexOfNameSearchField: Int = getColumnIndex(_stmt, "nameSearchField")
                val _cursorIndexOfState: Int = getColumnIndex(_stmt, "state")
                val _cursorIndexOfOwnerName: Int = getColumnIndex(_stmt, "ownerName")
                val _cursorIndexOfPlaceId: Int = getColumnIndex(_stmt, "placeId")
                val _cursorIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
                val _cursorIndexOfDeleteTime: Int = getColumnIndex(_stmt, "deleteTime")
                val _cursorIndexOfDeleteTimeInMilliseconds: Int = getColumnIndex(_stmt,
                        "deleteTimeInMilliseconds")
                val _cursorIndexOfOwnerLocalId: Int = getColumnIndex(_stmt, "ownerLocalId")
                val _cursorIndexOfPhone: Int = getColumnIndex(_stmt, "phone")
                val _cursorIndexOfVisibleTo: Int = getColumnIndex(_stmt, "visibleTo")
                val _cursorIndexOfLastRefresh: Int = getColumnIndex(_stmt, "lastRefresh")
                val _tmpRelationMapUserAsuserRoom: LongSparseArray<UserRoom?> =
                        LongSparseArray<UserRoom?>()
                val _tmpRelationMapcustomFieldsOrgAscustomFieldPair: LongSparseArray<MutableList<OrganizationCustomFieldPair>> =
                        LongSparseArray<MutableList<OrganizationCustomFieldPair>>()
                while (_stmt.step()) {
                    val _tmpKey: Long?
                    if (_cursorIndexOfOwnerLocalId == -1 || _stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey = null
                    } else {
                        _tmpKey = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey != null) {
                        _tmpRelationMapUserAsuserRoom.put(_tmpKey, null)
                    }
                    val _tmpKey_1: Long?
                    if (_cursorIndexOfId == -1 || _stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_1 = null
                    } else {
                        _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_1 != null) {
                        if (!_tmpRelationMapcustomFieldsOrgAscustomFieldPair.containsKey(_tmpKey_1))
                                {
                            _tmpRelationMapcustomFieldsOrgAscustomFieldPair.put(_tmpKey_1, mutableListOf())
                        }
                    }
                }
                _stmt.reset()
                _dao.loadUsersInstance(connection, _tmpRelationMapUserAsuserRoom)
                _dao.loadOrgCustomFieldsInstance(connection, _tmpRelationMapcustomFieldsOrgAscustomFieldPair)
                val _result: MutableList<OrganizationSaveModel> = mutableListOf()
                // The second pass builds a model per row from the columns that are present.
                while (_stmt.step()) {
                    val _item: OrganizationSaveModel
                    val _tmpOrganization: OrganizationRoom
                    _tmpOrganization = OrganizationRoom()
                    // An empty then-branch marks a column the query did not select; only present
                    // columns are assigned.
                    if (_cursorIndexOfId == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfId)) {
                            _tmpOrganization.id = null
                        } else {
                            _tmpOrganization.id = _stmt.getLong(_cursorIndexOfId)
                        }
                    }
                    if (_cursorIndexOfRemoteId == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                            _tmpOrganization.remoteId = null
                        } else {
                            _tmpOrganization.remoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                        }
                    }
                    if (_cursorIndexOfAddress == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfAddress)) {
                            _tmpOrganization.address = null
                        } else {
                            _tmpOrganization.address = _stmt.getText(_cursorIndexOfAddress)
                        }
                    }
                    if (_cursorIndexOfEmail == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfEmail)) {
                            _tmpOrganization.email = null
                        } else {
                            _tmpOrganization.email = _stmt.getText(_cursorIndexOfEmail)
                        }
                    }
                    if (_cursorIndexOfName == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfName)) {
                            _tmpOrganization.name = null
                        } else {
                            _tmpOrganization.name = _stmt.getText(_cursorIndexOfName)
                        }
                    }
                    if (_cursorIndexOfAddressLatitude == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfAddressLatitude)) {
                            _tmpOrganization.addressLatitude = null
                        } else {
                            _tmpOrganization.addressLatitude = _stmt.getDouble(_cursorIndexOfAddressLatitude)
                        }
                    }
                    if (_cursorIndexOfAddressLongitude == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfAddressLongitude)) {
                            _tmpOrganization.addressLongitude = null
                        } else {
                            _tmpOrganization.addressLongitude = _stmt.getDouble(_cursorIndexOfAddressLongitude)
                        }
                    }
                    if (_cursorIndexOfDropboxAddress == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfDropboxAddress)) {
                            _tmpOrganization.dropboxAddress = null
                        } else {
                            _tmpOrganization.dropboxAddress = _stmt.getText(_cursorIndexOfDropboxAddress)
                        }
                    }
                    // isActive, and lastRefresh further down, have no NULL branch, so a present
                    // NULL reads as false or 0.
                    if (_cursorIndexOfIsActive == -1) {
                    } else {
                        _tmpOrganization.isActive = _stmt.getLong(_cursorIndexOfIsActive).toInt() != 0
                    }
                    if (_cursorIndexOfLabelId == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfLabelId)) {
                            _tmpOrganization.labelId = null
                        } else {
                            _tmpOrganization.labelId = _stmt.getLong(_cursorIndexOfLabelId)
                        }
                    }
                    if (_cursorIndexOfLabelIds == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfLabelIds)) {
                            _tmpOrganization.labelIds = null
                        } else {
                            _tmpOrganization.labelIds = _stmt.getText(_cursorIndexOfLabelIds)
                        }
                    }
                    if (_cursorIndexOfNameSearchField == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfNameSearchField)) {
                            _tmpOrganization.nameSearchField = null
                        } else {
                            _tmpOrganization.nameSearchField = _stmt.getText(_cursorIndexOfNameSearchField)
                        }
                    }
                    if (_cursorIndexOfState == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfState)) {
                            _tmpOrganization.state = null
                        } else {
                            _tmpOrganization.state = _stmt.getLong(_cursorIndexOfState).toInt()
                        }
                    }
                    if (_cursorIndexOfOwnerName == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfOwnerName)) {
                            _tmpOrganization.ownerName = null
                        } else {
                            _tmpOrganization.ownerName = _stmt.getText(_cursorIndexOfOwnerName)
                        }
                    }
                    if (_cursorIndexOfPlaceId == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfPlaceId)) {
                            _tmpOrganization.placeId = null
                        } else {
                            _tmpOrganization.placeId = _stmt.getText(_cursorIndexOfPlaceId)
                        }
                    }
                    if (_cursorIndexOfUpdateTime == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfUpdateTime)) {
                            _tmpOrganization.updateTime = null
                        } else {
                            _tmpOrganization.updateTime = _stmt.getText(_cursorIndexOfUpdateTime)
                        }
                    }
                    if (_cursorIndexOfDeleteTime == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfDeleteTime)) {
                            _tmpOrganization.deleteTime = null
                        } else {
                            _tmpOrganization.deleteTime = _stmt.getText(_cursorIndexOfDeleteTime)
                        }
                    }
                    if (_cursorIndexOfDeleteTimeInMilliseconds == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfDeleteTimeInMilliseconds)) {
                            _tmpOrganization.deleteTimeInMilliseconds = null
                        } else {
                            _tmpOrganization.deleteTimeInMilliseconds = _stmt.getLong(_cursorIndexOfDeleteTimeInMilliseconds)
                        }
                    }
                    if (_cursorIndexOfOwnerLocalId == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                            _tmpOrganization.ownerLocalId = null
                        } else {
                            _tmpOrganization.ownerLocalId = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                        }
                    }
                    if (_cursorIndexOfPhone == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfPhone)) {
                            _tmpOrganization.phone = null
                        } else {
                            _tmpOrganization.phone = _stmt.getText(_cursorIndexOfPhone)
                        }
                    }
                    if (_cursorIndexOfVisibleTo == -1) {
                    } else {
                        if (_stmt.isNull(_cursorIndexOfVisibleTo)) {
                            _tmpOrganization.visibleTo = null
                        } else {
                            _tmpOrganization.visibleTo = _stmt.getLong(_cursorIndexOfVisibleTo).toInt()
                        }
                    }
                    if (_cursorIndexOfLastRefresh == -1) {
                    } else {
                        _tmpOrganization.lastRefresh = _stmt.getLong(_cursorIndexOfLastRefresh)
                    }
                    // The owner lookup guards the -1 index before touching the statement, as the
                    // first pass did.
                    val _tmpRelationLongListConverter: UserRoom?
                    val _tmpKey_2: Long?
                    if (_cursorIndexOfOwnerLocalId == -1 || _stmt.isNull(_cursorIndexOfOwnerLocalId)) {
                        _tmpKey_2 = null
                    } else {
                        _tmpKey_2 = _stmt.getLong(_cursorIndexOfOwnerLocalId)
                    }
                    if (_tmpKey_2 != null) {
                        _tmpRelationLongListConverter =
                                _tmpRelationMapUserAsuserRoom.get(_tmpKey_2)
                    } else {
                        _tmpRelationLongListConverter = null
                    }
                    val _tmpRelationLongListConverter_1: MutableList<OrganizationCustomFieldPair>
                    val _tmpKey_3: Long?
                    if (_cursorIndexOfId == -1 || _stmt.isNull(_cursorIndexOfId)) {
                        _tmpKey_3 = null
                    } else {
                        _tmpKey_3 = _stmt.getLong(_cursorIndexOfId)
                    }
                    if (_tmpKey_3 != null) {
                        val _tmpItem: MutableList<OrganizationCustomFieldPair>? =
                                _tmpRelationMapcustomFieldsOrgAscustomFieldPair.get(_tmpKey_3)
                        if (_tmpItem == null) {
                            error("Required value was null.")
                        }
                        _tmpRelationLongListConverter_1 = _tmpItem
                    } else {
                        // Taken when the localId column is absent or NULL.
                        _tmpRelationLongListConverter_1 = mutableListOf()
                    }
                    _item = OrganizationSaveModel(_tmpOrganization, _tmpRelationLongListConverter,
                            _tmpRelationLongListConverter_1)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Used by the paging source's query lambda to apply the caller's original bindings to each
         * statement it prepares.
         */
        @JvmStatic
        private fun bindStatement(rawQuery: RoomRawQuery, statement: SQLiteStatement) {
            rawQuery.getBindingFunction().invoke(statement)
        }

        /**
         * Binds NULL for a null id and reads the first row only. Columns are resolved by name, so
         * the order of team_filters' columns does not matter.
         */
        @JvmStatic
        private fun queryTeamFilterById(
            query: String,
            id: Long?,
            _dao: OrganizationRoomDao,
            connection: SQLiteConnection,
        ): TeamRoom? {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                if (id == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, id)
                }
                _argIndex = 1
                val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfUsers: Int = getColumnIndexOrThrow(_stmt, "users")
                val _result: TeamRoom?
                if (_stmt.step()) {
                    val _tmpTeamId: Long?
                    if (_stmt.isNull(_cursorIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getLong(_cursorIndexOfTeamId)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpUsers: List<Long>?
                    val _tmp: String?
                    if (_stmt.isNull(_cursorIndexOfUsers)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfUsers)
                    }
                    // Reaches the shared converter through _dao because the companion holds no
                    // converter of its own. A NULL users column passes null to it.
                    _tmpUsers = _dao.longListConverter.parseLongList(_tmp)
                    _result = TeamRoom(_tmpTeamId, _tmpName, _tmpUsers)
                } else {
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Binds twenty-two parameters in placeholder order and steps once. isActive is stored as
         * 1, 0 or NULL, and every other nullable argument binds NULL when null.
         */
        @JvmStatic
        private fun insertRow(
            query: String,
            localId: Long?,
            remoteId: Long?,
            address: String?,
            email: String?,
            name: String?,
            addressLatitude: Double?,
            addressLongitude: Double?,
            dropboxAddress: String?,
            isActive: Boolean?,
            labelIds: String?,
            nameSearchField: String?,
            state: Int?,
            ownerName: String?,
            placeId: String?,
            updateTime: String?,
            deleteTime: String?,
            deleteTimeInMilliseconds: Long?,
            ownerRemoteId: Long?,
            ownerLocalId: Long?,
            phone: String?,
            visibleTo: Int?,
            connection: SQLiteConnection,
        ): Long {
            val _stmt: SQLiteStatement = connection.prepare(query)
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
                if (address == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, address)
                }
                _argIndex = 4
                if (email == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, email)
                }
                _argIndex = 5
                if (name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, name)
                }
                _argIndex = 6
                if (addressLatitude == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindDouble(_argIndex, addressLatitude)
                }
                _argIndex = 7
                if (addressLongitude == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindDouble(_argIndex, addressLongitude)
                }
                _argIndex = 8
                if (dropboxAddress == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, dropboxAddress)
                }
                _argIndex = 9
                val _tmp: Int?
                if (isActive == null) {
                    _tmp = null
                } else {
                    // true binds 1, false binds 0 and null binds NULL.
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
                if (nameSearchField == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, nameSearchField)
                }
                _argIndex = 12
                if (state == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, state.toLong())
                }
                _argIndex = 13
                if (ownerName == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerName)
                }
                _argIndex = 14
                if (placeId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, placeId)
                }
                _argIndex = 15
                if (updateTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, updateTime)
                }
                _argIndex = 16
                if (deleteTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, deleteTime)
                }
                _argIndex = 17
                if (deleteTimeInMilliseconds == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
                }
                // Placeholders 18 and 19 both receive ownerRemoteId, one for the IS NOT NULL test
                // and one for the users lookup.
                _argIndex = 18
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 19
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 20
                // The CASE's ELSE value, used only when ownerRemoteId is null.
                if (ownerLocalId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerLocalId)
                }
                _argIndex = 21
                if (phone == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, phone)
                }
                _argIndex = 22
                if (visibleTo == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, visibleTo.toLong())
                }
                _stmt.step()
                // Reads the rowid through the same connection right after the step, before
                // anything else inserts on it.
                return getLastInsertedRowId(connection)
            } finally {
                _stmt.close()
            }
        }

        /**
         * Binds in SET order, then the WHERE localId last, and steps once. step's return is
         * ignored because an UPDATE yields no rows.
         */
        @JvmStatic
        private fun updateRowByLocalId(
            query: String,
            remoteId: Long?,
            address: String?,
            email: String?,
            name: String?,
            addressLatitude: Double?,
            addressLongitude: Double?,
            dropboxAddress: String?,
            isActive: Boolean?,
            labelIds: String?,
            nameSearchField: String?,
            state: Int?,
            ownerName: String?,
            placeId: String?,
            updateTime: String?,
            deleteTime: String?,
            deleteTimeInMilliseconds: Long?,
            ownerRemoteId: Long?,
            ownerLocalId: Long?,
            phone: String?,
            visibleTo: Int?,
            localId: Long?,
            connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                if (remoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, remoteId)
                }
                _argIndex = 2
                if (address == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, address)
                }
                _argIndex = 3
                if (email == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, email)
                }
                _argIndex = 4
                if (name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, name)
                }
                _argIndex = 5
                if (addressLatitude == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindDouble(_argIndex, addressLatitude)
                }
                _argIndex = 6
                if (addressLongitude == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindDouble(_argIndex, addressLongitude)
                }
                _argIndex = 7
                if (dropboxAddress == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, dropboxAddress)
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
                if (nameSearchField == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, nameSearchField)
                }
                _argIndex = 11
                if (state == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, state.toLong())
                }
                _argIndex = 12
                if (ownerName == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerName)
                }
                _argIndex = 13
                if (placeId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, placeId)
                }
                _argIndex = 14
                if (updateTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, updateTime)
                }
                _argIndex = 15
                if (deleteTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, deleteTime)
                }
                _argIndex = 16
                if (deleteTimeInMilliseconds == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
                }
                // ownerRemoteId again fills two placeholders, 17 and 18, and ownerLocalId takes
                // 19.
                _argIndex = 17
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 18
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 19
                if (ownerLocalId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerLocalId)
                }
                _argIndex = 20
                if (phone == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, phone)
                }
                _argIndex = 21
                if (visibleTo == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, visibleTo.toLong())
                }
                _argIndex = 22
                // The WHERE value. A null binds NULL and matches no row.
                if (localId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, localId)
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        /**
         * Same bindings as updateRowByLocalId, minus remoteId in the SET list. remoteId is
         * non-null here and goes to the final WHERE placeholder.
         */
        @JvmStatic
        private fun updateRowByRemoteId(
            query: String,
            address: String?,
            email: String?,
            name: String?,
            addressLatitude: Double?,
            addressLongitude: Double?,
            dropboxAddress: String?,
            isActive: Boolean?,
            labelIds: String?,
            nameSearchField: String?,
            state: Int?,
            ownerName: String?,
            placeId: String?,
            updateTime: String?,
            deleteTime: String?,
            deleteTimeInMilliseconds: Long?,
            ownerRemoteId: Long?,
            ownerLocalId: Long?,
            phone: String?,
            visibleTo: Int?,
            remoteId: Long,
            connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = connection.prepare(query)
            try {
                var _argIndex: Int = 1
                if (address == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, address)
                }
                _argIndex = 2
                if (email == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, email)
                }
                _argIndex = 3
                if (name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, name)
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
                _argIndex = 8
                if (labelIds == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, labelIds)
                }
                _argIndex = 9
                if (nameSearchField == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, nameSearchField)
                }
                _argIndex = 10
                if (state == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, state.toLong())
                }
                _argIndex = 11
                if (ownerName == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerName)
                }
                _argIndex = 12
                if (placeId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, placeId)
                }
                _argIndex = 13
                if (updateTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, updateTime)
                }
                _argIndex = 14
                if (deleteTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, deleteTime)
                }
                _argIndex = 15
                if (deleteTimeInMilliseconds == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, deleteTimeInMilliseconds)
                }
                _argIndex = 16
                // ownerRemoteId twice, at 16 and 17, with ownerLocalId following at 18.
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 17
                if (ownerRemoteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerRemoteId)
                }
                _argIndex = 18
                if (ownerLocalId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, ownerLocalId)
                }
                _argIndex = 19
                if (phone == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, phone)
                }
                _argIndex = 20
                if (visibleTo == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, visibleTo.toLong())
                }
                _argIndex = 21
                // No null branch is needed because the parameter type is non-null Long.
                _stmt.bindLong(_argIndex, remoteId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }
}
