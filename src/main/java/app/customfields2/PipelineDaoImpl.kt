/*
 * Keeps the pipelines table using Room's connection API. It has an insert adapter that skips
 * conflicting rows, an update adapter keyed on localId, and hand-written statements for remoteId
 * lookups, soft and hard deletes, and ordered reads. The isActive flag splits the table: deleteAll
 * only clears it, getAllOrdered and getLimited return rows with isActive=1, and getAllPipelines
 * returns rows with isActive=0. Booleans are stored as 0 or 1, and restrictedUsers as text
 * produced by the LongListConverter field. Writes run in a transaction through performBlocking.
 * Reads run read-only and close their statement in a finally block.
 */
package app.customfields2

import app.activity4.PipelineRoom
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass

public class PipelineDaoImpl(
    private val __db: RoomDatabase,
) : PipelineDao() {
    /**
     * Shared by both adapters, upsert and every row-mapping read. joinLongList writes
     * restrictedUsers and parseLongList reads it back; a null from joinLongList is stored as NULL.
     */
    private val __longListConverter: LongListConverter = LongListConverter()

    /**
     * Used only by getRemoteId. Each call binds one PipelineRoom into the eight columns listed in
     * the query.
     */
    private val __insertAdapterOfPipelineRoom: EntityInsertAdapter<PipelineRoom> =
        object : EntityInsertAdapter<PipelineRoom>() {
            // With OR IGNORE, a row that conflicts with an existing row on a unique or primary key
            // constraint is not written. The stored row stays as it was and the call does not
            // fail.
            override fun createQuery(): String =
                "INSERT OR IGNORE INTO `pipelines` (`localId`,`remoteId`,`isActive`,`name`,`orderN`,`isSelected`,`restrictedUsers`,`dealProbability`) VALUES (?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: PipelineRoom) {
                // entity.id is bound into localId and entity.altId into remoteId. Either may be
                // null and is then bound as NULL.
                val _tmpLocalId: Long? = entity.id
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.altId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                // Booleans are stored as 1 for true and 0 for false. This matches the `isActive=1`
                // and `isActive=0` filters used by the reads below.
                val _tmp: Int = if (entity.isActive) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                statement.bindText(4, entity.name)
                // orderN is widened from Int to Long for binding. The reads narrow it back with
                // toInt().
                statement.bindLong(5, entity.orderN.toLong())
                val _tmp_1: Int = if (entity.isSelected) 1 else 0
                statement.bindLong(6, _tmp_1.toLong())
                val _tmpRestrictedUsers: List<Long>? = entity.restrictedUsers
                val _tmp_2: String? = __longListConverter.joinLongList(_tmpRestrictedUsers)
                if (_tmp_2 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmp_2)
                }
                // dealProbability is a Boolean here, so only 0 or 1 is ever written by this
                // adapter.
                val _tmp_3: Int = if (entity.dealProbability) 1 else 0
                statement.bindLong(8, _tmp_3.toLong())
            }
        }

    /**
     * Used by updateLocalEntity. It rewrites every column, localId included, of the row whose
     * localId equals entity.id.
     */
    private val __updateAdapterOfPipelineRoom: EntityDeleteOrUpdateAdapter<PipelineRoom> =
        object : EntityDeleteOrUpdateAdapter<PipelineRoom>() {
            // With OR IGNORE, an update whose new values would break a constraint is skipped
            // without an error, and the row keeps its old values.
            override fun createQuery(): String =
                "UPDATE OR IGNORE `pipelines` SET `localId` = ?,`remoteId` = ?,`isActive` = ?,`name` = ?,`orderN` = ?,`isSelected` = ?,`restrictedUsers` = ?,`dealProbability` = ? WHERE `localId` = ?"

            override fun bind(statement: SQLiteStatement, entity: PipelineRoom) {
                val _tmpLocalId: Long? = entity.id
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.altId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                val _tmp: Int = if (entity.isActive) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                statement.bindText(4, entity.name)
                statement.bindLong(5, entity.orderN.toLong())
                val _tmp_1: Int = if (entity.isSelected) 1 else 0
                statement.bindLong(6, _tmp_1.toLong())
                val _tmpRestrictedUsers: List<Long>? = entity.restrictedUsers
                val _tmp_2: String? = __longListConverter.joinLongList(_tmpRestrictedUsers)
                if (_tmp_2 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmp_2)
                }
                val _tmp_3: Int = if (entity.dealProbability) 1 else 0
                statement.bindLong(8, _tmp_3.toLong())
                // entity.id is bound a second time, for the WHERE clause. When it is null,
                // `localId = NULL` matches no row, so nothing is updated.
                val _tmpLocalId_1: Long? = entity.id
                if (_tmpLocalId_1 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpLocalId_1)
                }
            }
        }

    /**
     * Inserts the entity in a write transaction and returns the id reported by insertAndReturnId.
     * No existing row is looked up, and with OR IGNORE a conflicting entity leaves the table
     * unchanged.
     */
    override fun getRemoteId(entity: PipelineRoom): Long =
        performBlocking(__db, false, true) { _connection ->
            this@PipelineDaoImpl.__insertAdapterOfPipelineRoom.insertAndReturnId(_connection, entity)
        }

    override fun updateLocalEntity(entity: PipelineRoom) {
        // Runs the update adapter in a write transaction. The affected-row count from handle is
        // discarded, so the caller cannot tell whether any row matched.
        performBlocking(__db, false, true) { _connection ->
            this@PipelineDaoImpl.__updateAdapterOfPipelineRoom.handle(_connection, entity)
        }
    }

    override fun findLocalId(remoteId: Long): Long? {
        // Matches on remoteId. There is no ORDER BY, so if several rows share a remoteId, only the
        // first row SQLite returns is used.
        val _sql: String = "SELECT localId FROM pipelines WHERE remoteId =? "
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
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
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // Marks every pipeline inactive instead of removing rows.
    override fun deleteAll() {
        // Only isActive changes; every row keeps its name, order and restricted users. Until a
        // later write sets isActive back to 1, getAllOrdered and getLimited return nothing, while
        // getAllPipelines returns every row.
        val _sql: String = "UPDATE pipelines SET isActive=0"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // step() runs the UPDATE once. The number of changed rows is never read.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    override fun deleteById(id: Long) {
        // Unlike deleteAll, this removes rows for good. The argument is compared with remoteId,
        // not localId, and a value that matches no row deletes nothing.
        val _sql: String = "DELETE FROM pipelines WHERE remoteId=?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    // Returns only the inactive pipelines.
    override fun getAllPipelines(): List<PipelineRoom> {
        val _sql: String = "SELECT * FROM pipelines WHERE isActive=0"
        // Read-only, with no transaction. The query has no ORDER BY, so rows come back in whatever
        // order SQLite yields.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are resolved by name once per call. A missing column throws
                // before any row is read, and the same lookup repeats in every read below.
                val _columnIndexOfRoomLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRoomRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _columnIndexOfRoomIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRoomIOrder: Int = getColumnIndexOrThrow(_stmt, "orderN")
                val _columnIndexOfRoomIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
                val _columnIndexOfRoomRestrictedUsers: Int = getColumnIndexOrThrow(_stmt, "restrictedUsers")
                val _columnIndexOfRoomDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
                val _result: MutableList<PipelineRoom> = mutableListOf()
                // Each step() moves to the next row and returns false after the last one, so an
                // empty match yields an empty list rather than null.
                while (_stmt.step()) {
                    val _item: PipelineRoom
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfRoomLocalId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRoomRemoteId)
                    }
                    val _tmpIsActive: Boolean
                    // Any non-zero value reads as true, so a stored 2 gives isActive = true; only
                    // 0 gives false. The same rule applies to isSelected and dealProbability.
                    _tmpIsActive = _stmt.getLong(_columnIndexOfRoomIsActive).toInt() != 0
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfRoomName)
                    val _tmpIOrder: Int
                    // orderN is read as a 64-bit value and cut to Int with toInt(), which keeps
                    // the low 32 bits. A stored 4294967301 therefore reads back as 5.
                    _tmpIOrder = _stmt.getLong(_columnIndexOfRoomIOrder).toInt()
                    val _tmpIsSelected: Boolean
                    _tmpIsSelected = _stmt.getLong(_columnIndexOfRoomIsSelected).toInt() != 0
                    val _tmpRestrictedUsersRaw: String?
                    if (_stmt.isNull(_columnIndexOfRoomRestrictedUsers)) {
                        _tmpRestrictedUsersRaw = null
                    } else {
                        _tmpRestrictedUsersRaw = _stmt.getText(_columnIndexOfRoomRestrictedUsers)
                    }
                    // The raw text, or null for a NULL column, is handed to parseLongList, which
                    // reverses what joinLongList wrote.
                    val _tmpRestrictedUsers: List<Long>? =
                        __longListConverter.parseLongList(_tmpRestrictedUsersRaw)
                    val _tmpDealProbability: Boolean
                    _tmpDealProbability = _stmt.getLong(_columnIndexOfRoomDealProbability).toInt() != 0
                    _item =
                        PipelineRoom(
                            localId = _tmpLocalId,
                            remoteId = _tmpRemoteId,
                            isActive = _tmpIsActive,
                            name = _tmpName,
                            orderN = _tmpIOrder,
                            isSelected = _tmpIsSelected,
                            restrictedUsers = _tmpRestrictedUsers,
                            dealProbability = _tmpDealProbability,
                        )
                    _result.add(_item)
                }
                // The list is complete before finally closes the statement, so the returned items
                // do not depend on the statement.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun getByRemoteId(pipelineRemoteId: Long): PipelineRoom? {
        val _sql: String = "SELECT * FROM pipelines WHERE remoteId=?"
        // Uses the same row mapping as getAllPipelines but has no isActive filter, so a pipeline
        // cleared by deleteAll is still found here.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, pipelineRemoteId)
                val _columnIndexOfRoomLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRoomRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _columnIndexOfRoomIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRoomIOrder: Int = getColumnIndexOrThrow(_stmt, "orderN")
                val _columnIndexOfRoomIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
                val _columnIndexOfRoomRestrictedUsers: Int = getColumnIndexOrThrow(_stmt, "restrictedUsers")
                val _columnIndexOfRoomDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
                val _result: PipelineRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfRoomLocalId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRoomRemoteId)
                    }
                    val _tmpIsActive: Boolean
                    _tmpIsActive = _stmt.getLong(_columnIndexOfRoomIsActive).toInt() != 0
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfRoomName)
                    val _tmpIOrder: Int
                    _tmpIOrder = _stmt.getLong(_columnIndexOfRoomIOrder).toInt()
                    val _tmpIsSelected: Boolean
                    _tmpIsSelected = _stmt.getLong(_columnIndexOfRoomIsSelected).toInt() != 0
                    val _tmpRestrictedUsersRaw: String?
                    if (_stmt.isNull(_columnIndexOfRoomRestrictedUsers)) {
                        _tmpRestrictedUsersRaw = null
                    } else {
                        _tmpRestrictedUsersRaw = _stmt.getText(_columnIndexOfRoomRestrictedUsers)
                    }
                    val _tmpRestrictedUsers: List<Long>? =
                        __longListConverter.parseLongList(_tmpRestrictedUsersRaw)
                    val _tmpDealProbability: Boolean
                    _tmpDealProbability = _stmt.getLong(_columnIndexOfRoomDealProbability).toInt() != 0
                    _result =
                        PipelineRoom(
                            localId = _tmpLocalId,
                            remoteId = _tmpRemoteId,
                            isActive = _tmpIsActive,
                            name = _tmpName,
                            orderN = _tmpIOrder,
                            isSelected = _tmpIsSelected,
                            restrictedUsers = _tmpRestrictedUsers,
                            dealProbability = _tmpDealProbability,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun getAllOrdered(): List<PipelineRoom> {
        // Returns only active rows, sorted by orderN from lowest up. Rows with equal orderN come
        // back in an order SQLite does not fix.
        val _sql: String = "SELECT * FROM pipelines WHERE isActive=1 ORDER BY orderN ASC"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfRoomLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRoomRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _columnIndexOfRoomIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRoomIOrder: Int = getColumnIndexOrThrow(_stmt, "orderN")
                val _columnIndexOfRoomIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
                val _columnIndexOfRoomRestrictedUsers: Int = getColumnIndexOrThrow(_stmt, "restrictedUsers")
                val _columnIndexOfRoomDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
                val _result: MutableList<PipelineRoom> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PipelineRoom
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfRoomLocalId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRoomRemoteId)
                    }
                    val _tmpIsActive: Boolean
                    _tmpIsActive = _stmt.getLong(_columnIndexOfRoomIsActive).toInt() != 0
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfRoomName)
                    val _tmpIOrder: Int
                    _tmpIOrder = _stmt.getLong(_columnIndexOfRoomIOrder).toInt()
                    val _tmpIsSelected: Boolean
                    _tmpIsSelected = _stmt.getLong(_columnIndexOfRoomIsSelected).toInt() != 0
                    val _tmpRestrictedUsersRaw: String?
                    if (_stmt.isNull(_columnIndexOfRoomRestrictedUsers)) {
                        _tmpRestrictedUsersRaw = null
                    } else {
                        _tmpRestrictedUsersRaw = _stmt.getText(_columnIndexOfRoomRestrictedUsers)
                    }
                    val _tmpRestrictedUsers: List<Long>? =
                        __longListConverter.parseLongList(_tmpRestrictedUsersRaw)
                    val _tmpDealProbability: Boolean
                    _tmpDealProbability = _stmt.getLong(_columnIndexOfRoomDealProbability).toInt() != 0
                    _item =
                        PipelineRoom(
                            localId = _tmpLocalId,
                            remoteId = _tmpRemoteId,
                            isActive = _tmpIsActive,
                            name = _tmpName,
                            orderN = _tmpIOrder,
                            isSelected = _tmpIsSelected,
                            restrictedUsers = _tmpRestrictedUsers,
                            dealProbability = _tmpDealProbability,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun getLimited(limit: Int): List<PipelineRoom> {
        // Uses the same filter and order as getAllOrdered, cut to the first limit rows. For
        // example, limit 3 over orders 1, 2, 5 and 9 gives 1, 2 and 5. Limit 0 gives an empty
        // list, and in SQLite a negative limit means no bound.
        val _sql: String = "SELECT * FROM pipelines WHERE isActive=1 ORDER BY orderN ASC LIMIT ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, limit.toLong())
                val _columnIndexOfRoomLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRoomRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                val _columnIndexOfRoomIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRoomIOrder: Int = getColumnIndexOrThrow(_stmt, "orderN")
                val _columnIndexOfRoomIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
                val _columnIndexOfRoomRestrictedUsers: Int = getColumnIndexOrThrow(_stmt, "restrictedUsers")
                val _columnIndexOfRoomDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
                val _result: MutableList<PipelineRoom> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PipelineRoom
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfRoomLocalId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRoomRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRoomRemoteId)
                    }
                    val _tmpIsActive: Boolean
                    _tmpIsActive = _stmt.getLong(_columnIndexOfRoomIsActive).toInt() != 0
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfRoomName)
                    val _tmpIOrder: Int
                    _tmpIOrder = _stmt.getLong(_columnIndexOfRoomIOrder).toInt()
                    val _tmpIsSelected: Boolean
                    _tmpIsSelected = _stmt.getLong(_columnIndexOfRoomIsSelected).toInt() != 0
                    val _tmpRestrictedUsersRaw: String?
                    if (_stmt.isNull(_columnIndexOfRoomRestrictedUsers)) {
                        _tmpRestrictedUsersRaw = null
                    } else {
                        _tmpRestrictedUsersRaw = _stmt.getText(_columnIndexOfRoomRestrictedUsers)
                    }
                    val _tmpRestrictedUsers: List<Long>? =
                        __longListConverter.parseLongList(_tmpRestrictedUsersRaw)
                    val _tmpDealProbability: Boolean
                    _tmpDealProbability = _stmt.getLong(_columnIndexOfRoomDealProbability).toInt() != 0
                    _item =
                        PipelineRoom(
                            localId = _tmpLocalId,
                            remoteId = _tmpRemoteId,
                            isActive = _tmpIsActive,
                            name = _tmpName,
                            orderN = _tmpIOrder,
                            isSelected = _tmpIsSelected,
                            restrictedUsers = _tmpRestrictedUsers,
                            dealProbability = _tmpDealProbability,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun upsert(
        remoteId: Long,
        isActive: Boolean,
        name: String,
        orderN: Int,
        isSelected: Boolean,
        dealProbability: Boolean,
        restrictedUsers: List<Long>?,
    ) {
        // This statement only updates. If no row has this remoteId, nothing is inserted and the
        // call returns without error. localId and remoteId themselves are never changed here.
        val _sql: String =
            "UPDATE pipelines SET isActive=?,name=?,orderN=?,isSelected=?,restrictedUsers=?, dealProbability=? WHERE remoteId =?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Arguments are bound at positions 1 to 7 in the order the SET list names them,
                // with remoteId last for the WHERE clause. Editing the SQL without matching these
                // indexes would write values into the wrong columns.
                var _argIndex: Int = 1
                val _tmp: Int = if (isActive) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, name)
                _argIndex = 3
                _stmt.bindLong(_argIndex, orderN.toLong())
                _argIndex = 4
                val _tmp_1: Int = if (isSelected) 1 else 0
                _stmt.bindLong(_argIndex, _tmp_1.toLong())
                _argIndex = 5
                // A null from joinLongList clears restrictedUsers to NULL instead of storing text.
                val _tmp_2: String? = __longListConverter.joinLongList(restrictedUsers)
                if (_tmp_2 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_2)
                }
                _argIndex = 6
                val _tmp_3: Int = if (dealProbability) 1 else 0
                _stmt.bindLong(_argIndex, _tmp_3.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, remoteId)
                // Every row sharing this remoteId receives the same values, because the WHERE
                // clause is not limited to a single row.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list. The only converter this DAO uses is created directly as a field
         * above.
         */
        public fun getRequiredTypes(): List<KClass<*>> = emptyList()
    }
}
