/*
 * Implements RecentSearchDao over the recent_searches table, keeping each search as a type name, a
 * local id and a timestamp. Inserts go through RecentSearchInsertAdapter, which turns the type
 * into text with EnumConverters.nameOf. Queries bind the type with the private typeToString and
 * read it back with EnumConverters.valueOfNullable. Both reads return at most the ten newest rows
 * by timestamp, newest first. Every call runs through performBlocking, with writes in a
 * transaction and reads marked read-only.
 */
package app.customfields2

import app.activity4.RecentSearch
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.jalvolor.models.SearchEntity
import com.jalvolor.room.EnumConverters
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class RecentSearchDaoImpl(
    __db: RoomDatabase,
) : RecentSearchDao {
    private val __db: RoomDatabase

    /**
     * Created once in init and reused for every insert call.
     */
    private val __insertionAdapterOfRecentSearch: EntityInsertAdapter<RecentSearch>

    init {
        this.__db = __db
        this.__insertionAdapterOfRecentSearch = RecentSearchInsertAdapter()
    }

    /**
     * Maps each SearchEntity to the text used in WHERE clauses. The when has no else, so a new
     * enum constant stops this from compiling until it gets a branch. These strings must equal
     * what nameOf stores, or type filters find nothing.
     */
    private fun typeToString(_value: SearchEntity): String = when (_value) {
        SearchEntity.DEAL -> "DEAL"
        SearchEntity.PERSON -> "PERSON"
        SearchEntity.ORGANIZATION -> "ORGANIZATION"
        SearchEntity.LEAD -> "LEAD"
        SearchEntity.ACTIVITY -> "ACTIVITY"
        SearchEntity.PROJECT -> "PROJECT"
    }

    /**
     * Because the adapter uses OR REPLACE, a search that conflicts on a unique key overwrites the
     * stored row instead of adding a second one.
     */
    public override fun insert(recentSearch: RecentSearch): Unit = performBlocking(__db, false,
            true) {
        _connection ->
        __insertionAdapterOfRecentSearch.insert(_connection, recentSearch)
    }

    /**
     * Removes only rows where both local_id and type match; the same local id under another type
     * is kept.
     */
    public override fun deleteByLocalIdAndType(localId: Long, type: SearchEntity): Unit = performBlocking(__db, false,
            true) {
        _connection ->
        val _sql: String = "DELETE FROM recent_searches WHERE local_id=? AND type=?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, localId)
            // The second placeholder is the type, bound as the text typeToString produces.
            _argIndex = 2
            _stmt.bindText(_argIndex, typeToString(type))
            // A single step runs the DELETE; it yields no rows to read.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns up to ten searches of one type, newest first, and an empty list when none match;
     * rows with equal timestamps come back in no fixed order.
     */
    public override fun getByType(type: SearchEntity): List<RecentSearch> = performBlocking(__db, true,
            false) {
        _connection ->
        val _sql: String = "SELECT * FROM recent_searches WHERE type=? ORDER BY timestamp DESC LIMIT 10"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, typeToString(type))
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
            val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
            val _result: MutableList<RecentSearch> = mutableListOf()
            while (_stmt.step()) {
                val _tmpType: SearchEntity
                // A NULL type column is passed on as null, and the text or null goes back through
                // valueOfNullable to become a non-null SearchEntity.
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfType)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getText(_columnIndexOfType)
                }
                _tmpType = EnumConverters.valueOfNullable(_tmp)
                val _tmpLocalId: Long
                // local_id and timestamp are read without an isNull check; SQLite's getLong yields
                // 0 for a NULL value.
                _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                val _tmpTimestamp: Long
                _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                _result.add(RecentSearch(_tmpType, _tmpLocalId, _tmpTimestamp))
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Same row mapping as getByType, but across all types, so this gives the ten newest searches
     * overall.
     */
    public override fun getAll(): List<RecentSearch> = performBlocking(__db, true, false) {
        _connection ->
        val _sql: String = "SELECT * FROM recent_searches ORDER BY timestamp DESC LIMIT 10"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
            val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
            val _result: MutableList<RecentSearch> = mutableListOf()
            while (_stmt.step()) {
                val _tmpType: SearchEntity
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfType)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getText(_columnIndexOfType)
                }
                _tmpType = EnumConverters.valueOfNullable(_tmp)
                val _tmpLocalId: Long
                _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                val _tmpTimestamp: Long
                _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                _result.add(RecentSearch(_tmpType, _tmpLocalId, _tmpTimestamp))
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Reports an empty list; this class uses EnumConverters only through direct static calls.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
