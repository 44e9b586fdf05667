/*
 * Maps rows of the SQLite `users` table to `UserRoom` objects and back, on top of a Room database
 * handed in at construction. Every query runs through `performBlocking`, which blocks the calling
 * thread while it holds a connection from `__db`. Reads use read-only connections outside a
 * transaction, and writes use writable connections inside one. Each statement is prepared, bound
 * with 1-based parameters, stepped, and closed in a `finally` block. Inserts and full-row updates
 * go through the two nested adapters. The partial update and the delete key on `remoteId`, while
 * the full update keys on `localId`.
 */
package app.customfields2

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.activity4.UserRoom
import kotlin.reflect.KClass

/**
 * Implements the queries declared by `FilterSyncDao`. The only state is the database and the two
 * adapters, which build their SQL on demand and keep nothing between calls.
 */
class UserDao(
    private val __db: RoomDatabase
) : FilterSyncDao() {

    /**
     * Adapter shared by every `insert` call; it supplies the insert SQL and binds an entity's
     * fields into it.
     */
    private val __insertAdapterOfUser = UserInsertAdapter()

    /**
     * Adapter shared by every `update` call; it writes all seven columns of the row whose
     * `localId` matches the entity's `id`.
     */
    private val __updateAdapterOfUser = UserUpdateAdapter()

    /**
     * Inserts a whole `UserRoom` row. Because of `OR IGNORE`, a row that would break a constraint
     * on `users` is skipped silently instead of raising an error.
     */
    class UserInsertAdapter : EntityInsertAdapter<UserRoom>() {
        override fun createQuery(): String =
            "INSERT OR IGNORE INTO `users` (`localId`,`remoteId`,`isActive`,`name`,`icon`,`isDeleted`,`access`) VALUES (?,?,?,?,?,?,?)"

        // Parameter positions follow the column list in the SQL: 1 `localId`, 2 `remoteId`, 3
        // `isActive`, 4 `name`, 5 `icon`, 6 `isDeleted`, 7 `access`. Reordering either side
        // without the other writes values into the wrong columns.
        override fun bind(statement: SQLiteStatement, entity: UserRoom) {
            val _tmp = entity.id
            // A null `id` binds SQL NULL into `localId`; other values bind as a 64-bit integer.
            if (_tmp == null) statement.bindNull(1) else statement.bindLong(1, _tmp)
            val _tmp_1 = entity.altId
            if (_tmp_1 == null) statement.bindNull(2) else statement.bindLong(2, _tmp_1)
            // Booleans are stored as integers, 1 for true and 0 for false. The readers below map
            // any nonzero value back to true.
            statement.bindLong(3, if (entity.isActive) 1L else 0L)
            val _tmp_2 = entity.name
            if (_tmp_2 == null) statement.bindNull(4) else statement.bindText(4, _tmp_2)
            val _tmp_3 = entity.icon
            if (_tmp_3 == null) statement.bindNull(5) else statement.bindText(5, _tmp_3)
            statement.bindLong(6, if (entity.isDeleted) 1L else 0L)
            // `access` is bound without a null branch, so its column always receives text.
            statement.bindText(7, entity.access)
        }
    }

    /**
     * Overwrites an existing row with every field of the entity. `OR IGNORE` makes a constraint
     * conflict skip the row instead of failing.
     */
    class UserUpdateAdapter : EntityDeleteOrUpdateAdapter<UserRoom>() {
        override fun createQuery(): String =
            "UPDATE OR IGNORE `users` SET `localId` = ?,`remoteId` = ?,`isActive` = ?,`name` = ?,`icon` = ?,`isDeleted` = ?,`access` = ? WHERE `localId` = ?"

        /**
         * Positions 1 to 7 mirror the insert adapter's layout, and position 8 feeds the `WHERE
         * localId = ?` clause.
         */
        override fun bind(statement: SQLiteStatement, entity: UserRoom) {
            val _tmp = entity.id
            if (_tmp == null) statement.bindNull(1) else statement.bindLong(1, _tmp)
            val _tmp_1 = entity.altId
            if (_tmp_1 == null) statement.bindNull(2) else statement.bindLong(2, _tmp_1)
            statement.bindLong(3, if (entity.isActive) 1L else 0L)
            val _tmp_2 = entity.name
            if (_tmp_2 == null) statement.bindNull(4) else statement.bindText(4, _tmp_2)
            val _tmp_3 = entity.icon
            if (_tmp_3 == null) statement.bindNull(5) else statement.bindText(5, _tmp_3)
            statement.bindLong(6, if (entity.isDeleted) 1L else 0L)
            statement.bindText(7, entity.access)
            val _tmp_4 = entity.id
            // The entity's `id` is bound a second time to select the target row. If `id` is null,
            // `localId = NULL` is never true in SQL, so no row changes.
            if (_tmp_4 == null) statement.bindNull(8) else statement.bindLong(8, _tmp_4)
        }
    }

    /**
     * Returns every row of `users` as a list, with no filter and no ordering. An empty table gives
     * an empty list.
     */
    override fun getPending(): List<UserRoom> = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String = "SELECT * FROM users"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Columns are looked up by name once, before the loop, so `SELECT *` keeps working if
            // the table's column order differs. A missing column throws here before any row is
            // read.
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
            val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
            val _columnIndexOfAccess: Int = getColumnIndexOrThrow(_stmt, "access")
            val _result: MutableList<UserRoom> = mutableListOf()
            // `step()` advances one row per iteration and returns false after the last row, which
            // ends the loop.
            while (_stmt.step()) {
                val _item: UserRoom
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
                // The stored integer is narrowed to `Int` and compared with 0. For example, 1
                // gives true and 0 gives false.
                _tmpIsActive = (_stmt.getLong(_columnIndexOfIsActive).toInt() != 0)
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
                _tmpIsDeleted = (_stmt.getLong(_columnIndexOfIsDeleted).toInt() != 0)
                val _tmpAccess: String
                // `access` is read with no null check, matching the non-null binding used on
                // write.
                _tmpAccess = _stmt.getText(_columnIndexOfAccess)
                // Constructor arguments are passed by position, in the same order as the adapters'
                // columns.
                _item = UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
                _result.add(_item)
            }
            _result
        } finally {
            // Closing in `finally` releases the prepared statement even when a column lookup or a
            // read throws.
            _stmt.close()
        }
    }

    /**
     * Looks up a single user by `remoteId`. When several rows share that id, only the first row
     * SQLite returns is mapped, and the rest are ignored.
     */
    override fun getByRemoteId(remoteId: Long): UserRoom? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String = "SELECT * FROM users WHERE remoteId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // The only placeholder is position 1; `_argIndex` just names that slot.
            _stmt.bindLong(_argIndex, remoteId)
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
            val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
            val _columnIndexOfAccess: Int = getColumnIndexOrThrow(_stmt, "access")
            val _result: UserRoom?
            if (_stmt.step()) {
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
                _tmpIsActive = (_stmt.getLong(_columnIndexOfIsActive).toInt() != 0)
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
                _tmpIsDeleted = (_stmt.getLong(_columnIndexOfIsDeleted).toInt() != 0)
                val _tmpAccess: String
                _tmpAccess = _stmt.getText(_columnIndexOfAccess)
                _result = UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the `localId` of the first row with the given `remoteId`. A null result means either
     * that no row matched or that the matching row's `localId` is NULL.
     */
    override fun findLocalId(remoteId: Long): Long? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String = "SELECT localId FROM users WHERE remoteId=?"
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

    /**
     * Despite the name, this returns `users.remoteId`. It takes the deal row whose `localId` is
     * given, joins it to the user whose `localId` equals the deal's `ownerLocalId`, and returns
     * that user's `remoteId`. It returns null if the deal is missing, no user matches, or the
     * `remoteId` is NULL.
     */
    override fun findLocalIdByDealId(dealLocalId: Long): Long? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String =
            "SELECT users.remoteId FROM users INNER JOIN deals on deals.ownerLocalId=users.localId WHERE deals.localId=? "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // `dealLocalId` fills the `deals.localId = ?` placeholder. The `users` table is
            // reached only through the join condition.
            _stmt.bindLong(_argIndex, dealLocalId)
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

    /**
     * Unlike the deal, organization and person lookups, this reads `ownerId` straight from the
     * `leads` row without joining `users`. The caller gets whatever value is stored there, or null
     * if the lead is missing or the value is NULL.
     */
    override fun findLocalIdByLeadId(leadLocalId: Long): Long? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String =
            "SELECT ownerId FROM leads WHERE leads.localId=? "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, leadLocalId)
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

    /**
     * Same join pattern as the deal lookup, through `organizations.ownerLocalId`. It returns the
     * owning user's `remoteId`, or null.
     */
    override fun findLocalIdByOrgId(orgLocalId: Long): Long? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String =
            "SELECT users.remoteId FROM users INNER JOIN organizations on organizations.ownerLocalId=users.localId WHERE organizations.localId=? "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, orgLocalId)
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

    /**
     * Same join pattern through `persons.ownerLocalId`. It returns the owning user's `remoteId`
     * for the person row with the given `localId`, or null.
     */
    override fun findLocalIdByPersonId(personLocalId: Long): Long? = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String =
            "SELECT users.remoteId FROM users INNER JOIN persons on persons.ownerLocalId=users.localId WHERE persons.localId=? "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, personLocalId)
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

    /**
     * Deletes every `users` row whose `remoteId` equals the argument. Runs in a write transaction,
     * and does nothing if no row matches; the number of deleted rows is not reported.
     */
    override fun deleteByRemoteId(remoteId: Long): Unit = performBlocking(
        db = __db,
        isReadOnly = false,
        inTransaction = true
    ) { _connection ->
        val _sql: String = "DELETE FROM users WHERE remoteId=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, remoteId)
            // A single `step()` executes the DELETE; nothing is read back.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns only rows with `isActive` stored as exactly 1, sorted by `name` ascending. In
     * SQLite's default ordering, rows with a NULL `name` sort first.
     */
    override fun getAll(): List<UserRoom> = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String = "SELECT * FROM users WHERE isActive=1 ORDER BY name ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
            val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
            val _columnIndexOfAccess: Int = getColumnIndexOrThrow(_stmt, "access")
            val _result: MutableList<UserRoom> = mutableListOf()
            while (_stmt.step()) {
                val _item: UserRoom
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
                _tmpIsActive = (_stmt.getLong(_columnIndexOfIsActive).toInt() != 0)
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
                _tmpIsDeleted = (_stmt.getLong(_columnIndexOfIsDeleted).toInt() != 0)
                val _tmpAccess: String
                _tmpAccess = _stmt.getText(_columnIndexOfAccess)
                _item = UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Substring search on `name` among active users. The argument is wrapped as `'%' || ? || '%'`,
     * so for example "ann" matches "Joanna". SQLite's default LIKE ignores case for ASCII letters,
     * and an empty argument matches every non-null name.
     */
    override fun findByName(name: String): List<UserRoom> = performBlocking(
        db = __db,
        isReadOnly = true,
        inTransaction = false
    ) { _connection ->
        val _sql: String =
            "SELECT * FROM users WHERE isActive=1 AND name LIKE '%' || ? || '%' ORDER BY name ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // The search text is bound as a parameter and not spliced into the SQL, so quotes in
            // it cannot change the statement.
            _stmt.bindText(_argIndex, name)
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
            val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
            val _columnIndexOfAccess: Int = getColumnIndexOrThrow(_stmt, "access")
            val _result: MutableList<UserRoom> = mutableListOf()
            while (_stmt.step()) {
                val _item: UserRoom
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
                _tmpIsActive = (_stmt.getLong(_columnIndexOfIsActive).toInt() != 0)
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
                _tmpIsDeleted = (_stmt.getLong(_columnIndexOfIsDeleted).toInt() != 0)
                val _tmpAccess: String
                _tmpAccess = _stmt.getText(_columnIndexOfAccess)
                _item = UserRoom(_tmpLocalId,_tmpRemoteId,_tmpIsActive,_tmpName,_tmpIcon,_tmpIsDeleted,_tmpAccess)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Inserts inside a write transaction and returns the value from `insertAndReturnId`, the new
     * row id. When `OR IGNORE` skips the row, no row is added and Room reports -1.
     */
    override fun insert(entity: UserRoom): Long = performBlocking(
        db = __db,
        isReadOnly = false,
        inTransaction = true
    ) { _connection ->
        __insertAdapterOfUser.insertAndReturnId(_connection, entity)
    }

    /**
     * Runs the full-row update in a write transaction. `handle` executes the statement once for
     * this entity and discards the changed-row count.
     */
    override fun update(entity: UserRoom): Unit = performBlocking(
        db = __db,
        isReadOnly = false,
        inTransaction = true
    ) { _connection ->
        __updateAdapterOfUser.handle(_connection, entity)
    }

    /**
     * Updates five columns of every row whose `remoteId` matches, leaving `localId` and `remoteId`
     * untouched. A null `name` or `icon` stores NULL; it does not keep the old value.
     */
    override fun updateFields(
        remoteId: Long,
        name: String?,
        icon: String?,
        isActive: Boolean,
        isDeleted: Boolean,
        access: String,
    ): Unit = performBlocking(
        db = __db,
        isReadOnly = false,
        inTransaction = true
    ) { _connection ->
        val _sql: String = """
        |
        |        UPDATE users SET
        |            name = ?,
        |            icon = ?,
        |            isActive = ?,
        |            isDeleted = ?,
        |            access = ?
        |            WHERE remoteId = ?
        |    
        """.trimMargin()
        // The SQL is trimmed to drop the `|` margins. The extra whitespace and blank lines left
        // around it do not change how SQLite parses it.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // Positions 1 to 5 follow the SET list and position 6 is the WHERE key; each
            // `_argIndex` assignment pins a value to its slot.
            if (name == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, name)
            }
            _argIndex = 2
            if (icon == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, icon)
            }
            _argIndex = 3
            // Stored as 1 or 0, so a row set active here is returned by the `isActive=1` filter in
            // `getAll` and `findByName`.
            _stmt.bindLong(_argIndex, if (isActive) 1L else 0L)
            _argIndex = 4
            _stmt.bindLong(_argIndex, if (isDeleted) 1L else 0L)
            _argIndex = 5
            _stmt.bindText(_argIndex, access)
            _argIndex = 6
            _stmt.bindLong(_argIndex, remoteId)
            // Executes the UPDATE. If no row has this `remoteId`, nothing changes and no error is
            // raised.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    companion object {
        /**
         * Returns an empty list, so this class declares no extra `KClass` dependencies.
         */
        fun getDependencies(): List<KClass<*>> = listOf()
    }
}
