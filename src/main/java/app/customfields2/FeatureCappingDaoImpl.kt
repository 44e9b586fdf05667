/*
 * Implements FeatureFlagDao over the feature_capping table with one write and two reads keyed by
 * feature_key. insert hands the entity to FeatureCappingInsertAdapter inside a blocking write
 * transaction. getFeature runs the lookup once on the calling thread, while observeFeature wraps
 * the same query in a Flow that re-runs it whenever feature_capping is invalidated. Both reads map
 * a row identically: the nullable integer columns become Int?, and the isCapped integer becomes a
 * Boolean. Both return null when no row has the key.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.activity4.FeatureUsageCapRoom
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class FeatureCappingDaoImpl(
    __db: RoomDatabase,
) : FeatureFlagDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused for every insert.
     */
    private val __insertionAdapterOfFeatureCapping: EntityInsertAdapter<FeatureUsageCapRoom>

    init {
        this.__db = __db
        this.__insertionAdapterOfFeatureCapping = FeatureCappingInsertAdapter()
    }

    /**
     * Blocking, writable and transactional; because the adapter uses OR REPLACE, a row that
     * conflicts on a unique key is replaced rather than rejected.
     */
    public override fun insert(item: FeatureUsageCapRoom): Unit = performBlocking(__db, false, true) {
        _connection ->
        __insertionAdapterOfFeatureCapping.insert(_connection, item)
    }

    /**
     * Blocks the calling thread until the query finishes; LIMIT 1 means at most one row is ever
     * mapped.
     */
    public override fun getFeature(featureKey: String): FeatureUsageCapRoom? = performBlocking(__db, true, false) {
        _connection ->
        val _sql: String = "SELECT * FROM feature_capping WHERE feature_key = ? LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, featureKey)
            // Column positions are looked up by name from SELECT *, so a column missing from the
            // table throws before stepping.
            val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
            val _columnIndexOfUsage: Int = getColumnIndexOrThrow(_stmt, "usage")
            val _columnIndexOfCap: Int = getColumnIndexOrThrow(_stmt, "cap")
            val _columnIndexOfIsCapped: Int = getColumnIndexOrThrow(_stmt, "isCapped")
            val _columnIndexOfDeals: Int = getColumnIndexOrThrow(_stmt, "deals")
            val _columnIndexOfLeads: Int = getColumnIndexOrThrow(_stmt, "leads")
            val _result: FeatureUsageCapRoom?
            if (_stmt.step()) {
                val _tmpFeatureKey: String
                // feature_key is read with getText and no null check, so this mapping treats the
                // column as never NULL.
                _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
                // Each nullable count column is checked with isNull first, because SQLite's
                // getLong yields 0 for NULL and would erase the difference between absent and
                // zero.
                val _tmpUsage: Int?
                if (_stmt.isNull(_columnIndexOfUsage)) {
                    _tmpUsage = null
                } else {
                    _tmpUsage = _stmt.getLong(_columnIndexOfUsage).toInt()
                }
                val _tmpCap: Int?
                if (_stmt.isNull(_columnIndexOfCap)) {
                    _tmpCap = null
                } else {
                    _tmpCap = _stmt.getLong(_columnIndexOfCap).toInt()
                }
                val _tmpIsCapped: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsCapped).toInt()
                // Any nonzero stored value counts as capped, e.g. 1 or 2 both give true and only 0
                // gives false; the insert adapter writes 1 or 0.
                _tmpIsCapped = _tmp != 0
                val _tmpDeals: Int?
                if (_stmt.isNull(_columnIndexOfDeals)) {
                    _tmpDeals = null
                } else {
                    _tmpDeals = _stmt.getLong(_columnIndexOfDeals).toInt()
                }
                val _tmpLeads: Int?
                if (_stmt.isNull(_columnIndexOfLeads)) {
                    _tmpLeads = null
                } else {
                    _tmpLeads = _stmt.getLong(_columnIndexOfLeads).toInt()
                }
                // Constructor order is key, usage, cap, isCapped, deals, leads, matching the
                // adapter's column order.
                _result = FeatureUsageCapRoom(_tmpFeatureKey, _tmpUsage, _tmpCap, _tmpIsCapped, _tmpDeals, _tmpLeads)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * createFlow watches feature_capping as a whole, so a write to any key in that table re-runs
     * this query and emits the current row or null again; the false argument means the query does
     * not run in a transaction.
     */
    public override fun observeFeature(featureKey: String): Flow<FeatureUsageCapRoom?> = createFlow(__db, false,
        arrayOf("feature_capping")) {
        _connection ->
        val _sql: String = "SELECT * FROM feature_capping WHERE feature_key = ? LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, featureKey)
            // Same column lookup and row mapping as getFeature; a change to one needs the same
            // change in the other.
            val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
            val _columnIndexOfUsage: Int = getColumnIndexOrThrow(_stmt, "usage")
            val _columnIndexOfCap: Int = getColumnIndexOrThrow(_stmt, "cap")
            val _columnIndexOfIsCapped: Int = getColumnIndexOrThrow(_stmt, "isCapped")
            val _columnIndexOfDeals: Int = getColumnIndexOrThrow(_stmt, "deals")
            val _columnIndexOfLeads: Int = getColumnIndexOrThrow(_stmt, "leads")
            val _result: FeatureUsageCapRoom?
            if (_stmt.step()) {
                val _tmpFeatureKey: String
                _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
                val _tmpUsage: Int?
                if (_stmt.isNull(_columnIndexOfUsage)) {
                    _tmpUsage = null
                } else {
                    _tmpUsage = _stmt.getLong(_columnIndexOfUsage).toInt()
                }
                val _tmpCap: Int?
                if (_stmt.isNull(_columnIndexOfCap)) {
                    _tmpCap = null
                } else {
                    _tmpCap = _stmt.getLong(_columnIndexOfCap).toInt()
                }
                val _tmpIsCapped: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsCapped).toInt()
                _tmpIsCapped = _tmp != 0
                val _tmpDeals: Int?
                if (_stmt.isNull(_columnIndexOfDeals)) {
                    _tmpDeals = null
                } else {
                    _tmpDeals = _stmt.getLong(_columnIndexOfDeals).toInt()
                }
                val _tmpLeads: Int?
                if (_stmt.isNull(_columnIndexOfLeads)) {
                    _tmpLeads = null
                } else {
                    _tmpLeads = _stmt.getLong(_columnIndexOfLeads).toInt()
                }
                _result = FeatureUsageCapRoom(_tmpFeatureKey, _tmpUsage, _tmpCap, _tmpIsCapped, _tmpDeals, _tmpLeads)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * No external type converters are needed, since every column maps to a primitive, a String
         * or a Boolean.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
