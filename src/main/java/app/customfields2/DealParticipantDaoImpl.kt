/*
 * Implements DealDao3 over the deal_participants table using hand-bound SQLite statements, run
 * through Room's performBlocking on the given database, or through createFlow for the one
 * observable query. Both write methods use a single insert adapter that issues INSERT OR REPLACE,
 * so a row with a clashing key is replaced rather than rejected. Each hand-written query prepares
 * its statement, binds arguments by 1-based index, steps it, and closes it in a finally block, so
 * a failing step still releases it. Reads also resolve column positions by name before stepping.
 * Single-row lookups return null when nothing matches, and the flow emits a fresh list whenever
 * deal_participants changes.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import app.activity4.DealParticipantRoom
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement

import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
/**
 * Reads and writes deal_participants. Every read maps the columns localId, jalvolorId,
 * personLocalId and relatedDealLocalId into DealParticipantRoom, and each of them may be NULL.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DealParticipantDaoImpl(
    private val __db: RoomDatabase,
) : DealDao3 {
    /**
     * One adapter instance serves both insertAll and insert. Its SQL comes from
     * DealParticipantInsertAdapter.createQuery, and its bind method fills the four placeholders
     * for each entity.
     */
    private val __insertAdapterOfDealParticipantRoom: EntityInsertAdapter<DealParticipantRoom> = DealParticipantInsertAdapter()

    /**
     * Runs as a write (not read-only) inside a transaction. If any row's insert throws, the
     * exception propagates and the transaction is not committed. An empty list performs no
     * inserts.
     */
    public override fun insertAll(model: List<DealParticipantRoom>): Unit = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDealParticipantRoom.insert(_connection, model)
    }

    /**
     * Returns the row id that insertAndReturnId reports for this single insert, also inside a
     * write transaction.
     */
    public override fun insert(model: DealParticipantRoom): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDealParticipantRoom.insertAndReturnId(_connection, model)
    }

    /**
     * Removes every row whose localId equals the argument. When no row matches, the DELETE simply
     * changes nothing and no error is raised.
     */
    public override fun deleteByLocalId(localId: Long) {
        val _sql: String = "DELETE FROM deal_participants WHERE localId = ?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The try/finally closes the prepared statement even if step throws, before
            // performBlocking finishes the transaction.
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                // One step executes the DELETE. It yields no rows, so its Boolean result is not
                // needed.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes all participants linked to one deal, however many there are. For example,
     * dealLocalId 7 removes every row whose relatedDealLocalId is 7.
     */
    public override fun deleteByDealLocalId(dealLocalId: Long) {
        val _sql: String = "DELETE FROM deal_participants WHERE relatedDealLocalId = ?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, dealLocalId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Finds the participant row for a given person in a given deal, reading inside a read-only
     * transaction. Either argument may be null and is then bound as SQL NULL. Because `= NULL` is
     * never true in SQL, a null for either argument always makes this return null.
     */
    public override fun getByPersonAndDeal(personLocalId: Long?, relatedDealLocalId: Long?):
            DealParticipantRoom? {
        val _sql: String = "SELECT * FROM deal_participants WHERE personLocalId = ? AND relatedDealLocalId = ?"
        return performBlocking(__db, true, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (personLocalId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, personLocalId)
                }
                // The second placeholder is relatedDealLocalId, following the order of the two
                // conditions in the SQL.
                _argIndex = 2
                if (relatedDealLocalId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, relatedDealLocalId)
                }
                // Column positions are looked up by name before stepping, so the table's column
                // order under SELECT * does not matter. A missing column makes
                // getColumnIndexOrThrow throw instead of reading the wrong field.
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfRelatedDealLocalId: Int = getColumnIndexOrThrow(_stmt, "relatedDealLocalId")
                // Only the first row is mapped. With no ORDER BY, if several rows match, SQLite
                // decides which one comes first.
                val _result: DealParticipantRoom?
                if (_stmt.step()) {
                    // Each column is checked with isNull before getLong, because SQLite reads a
                    // NULL as 0 through getLong. Without the check, an unset id could not be told
                    // apart from id 0.
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    }
                    val _tmpJalvolorId: Long?
                    if (_stmt.isNull(_columnIndexOfJalvolorId)) {
                        _tmpJalvolorId = null
                    } else {
                        _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
                    }
                    val _tmpPersonLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                        _tmpPersonLocalId = null
                    } else {
                        _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
                    }
                    val _tmpRelatedDealLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRelatedDealLocalId)) {
                        _tmpRelatedDealLocalId = null
                    } else {
                        _tmpRelatedDealLocalId = _stmt.getLong(_columnIndexOfRelatedDealLocalId)
                    }
                    // The constructor order is localId, jalvolorId, personLocalId,
                    // relatedDealLocalId. Keep it in step with the column lookups above.
                    _result = DealParticipantRoom(_tmpLocalId,_tmpJalvolorId,_tmpPersonLocalId,_tmpRelatedDealLocalId)
                } else {
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * This read-only lookup by localId runs without a transaction, unlike getByPersonAndDeal. It
     * maps the same four nullable columns in the same way.
     */
    public override fun getByLocalId(localId: Long): DealParticipantRoom? {
        val _sql: String = "SELECT * FROM deal_participants WHERE localId = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfRelatedDealLocalId: Int = getColumnIndexOrThrow(_stmt, "relatedDealLocalId")
                val _result: DealParticipantRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    }
                    val _tmpJalvolorId: Long?
                    if (_stmt.isNull(_columnIndexOfJalvolorId)) {
                        _tmpJalvolorId = null
                    } else {
                        _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
                    }
                    val _tmpPersonLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                        _tmpPersonLocalId = null
                    } else {
                        _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
                    }
                    val _tmpRelatedDealLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRelatedDealLocalId)) {
                        _tmpRelatedDealLocalId = null
                    } else {
                        _tmpRelatedDealLocalId = _stmt.getLong(_columnIndexOfRelatedDealLocalId)
                    }
                    _result = DealParticipantRoom(_tmpLocalId,_tmpJalvolorId,_tmpPersonLocalId,_tmpRelatedDealLocalId)
                } else {
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * If no row has this jalvolorId, the result is null.
     */
    public override fun getByRemoteId(remoteId: Long): DealParticipantRoom? {
        // The remoteId argument is compared with the jalvolorId column, which the insert adapter
        // fills from entity.remoteId.
        val _sql: String = "SELECT * FROM deal_participants WHERE jalvolorId = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, remoteId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfRelatedDealLocalId: Int = getColumnIndexOrThrow(_stmt, "relatedDealLocalId")
                val _result: DealParticipantRoom?
                if (_stmt.step()) {
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    }
                    val _tmpJalvolorId: Long?
                    if (_stmt.isNull(_columnIndexOfJalvolorId)) {
                        _tmpJalvolorId = null
                    } else {
                        _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
                    }
                    val _tmpPersonLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                        _tmpPersonLocalId = null
                    } else {
                        _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
                    }
                    val _tmpRelatedDealLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRelatedDealLocalId)) {
                        _tmpRelatedDealLocalId = null
                    } else {
                        _tmpRelatedDealLocalId = _stmt.getLong(_columnIndexOfRelatedDealLocalId)
                    }
                    _result = DealParticipantRoom(_tmpLocalId,_tmpJalvolorId,_tmpPersonLocalId,_tmpRelatedDealLocalId)
                } else {
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns a Flow from createFlow. It runs this query once when collected and again each time a
     * write invalidates deal_participants, emitting a new list each time. The false argument means
     * the query block is not wrapped in a transaction.
     */
    public override fun observeByDealLocalId(dealLocalId: Long): Flow<List<DealParticipantRoom>> {
        val _sql: String = "SELECT * FROM deal_participants WHERE relatedDealLocalId = ?"
        return createFlow(__db, false, arrayOf("deal_participants")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, dealLocalId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
                val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
                val _columnIndexOfRelatedDealLocalId: Int = getColumnIndexOrThrow(_stmt, "relatedDealLocalId")
                // When no participant belongs to the deal, the flow emits an empty list, not null.
                val _result: MutableList<DealParticipantRoom> = mutableListOf()
                // Unlike the single-row lookups, this loop steps through every row and maps each
                // one, keeping the order in which SQLite returns them.
                while (_stmt.step()) {
                    val _item: DealParticipantRoom
                    val _tmpLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    }
                    val _tmpJalvolorId: Long?
                    if (_stmt.isNull(_columnIndexOfJalvolorId)) {
                        _tmpJalvolorId = null
                    } else {
                        _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
                    }
                    val _tmpPersonLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
                        _tmpPersonLocalId = null
                    } else {
                        _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
                    }
                    val _tmpRelatedDealLocalId: Long?
                    if (_stmt.isNull(_columnIndexOfRelatedDealLocalId)) {
                        _tmpRelatedDealLocalId = null
                    } else {
                        _tmpRelatedDealLocalId = _stmt.getLong(_columnIndexOfRelatedDealLocalId)
                    }
                    _item =
                            DealParticipantRoom(_tmpLocalId,_tmpJalvolorId,_tmpPersonLocalId,_tmpRelatedDealLocalId)
                    _result.add(_item)
                }
                return@createFlow _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Encodes a DealParticipantRoom for the INSERT OR REPLACE statement. Positions 1 to 4 follow
     * the column list localId, jalvolorId, personLocalId, relatedDealLocalId, and each null field
     * binds SQL NULL.
     */
    private class DealParticipantInsertAdapter : EntityInsertAdapter<DealParticipantRoom>() {
        /**
         * With OR REPLACE, a row that clashes on a unique key is deleted and this one is inserted
         * in its place, instead of the insert failing.
         */
        protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `deal_participants` (`localId`,`jalvolorId`,`personLocalId`,`relatedDealLocalId`) VALUES (?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: DealParticipantRoom) {
            if (entity.localId == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, entity.localId)
            }
            // entity.remoteId is what gets stored in the jalvolorId column, the column
            // getByRemoteId later searches.
            val _tmpRemoteId: Long? = entity.remoteId
            if (_tmpRemoteId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRemoteId)
            }
            // Positions 3 and 4 must stay in the same order as personLocalId and
            // relatedDealLocalId in the column list above.
            if (entity.personLocalId == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, entity.personLocalId)
            }
            if (entity.relatedDealLocalId == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(4, entity.relatedDealLocalId)
            }
        }
    }

    /**
     * Returns an empty list because every column here is bound and read as a plain Long, so no
     * type converter is involved.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
