/*
 * Reads and writes rows of the leads table, and rows of custom_fields_lead, through one
 * RoomDatabase, turning each result row into a LeadRoom and each LeadRoom back into 26 bound
 * parameters. Every blocking method follows one path: performBlocking lends a connection, the SQL
 * is prepared, arguments are bound by 1-based index, step() advances through rows, columns are
 * read by indexes looked up by name, and the statement is closed in a finally block. Fixed queries
 * read columns strictly and inline, while paged raw queries go through the lenient readLead
 * helper. observeByLocalId and rawPagingSource query again when the leads table is reported
 * changed.
 */
package app.customfields2

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.EntityInsertAdapter
import androidx.room.paging.LimitOffsetPagingSource
import com.jalvolor.room.entities.lead.LeadRoom
import kotlinx.coroutines.flow.Flow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.reflect.KClass

import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
/**
 * Implements the abstract operations inherited from LeadDao3 against the database passed in. Its
 * only fields are that database reference and one insertion adapter. No per-call data is kept in
 * fields, because every method prepares, uses and closes its own statement on a connection it
 * borrows for that call alone.
 */
class LeadDao(
    __db: RoomDatabase,
) : LeadDao3() {
    /**
     * performBlocking, performSuspending and createFlow all borrow connections from this database.
     * The paging source also registers with it to learn when leads changes.
     */
    private val database: RoomDatabase = __db

    /**
     * Every insertLead call reuses this single adapter instance. It holds only the insert SQL and
     * the binding logic and carries nothing from one row to the next, so sharing it across calls
     * keeps no data between inserts.
     */
    private val insertionAdapter = LeadInsertionAdapter()

    // Reads the current row; columns missing from the result fall back to defaults.
    private fun readLead(_stmt: SQLiteStatement): LeadRoom {
        // Unlike the fixed queries below, column lookups here are lenient: getColumnIndex returns
        // -1 for a column the result set lacks, which a raw query selecting only some columns can
        // produce. The lookups run again for every row, because readLead is called once per
        // stepped row and does not cache the indexes.
        val _columnIndexOfLocalId = getColumnIndex(_stmt, "localId")
        val _columnIndexOfRemoteId = getColumnIndex(_stmt, "jalvolorId")
        val _columnIndexOfState = getColumnIndex(_stmt, "objectState")
        val _columnIndexOfTitle = getColumnIndex(_stmt, "title")
        val _columnIndexOfOwnerId = getColumnIndex(_stmt, "ownerId")
        val _columnIndexOfLabelIds = getColumnIndex(_stmt, "labelIds")
        val _columnIndexOfAmount = getColumnIndex(_stmt, "amount")
        val _columnIndexOfCurrency = getColumnIndex(_stmt, "currency")
        val _columnIndexOfPersonId = getColumnIndex(_stmt, "personId")
        val _columnIndexOfPersonLocalId = getColumnIndex(_stmt, "personLocalId")
        val _columnIndexOfPersonName = getColumnIndex(_stmt, "personName")
        val _columnIndexOfOrganizationId = getColumnIndex(_stmt, "organizationId")
        val _columnIndexOfOrganizationLocalId = getColumnIndex(_stmt, "organizationLocalId")
        val _columnIndexOfOrganizationName = getColumnIndex(_stmt, "organizationName")
        val _columnIndexOfIsArchived = getColumnIndex(_stmt, "isArchived")
        val _columnIndexOfSource = getColumnIndex(_stmt, "source")
        val _columnIndexOfSeen = getColumnIndex(_stmt, "seen")
        val _columnIndexOfNextActivityId = getColumnIndex(_stmt, "nextActivityId")
        val _columnIndexOfNextActivityDate = getColumnIndex(_stmt, "nextActivityDate")
        val _columnIndexOfNextActivityTime = getColumnIndex(_stmt, "nextActivityTime")
        val _columnIndexOfAddTime = getColumnIndex(_stmt, "addTime")
        val _columnIndexOfUpdateTime = getColumnIndex(_stmt, "updateTime")
        val _columnIndexOfEmailBCC = getColumnIndex(_stmt, "emailBCC")
        val _columnIndexOfVisibleTo = getColumnIndex(_stmt, "visibleTo")
        val _columnIndexOfIsActive = getColumnIndex(_stmt, "isActive")
        val _columnIndexOfLastRefresh = getColumnIndex(_stmt, "lastRefresh")
        val _result: LeadRoom
        val _tmpLocalId: Long
        // Columns with no SQL-null branch (localId, objectState, isArchived, seen, addTime,
        // updateTime, lastRefresh) fall back to 0 or false when absent, and are read directly as
        // integers when present.
        if (_columnIndexOfLocalId == -1) {
            // A missing localId gives 0. The insert adapter turns that same value into NULL
            // through nullif, so a LeadRoom built this way and passed back to insertLead would not
            // keep the key of the row it came from.
            _tmpLocalId = 0L
        } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpRemoteId: String?
        if (_columnIndexOfRemoteId == -1) {
            _tmpRemoteId = null
        } else {
            // For nullable fields a present column is tested with isNull first, so SQL NULL
            // becomes Kotlin null and does not go through getText or getLong.
            if (_stmt.isNull(_columnIndexOfRemoteId)) {
                _tmpRemoteId = null
            } else {
                _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
            }
        }
        val _tmpState: Int
        if (_columnIndexOfState == -1) {
            _tmpState = 0
        } else {
            // objectState is stored as a 64-bit integer and narrowed with toInt, which keeps only
            // the low 32 bits. For example, a stored 4294967301 (2^32 + 5) would read as 5.
            _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
        }
        val _tmpTitle: String
        if (_columnIndexOfTitle == -1) {
            // title, labelIds and source have no fallback. A result set that lacks any one of them
            // makes error() throw IllegalStateException when the column is absent, so a raw paging
            // query must select at least these three columns.
            error("Missing value for a NON-NULL column 'title', found NULL value instead.")
        } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpOwnerId: Long?
        if (_columnIndexOfOwnerId == -1) {
            _tmpOwnerId = null
        } else {
            if (_stmt.isNull(_columnIndexOfOwnerId)) {
                _tmpOwnerId = null
            } else {
                _tmpOwnerId = _stmt.getLong(_columnIndexOfOwnerId)
            }
        }
        val _tmpLabelIds: String
        if (_columnIndexOfLabelIds == -1) {
            error("Missing value for a NON-NULL column 'labelIds', found NULL value instead.")
        } else {
            _tmpLabelIds = _stmt.getText(_columnIndexOfLabelIds)
        }
        val _tmpAmount: Double?
        if (_columnIndexOfAmount == -1) {
            _tmpAmount = null
        } else {
            if (_stmt.isNull(_columnIndexOfAmount)) {
                _tmpAmount = null
            } else {
                _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
            }
        }
        val _tmpCurrency: String?
        if (_columnIndexOfCurrency == -1) {
            _tmpCurrency = null
        } else {
            if (_stmt.isNull(_columnIndexOfCurrency)) {
                _tmpCurrency = null
            } else {
                _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
            }
        }
        val _tmpPersonId: Long?
        if (_columnIndexOfPersonId == -1) {
            _tmpPersonId = null
        } else {
            if (_stmt.isNull(_columnIndexOfPersonId)) {
                _tmpPersonId = null
            } else {
                _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
            }
        }
        val _tmpPersonLocalId: Long?
        if (_columnIndexOfPersonLocalId == -1) {
            _tmpPersonLocalId = null
        } else {
            if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                _tmpPersonLocalId = null
            } else {
                _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
            }
        }
        val _tmpPersonName: String?
        if (_columnIndexOfPersonName == -1) {
            _tmpPersonName = null
        } else {
            if (_stmt.isNull(_columnIndexOfPersonName)) {
                _tmpPersonName = null
            } else {
                _tmpPersonName = _stmt.getText(_columnIndexOfPersonName)
            }
        }
        val _tmpOrganizationId: Long?
        if (_columnIndexOfOrganizationId == -1) {
            _tmpOrganizationId = null
        } else {
            if (_stmt.isNull(_columnIndexOfOrganizationId)) {
                _tmpOrganizationId = null
            } else {
                _tmpOrganizationId = _stmt.getLong(_columnIndexOfOrganizationId)
            }
        }
        val _tmpOrganizationLocalId: Long?
        if (_columnIndexOfOrganizationLocalId == -1) {
            _tmpOrganizationLocalId = null
        } else {
            if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) {
                _tmpOrganizationLocalId = null
            } else {
                _tmpOrganizationLocalId = _stmt.getLong(_columnIndexOfOrganizationLocalId)
            }
        }
        val _tmpOrganizationName: String?
        if (_columnIndexOfOrganizationName == -1) {
            _tmpOrganizationName = null
        } else {
            if (_stmt.isNull(_columnIndexOfOrganizationName)) {
                _tmpOrganizationName = null
            } else {
                _tmpOrganizationName = _stmt.getText(_columnIndexOfOrganizationName)
            }
        }
        val _tmpIsArchived: Boolean
        if (_columnIndexOfIsArchived == -1) {
            _tmpIsArchived = false
        } else {
            // Booleans are stored as integers, and any non-zero value reads as true: a stored 1 or
            // 2 gives true, 0 gives false, and an absent column gives false.
            _tmpIsArchived = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
        }
        val _tmpSource: String
        if (_columnIndexOfSource == -1) {
            error("Missing value for a NON-NULL column 'source', found NULL value instead.")
        } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
        }
        val _tmpSeen: Boolean
        if (_columnIndexOfSeen == -1) {
            _tmpSeen = false
        } else {
            _tmpSeen = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
        }
        val _tmpNextActivityId: Long?
        if (_columnIndexOfNextActivityId == -1) {
            _tmpNextActivityId = null
        } else {
            if (_stmt.isNull(_columnIndexOfNextActivityId)) {
                _tmpNextActivityId = null
            } else {
                _tmpNextActivityId = _stmt.getLong(_columnIndexOfNextActivityId)
            }
        }
        val _tmpNextActivityDate: String?
        if (_columnIndexOfNextActivityDate == -1) {
            _tmpNextActivityDate = null
        } else {
            if (_stmt.isNull(_columnIndexOfNextActivityDate)) {
                _tmpNextActivityDate = null
            } else {
                _tmpNextActivityDate = _stmt.getText(_columnIndexOfNextActivityDate)
            }
        }
        val _tmpNextActivityTime: String?
        if (_columnIndexOfNextActivityTime == -1) {
            _tmpNextActivityTime = null
        } else {
            if (_stmt.isNull(_columnIndexOfNextActivityTime)) {
                _tmpNextActivityTime = null
            } else {
                _tmpNextActivityTime = _stmt.getText(_columnIndexOfNextActivityTime)
            }
        }
        val _tmpAddTime: Long
        if (_columnIndexOfAddTime == -1) {
            // addTime, updateTime and lastRefresh fall back to 0 when absent. A lead re-inserted
            // with that lastRefresh of 0 would be removed by countUpdatedSince for any positive
            // timestamp.
            _tmpAddTime = 0L
        } else {
            _tmpAddTime = _stmt.getLong(_columnIndexOfAddTime)
        }
        val _tmpUpdateTime: Long
        if (_columnIndexOfUpdateTime == -1) {
            _tmpUpdateTime = 0L
        } else {
            _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
        }
        val _tmpEmailBCC: String?
        if (_columnIndexOfEmailBCC == -1) {
            _tmpEmailBCC = null
        } else {
            if (_stmt.isNull(_columnIndexOfEmailBCC)) {
                _tmpEmailBCC = null
            } else {
                _tmpEmailBCC = _stmt.getText(_columnIndexOfEmailBCC)
            }
        }
        val _tmpVisibleTo: Int?
        if (_columnIndexOfVisibleTo == -1) {
            _tmpVisibleTo = null
        } else {
            if (_stmt.isNull(_columnIndexOfVisibleTo)) {
                _tmpVisibleTo = null
            } else {
                _tmpVisibleTo = _stmt.getLong(_columnIndexOfVisibleTo).toInt()
            }
        }
        val _tmpIsActive: Boolean?
        if (_columnIndexOfIsActive == -1) {
            _tmpIsActive = null
        } else {
            // isActive has three states. An absent column or SQL NULL gives null, 0 gives false,
            // and any other value gives true. The queries below filter on isActive = 1 or isActive
            // = 0, so rows holding NULL match neither filter.
            val _tmp: Int?
            if (_stmt.isNull(_columnIndexOfIsActive)) {
                _tmp = null
            } else {
                _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
            }
            _tmpIsActive = _tmp?.let { it != 0 }
        }
        val _tmpLastRefresh: Long
        if (_columnIndexOfLastRefresh == -1) {
            _tmpLastRefresh = 0L
        } else {
            _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
        }
        // Arguments are passed by name, so their order here does not matter. A field added to
        // LeadRoom still needs a read here, a read in every inline mapping block below, and a bind
        // in LeadInsertionAdapter.
        _result =
            LeadRoom(
                localId = _tmpLocalId,
                jalvolorId = _tmpRemoteId,
                objectState = _tmpState,
                title = _tmpTitle,
                ownerId = _tmpOwnerId,
                labelIds = _tmpLabelIds,
                amount = _tmpAmount,
                currency = _tmpCurrency,
                personId = _tmpPersonId,
                personLocalId = _tmpPersonLocalId,
                personName = _tmpPersonName,
                organizationId = _tmpOrganizationId,
                organizationLocalId = _tmpOrganizationLocalId,
                organizationName = _tmpOrganizationName,
                isArchived = _tmpIsArchived,
                source = _tmpSource,
                seen = _tmpSeen,
                nextActivityId = _tmpNextActivityId,
                nextActivityDate = _tmpNextActivityDate,
                nextActivityTime = _tmpNextActivityTime,
                addTime = _tmpAddTime,
                updateTime = _tmpUpdateTime,
                emailBCC = _tmpEmailBCC,
                visibleTo = _tmpVisibleTo,
                isActive = _tmpIsActive,
                lastRefresh = _tmpLastRefresh,
            )
        // readLead never advances the statement, so the caller's step() loop decides which row is
        // read. A new LeadRoom is built for each call.
        return _result
    }

    /**
     * Removes the custom-field rows in custom_fields_lead that point at one lead through
     * leadLocalId. The statement touches no row in leads. The two flags ask performBlocking for a
     * writable connection inside a transaction. A lead with no such rows makes this a no-op, and
     * no count is returned.
     */
    override fun deleteByLocalId(leadLocalId: Long) {
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM custom_fields_lead WHERE leadLocalId=?"
            // Preparing inside the lambda ties the statement to the borrowed connection. The
            // finally block below closes it even when binding or step() throws.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, leadLocalId)
                // A single step() runs the DELETE to completion. It produces no rows, so its
                // Boolean result is ignored.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes the lead row whose localId matches, touching only the leads table. An unknown id
     * deletes nothing and raises no error. The call runs writable and inside a transaction.
     */
    override fun deleteById(id: Long) {
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM leads WHERE localId = ?"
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

    /**
     * Rows whose jalvolorId is NULL are never deleted here, for the same reason: NULL = ? is
     * never true.
     */
    override fun deleteByRemoteId(id: String) {
        // The DELETE has no LIMIT, so every lead carrying this jalvolorId is removed, not just the
        // first match. The id is bound as text.
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM leads WHERE jalvolorId = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every lead whose lastRefresh is strictly below timestamp and returns how many rows
     * were removed. With a timestamp of 1000, a row at 999 is deleted and a row at exactly 1000
     * stays. The call runs writable inside a transaction.
     */
    override fun countUpdatedSince(timestamp: Long): Int =
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM leads WHERE lastRefresh < ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, timestamp)
                _stmt.step()
                // getTotalChangedRows reads SQLite's change count for the most recent statement on
                // this connection. It must therefore run after step(), on the same connection, and
                // before any other statement runs there. Its value becomes the lambda's result and
                // the method's return value.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns the lead with this localId, or null when none exists. The flags ask for a read-only
     * connection without a transaction, which is enough for this single SELECT.
     */
    override fun getByLocalId(id: Long): LeadRoom? =
        performBlocking(
            database,
            true,
            false,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM leads WHERE localId = ? LIMIT 1"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The argument must be bound before step(). Column indexes can be looked up before
                // any row is read, because they depend only on the prepared statement.
                _stmt.bindLong(_argIndex, id)
                // getColumnIndexOrThrow fails up front if SELECT * lacks any column LeadRoom
                // needs. That lets the per-field reads below use the indexes without -1 checks,
                // and each name is resolved once rather than per row.
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _result: LeadRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    // Non-null fields are read without isNull checks, so these reads assume title,
                    // labelIds and source are never NULL in stored rows.
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    val _tmp: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    _result =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                } else {
                    _result = null
                }
                // The labelled return leaves only the lambda. The finally block still closes the
                // statement before performBlocking hands the value back.
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * This matches on the jalvolorId column. A lead whose jalvolorId is NULL can never be found
     * this way, because NULL = ? is never true.
     */
    override fun getByRemoteId(id: String): LeadRoom? =
        performBlocking(
            database,
            true,
            false,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM leads WHERE jalvolorId = ? LIMIT 1"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _result: LeadRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    val _tmp: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    _result =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                } else {
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Lists active leads filtered by their archive flag, with the highest updateTime first.
     * isActive = 1 leaves out rows holding 0 or NULL. The query runs on a read-only connection
     * inside a transaction, so every row is read within that one transaction.
     */
    override fun getAllByArchived(isArchived: Boolean): List<LeadRoom> =
        performBlocking(
            database,
            true,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String =
                "SELECT * FROM leads WHERE isActive = 1 AND isArchived = ? ORDER BY updateTime DESC"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The Boolean is bound as 1 or 0, the same encoding the insert adapter and
                // setArchived write. true matches only rows storing exactly 1, so a stored 2 would
                // match neither filter even though the readers map it to true.
                val _tmp: Int = if (isArchived) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                // Rows are collected eagerly into a list. A query with no matches returns an empty
                // list, not null.
                val _result: MutableList<LeadRoom> = mutableListOf()
                // Each step() moves to the next row. Rows with equal updateTime come back in
                // whatever order SQLite chooses, since updateTime is the only sort key.
                while (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    // _tmp_1 gets a separate name because _tmp already holds the bound archive
                    // flag in the same scope.
                    val _tmp_1: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp_1?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    val _item: LeadRoom =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns a Flow that runs the query when collected and again each time the leads table is
     * reported changed, emitting the lead or null. A change to any lead, not only this one,
     * triggers a new query. The true argument to createFlow runs each query inside a transaction.
     */
    override fun observeByLocalId(localId: Long): Flow<LeadRoom?> {
        // The SQL text is built once outside the lambda. Each new query repeats only the prepare,
        // bind and read steps. There is no LIMIT, so if several rows matched only the first would
        // be read.
        val _sql: String = "SELECT leads.* FROM leads WHERE leads.localId=?"
        return createFlow(
            database,
            true,
            arrayOf(
                "leads",
            ),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                // Indexes are resolved again on every run, because each query from the flow
                // prepares a new statement.
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _result: LeadRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    val _tmp: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    _result =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                } else {
                    _result = null
                }
                // The value returned from the createFlow lambda is what the flow emits for this
                // run. null is emitted while the lead is absent, including after it has been
                // deleted.
                return@createFlow _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every row in leads, whatever its isActive or isArchived values.
     */
    override fun count(): Int =
        performBlocking(
            database,
            true,
            false,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT COUNT(*) FROM leads"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                // COUNT(*) returns a single row even for an empty table, so an empty table yields
                // 0 through getLong(0). The else branch covers only the case where step() gives no
                // row.
                if (_stmt.step()) {
                    val _tmp: Int
                    // The count sits in column 0, the only column in the result. It is narrowed to
                    // Int, which holds counts up to 2^31 - 1.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns every lead whose isActive is exactly 0. Rows with isActive 1 or NULL are left out.
     * The query runs read-only inside a transaction.
     */
    override fun getAll(): List<LeadRoom> =
        performBlocking(
            database,
            true,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM leads WHERE isActive = 0"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _result: MutableList<LeadRoom> = mutableListOf()
                // There is no ORDER BY, so the list order is whatever SQLite produces.
                while (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    val _tmp: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    val _item: LeadRoom =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Builds a PagingSource over a query supplied by the caller. copyFrom captures the SQL and
     * bound arguments of query, and toRoomRawQuery converts them into the RoomRawQuery form that
     * LimitOffsetPagingSource takes.
     */
    override fun rawPagingSource(query: SupportSQLiteQuery): PagingSource<Int, LeadRoom> {
        val _sqlQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _sqlQuery.sql
        // The new RoomRawQuery hands binding back to the captured query, so the caller's original
        // arguments are bound each time a page is loaded.
        val _statement: RoomRawQuery =
            RoomRawQuery(_sql) { _stmt: SQLiteStatement ->
                _sqlQuery.getBindingFunction().invoke(_stmt)
            }
        val _db: RoomDatabase = database
        // Only leads is registered for invalidation. Changes to any other table the raw query
        // reads do not invalidate the paging source.
        val _tables: Array<String> =
            arrayOf(
                "leads",
            )
        // LimitOffsetPagingSource loads pages by wrapping the statement with LIMIT and OFFSET, and
        // calls convertRows to turn the rows of each page into LeadRoom values.
        val _factory: PagingSource<Int, LeadRoom> =
            object : LimitOffsetPagingSource<LeadRoom>(_statement, _db, *_tables) {
                // convertRows is a suspend function, so it uses performSuspending with a read-only
                // connection and no transaction. It runs the paged query it is handed, not the
                // original statement.
                override suspend fun convertRows(
                    limitOffsetQuery: RoomRawQuery,
                    itemCount: Int,
                ): List<LeadRoom> =
                    performSuspending(
                        database,
                        true,
                        false,
                    ) { _connection: SQLiteConnection ->
                        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
                        // The paged query's own binding function is invoked after prepare and
                        // before the first step(), so all its placeholders are filled before any
                        // row is read.
                        limitOffsetQuery.getBindingFunction().invoke(_stmt)
                        try {
                            val _result: MutableList<LeadRoom> = mutableListOf()
                            while (_stmt.step()) {
                                // readLead looks up every column by name again for each row. That
                                // costs one lookup per column per row, but it accepts whatever
                                // subset of columns the raw query returns.
                                val _item: LeadRoom = readLead(_stmt)
                                _result.add(_item)
                            }
                            // The list becomes the lambda's value and so the page's items. A page
                            // with no rows yields an empty list.
                            _result
                        } finally {
                            _stmt.close()
                        }
                    }
            }
        // Each call returns a new PagingSource, which is what Paging needs once a previous one has
        // been invalidated.
        return _factory
    }

    /**
     * Returns up to limit leads that are active, not archived and have a personId in the list,
     * with the highest updateTime first. The SQL is built on every call, because the number of
     * placeholders depends on the size of the list.
     */
    override fun byPersonIds(
        personRemoteIds: List<Long>,
        limit: Int,
    ): List<LeadRoom> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM leads WHERE personId IN (")
        val _inputSize: Int = personRemoteIds.size
        // appendPlaceholders writes one ? per id, separated by commas. Three ids give IN (?,?,?),
        // which makes the limit placeholder parameter 4.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") AND isActive = 1 AND isArchived = 0 ORDER BY updateTime DESC LIMIT ")
        _stringBuilder.append("?")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(
            database,
            true,
            true,
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Ids are bound in list order at indexes 1 to n. A duplicate id is simply bound
                // twice and does not duplicate any result row, because IN only tests membership.
                for (_item: Long in personRemoteIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // The limit index is set to n + 1 explicitly instead of relying on the loop
                // counter. With an empty list no placeholder is written, and the limit lands at
                // index 1.
                _argIndex = 1 + _inputSize
                // SQLite treats a negative LIMIT as no upper bound. A limit of 0 returns an empty
                // list.
                _stmt.bindLong(_argIndex, limit.toLong())
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "objectState")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfLabelIds: Int = getColumnIndexOrThrow(_stmt, "labelIds")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
                val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
                val _columnIndexOfOrganizationLocalId: Int = getColumnIndexOrThrow(_stmt, "organizationLocalId")
                val _columnIndexOfOrganizationName: Int = getColumnIndexOrThrow(_stmt, "organizationName")
                val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfSeen: Int = getColumnIndexOrThrow(_stmt, "seen")
                val _columnIndexOfNextActivityId: Int = getColumnIndexOrThrow(_stmt, "nextActivityId")
                val _columnIndexOfNextActivityDate: Int = getColumnIndexOrThrow(_stmt, "nextActivityDate")
                val _columnIndexOfNextActivityTime: Int = getColumnIndexOrThrow(_stmt, "nextActivityTime")
                val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfEmailBCC: Int = getColumnIndexOrThrow(_stmt, "emailBCC")
                val _columnIndexOfVisibleTo: Int = getColumnIndexOrThrow(_stmt, "visibleTo")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
                val _result: MutableList<LeadRoom> = mutableListOf()
                while (_stmt.step()) {
                    val _tmpLocalId: Long = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId: String? =
                        if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getText(_columnIndexOfRemoteId)
                    val _tmpState: Int = _stmt.getLong(_columnIndexOfState).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpOwnerId: Long? =
                        if (_stmt.isNull(_columnIndexOfOwnerId)) null else _stmt.getLong(_columnIndexOfOwnerId)
                    val _tmpLabelIds: String = _stmt.getText(_columnIndexOfLabelIds)
                    val _tmpAmount: Double? =
                        if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpCurrency: String? =
                        if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
                    val _tmpPersonId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonId)) null else _stmt.getLong(_columnIndexOfPersonId)
                    val _tmpPersonLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfPersonLocalId)) null else _stmt.getLong(_columnIndexOfPersonLocalId)
                    val _tmpPersonName: String? =
                        if (_stmt.isNull(_columnIndexOfPersonName)) null else _stmt.getText(_columnIndexOfPersonName)
                    val _tmpOrganizationId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationId)) null else _stmt.getLong(_columnIndexOfOrganizationId)
                    val _tmpOrganizationLocalId: Long? =
                        if (_stmt.isNull(_columnIndexOfOrganizationLocalId)) null else _stmt.getLong(_columnIndexOfOrganizationLocalId)
                    val _tmpOrganizationName: String? =
                        if (_stmt.isNull(_columnIndexOfOrganizationName)) null else _stmt.getText(_columnIndexOfOrganizationName)
                    val _tmpIsArchived: Boolean = (_stmt.getLong(_columnIndexOfIsArchived).toInt()) != 0
                    val _tmpSource: String = _stmt.getText(_columnIndexOfSource)
                    val _tmpSeen: Boolean = (_stmt.getLong(_columnIndexOfSeen).toInt()) != 0
                    val _tmpNextActivityId: Long? =
                        if (_stmt.isNull(_columnIndexOfNextActivityId)) null else _stmt.getLong(_columnIndexOfNextActivityId)
                    val _tmpNextActivityDate: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityDate)) null else _stmt.getText(_columnIndexOfNextActivityDate)
                    val _tmpNextActivityTime: String? =
                        if (_stmt.isNull(_columnIndexOfNextActivityTime)) null else _stmt.getText(_columnIndexOfNextActivityTime)
                    val _tmpAddTime: Long = _stmt.getLong(_columnIndexOfAddTime)
                    val _tmpUpdateTime: Long = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpEmailBCC: String? =
                        if (_stmt.isNull(_columnIndexOfEmailBCC)) null else _stmt.getText(_columnIndexOfEmailBCC)
                    val _tmpVisibleTo: Int? =
                        if (_stmt.isNull(_columnIndexOfVisibleTo)) null else _stmt.getLong(_columnIndexOfVisibleTo).toInt()
                    val _tmp: Int? =
                        if (_stmt.isNull(_columnIndexOfIsActive)) null else _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean? = _tmp?.let { it != 0 }
                    val _tmpLastRefresh: Long = _stmt.getLong(_columnIndexOfLastRefresh)
                    // _item_1 gets a separate name because _item is the loop variable used earlier
                    // while binding ids.
                    val _item_1: LeadRoom =
                        LeadRoom(
                            localId = _tmpLocalId,
                            jalvolorId = _tmpRemoteId,
                            objectState = _tmpState,
                            title = _tmpTitle,
                            ownerId = _tmpOwnerId,
                            labelIds = _tmpLabelIds,
                            amount = _tmpAmount,
                            currency = _tmpCurrency,
                            personId = _tmpPersonId,
                            personLocalId = _tmpPersonLocalId,
                            personName = _tmpPersonName,
                            organizationId = _tmpOrganizationId,
                            organizationLocalId = _tmpOrganizationLocalId,
                            organizationName = _tmpOrganizationName,
                            isArchived = _tmpIsArchived,
                            source = _tmpSource,
                            seen = _tmpSeen,
                            nextActivityId = _tmpNextActivityId,
                            nextActivityDate = _tmpNextActivityDate,
                            nextActivityTime = _tmpNextActivityTime,
                            addTime = _tmpAddTime,
                            updateTime = _tmpUpdateTime,
                            emailBCC = _tmpEmailBCC,
                            visibleTo = _tmpVisibleTo,
                            isActive = _tmpIsActive,
                            lastRefresh = _tmpLastRefresh,
                        )
                    _result.add(_item_1)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts or replaces one lead through the shared adapter and returns the row id reported for
     * that insert. The call runs writable inside a transaction, on the connection that performed
     * the insert.
     */
    override fun insertLead(item: LeadRoom): Long =
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection -> insertionAdapter.insertAndReturnId(_connection, item) }

    /**
     * Writes one custom-field value for a lead into custom_fields_lead with INSERT OR REPLACE, so
     * a row that conflicts on a unique key is replaced rather than added again. The field's remote
     * id is not passed in. The same statement looks it up by key in
     * custom_fields_deal_declaration.
     */
    override fun updateCustomField(
        leadLocalId: Long,
        customFieldKey: String,
        customFieldSuffix: String,
        customFieldValue: String?,
    ) {
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String =
                "INSERT OR REPLACE INTO custom_fields_lead\n            (leadLocalId,\n            customFieldRemoteId,\n            keySuffix,\n            value) \n        VALUES(?,\n            (SELECT remoteId FROM custom_fields_deal_declaration WHERE customFieldKey=?),\n            ?,\n            ?)\n        "
            // The newlines and spaces inside the SQL text make no difference to SQLite. The four
            // placeholders are, in order, leadLocalId, the key for the subquery, the suffix, and
            // the value.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, leadLocalId)
                _argIndex = 2
                // The key feeds a scalar subquery. If no declaration row has this customFieldKey,
                // customFieldRemoteId is inserted as NULL. If several rows have it, SQLite uses
                // the first row it finds.
                _stmt.bindText(_argIndex, customFieldKey)
                _argIndex = 3
                _stmt.bindText(_argIndex, customFieldSuffix)
                _argIndex = 4
                // A null value is bound as SQL NULL, so the row is written with a NULL value and
                // is not deleted.
                if (customFieldValue == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, customFieldValue)
                }
                // One step() executes the upsert. The change count is not read, so the caller
                // cannot tell whether a row was inserted or replaced.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets seen to 1 for one lead. Calling it again changes nothing further, and an unknown
     * localId updates no row and raises no error.
     */
    override fun markSeenByLocalId(localId: Long) {
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "UPDATE leads SET seen = 1 WHERE localId = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes the archive flag for one lead. The flag is parameter 1 and localId is parameter 2,
     * matching the order of the placeholders, so setArchived(7, true) binds 1 and then 7.
     */
    override fun setArchived(
        localId: Long,
        isArchived: Boolean,
    ) {
        performBlocking(
            database,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            val _sql: String = "UPDATE leads SET isArchived = ? WHERE localId = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: Int = if (isArchived) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, localId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Supplies the insert SQL and binds a LeadRoom into its 26 placeholders. EntityInsertAdapter
     * prepares the statement from createQuery, calls bind and executes it on the connection it is
     * given.
     */
    private class LeadInsertionAdapter : EntityInsertAdapter<LeadRoom>() {
        /**
         * nullif(?, 0) passes a localId of 0 to SQLite as NULL, while a nonzero localId is
         * inserted as given. If localId is an INTEGER PRIMARY KEY, SQLite assigns a fresh rowid
         * for that NULL. With OR REPLACE, a row that conflicts on a unique key is deleted before
         * the new one is inserted.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `leads` (`localId`,`jalvolorId`,`objectState`,`title`,`ownerId`,`labelIds`,`amount`,`currency`,`personId`,`personLocalId`,`personName`,`organizationId`,`organizationLocalId`,`organizationName`,`isArchived`,`source`,`seen`,`nextActivityId`,`nextActivityDate`,`nextActivityTime`,`addTime`,`updateTime`,`emailBCC`,`visibleTo`,`isActive`,`lastRefresh`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SQLiteStatement,
            entity: LeadRoom,
        ) {
            // Parameter numbers follow the column list in createQuery exactly. Inserting a column
            // there means renumbering every bind after it and the matching read in each query
            // method.
            statement.bindLong(1, entity.localId)
            val _tmpRemoteId: String? = entity.jalvolorId
            // Null Kotlin values become SQL NULL. Every nullable field follows this pattern
            // through index 24, and isActive at index 25.
            if (_tmpRemoteId == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, _tmpRemoteId)
            }
            // objectState widens from Int to Long without loss. The readers narrow it back with
            // toInt.
            statement.bindLong(3, entity.objectState.toLong())
            statement.bindText(4, entity.title)
            val _tmpOwnerId: Long? = entity.ownerId
            if (_tmpOwnerId == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, _tmpOwnerId)
            }
            statement.bindText(6, entity.labelIds)
            val _tmpAmount: Double? = entity.amount
            if (_tmpAmount == null) {
                statement.bindNull(7)
            } else {
                statement.bindDouble(7, _tmpAmount)
            }
            val _tmpCurrency: String? = entity.currency
            if (_tmpCurrency == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpCurrency)
            }
            val _tmpPersonId: Long? = entity.personId
            if (_tmpPersonId == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, _tmpPersonId)
            }
            val _tmpPersonLocalId: Long? = entity.personLocalId
            if (_tmpPersonLocalId == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmpPersonLocalId)
            }
            val _tmpPersonName: String? = entity.personName
            if (_tmpPersonName == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpPersonName)
            }
            val _tmpOrganizationId: Long? = entity.organizationId
            if (_tmpOrganizationId == null) {
                statement.bindNull(12)
            } else {
                statement.bindLong(12, _tmpOrganizationId)
            }
            val _tmpOrganizationLocalId: Long? = entity.organizationLocalId
            if (_tmpOrganizationLocalId == null) {
                statement.bindNull(13)
            } else {
                statement.bindLong(13, _tmpOrganizationLocalId)
            }
            val _tmpOrganizationName: String? = entity.organizationName
            if (_tmpOrganizationName == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, _tmpOrganizationName)
            }
            // Booleans are written as 1 or 0, which the readers turn back into Boolean with != 0
            // and which the isArchived filters compare against.
            val _tmp: Int = if (entity.isArchived) 1 else 0
            statement.bindLong(15, _tmp.toLong())
            statement.bindText(16, entity.source)
            val _tmp_1: Int = if (entity.seen) 1 else 0
            statement.bindLong(17, _tmp_1.toLong())
            val _tmpNextActivityId: Long? = entity.nextActivityId
            if (_tmpNextActivityId == null) {
                statement.bindNull(18)
            } else {
                statement.bindLong(18, _tmpNextActivityId)
            }
            val _tmpNextActivityDate: String? = entity.nextActivityDate
            if (_tmpNextActivityDate == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpNextActivityDate)
            }
            val _tmpNextActivityTime: String? = entity.nextActivityTime
            if (_tmpNextActivityTime == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpNextActivityTime)
            }
            statement.bindLong(21, entity.addTime)
            statement.bindLong(22, entity.updateTime)
            val _tmpEmailBCC: String? = entity.emailBCC
            if (_tmpEmailBCC == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpEmailBCC)
            }
            val _tmpVisibleTo: Int? = entity.visibleTo
            if (_tmpVisibleTo == null) {
                statement.bindNull(24)
            } else {
                statement.bindLong(24, _tmpVisibleTo.toLong())
            }
            val _tmpIsActive: Boolean? = entity.isActive
            if (_tmpIsActive == null) {
                statement.bindNull(25)
            } else {
                // isActive keeps three states on disk (NULL, 0 or 1), matching the nullable read
                // in the query methods and the isActive filters in getAll, getAllByArchived and
                // byPersonIds.
                val _tmp_2: Int = if (_tmpIsActive) 1 else 0
                statement.bindLong(25, _tmp_2.toLong())
            }
            // lastRefresh is the value countUpdatedSince compares against its timestamp when it
            // removes leads.
            statement.bindLong(26, entity.lastRefresh)
        }
    }

    public companion object {
        /**
         * The empty list means no type converters are needed. Every LeadRoom field maps directly
         * to an integer, real or text column, as the binds above show.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
