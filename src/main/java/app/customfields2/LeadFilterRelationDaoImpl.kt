/*
 * Room implementation of LeadFilterRelationDao for lead_filters_relations. It writes through one
 * INSERT OR REPLACE adapter and deletes through a single bound statement, both inside write
 * transactions. Both paths encode isArchived as 1 for true and 0 for false, so a delete finds
 * exactly the rows that upsert stored with the same flag.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import com.jalvolor.room.entities.lead.LeadFilterLinkRoom
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement

import androidx.room.util.performBlocking
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LeadFilterRelationDaoImpl(
    private val __db: RoomDatabase,
) : LeadFilterRelationDao {
    private val __insertAdapterOfLeadFilterLinkRoom: EntityInsertAdapter<LeadFilterLinkRoom> = LeadFilterRelationInsertAdapter()

    /**
     * Inserts or replaces the single link in a write transaction through the shared adapter.
     */
    public override fun upsert(entity: LeadFilterLinkRoom): Unit = performBlocking(__db, false, true)
            { _connection ->
        __insertAdapterOfLeadFilterLinkRoom.insert(_connection, entity)
    }

    public override fun deleteByFilterAndArchived(filterId: Long, isArchived: Boolean) {
        val _sql: String = "DELETE FROM lead_filters_relations WHERE filterId = ? AND isArchived = ?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, filterId)
                _argIndex = 2
                // For example, deleteByFilterAndArchived(3, true) binds 3 and 1, so it removes
                // only the archived links of filter 3 and leaves the unarchived ones.
                val _tmp: Int = if (isArchived) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    private class LeadFilterRelationInsertAdapter : EntityInsertAdapter<LeadFilterLinkRoom>() {
        // a localId of 0 is stored as NULL so that SQLite assigns a new row id
        protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `lead_filters_relations` (`localId`,`filterId`,`leadId`,`isArchived`) VALUES (nullif(?, 0),?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: LeadFilterLinkRoom) {
            // localId, filterId and isArchived are non-null properties here, so they are bound
            // without a NULL branch. leadId is bound as text.
            statement.bindLong(1, entity.localId)
            statement.bindLong(2, entity.filterId)
            statement.bindText(3, entity.leadId)
            // This must use the same 1/0 encoding as deleteByFilterAndArchived, or deletes would
            // miss stored rows.
            val _tmp: Int = if (entity.isArchived) 1 else 0
            statement.bindLong(4, _tmp.toLong())
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
