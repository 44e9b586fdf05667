package app.customfields2

import androidx.room.H_2
import androidx.room.j_2
import androidx.room.util.b_2
import com.jalvolor.room.entities.lead.LeadFilterLinkRoom
import kotlin.reflect.KClass
import sqlite.d_2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LeadFilterRelationDaoImpl(
    private val __db: H_2,
) : LeadFilterRelationDao {
    private val __insertAdapterOfLeadFilterLinkRoom: j_2<LeadFilterLinkRoom> = LeadFilterRelationInsertAdapter()

    public override fun upsert(entity: LeadFilterLinkRoom): Unit = b_2.d(__db, false, true)
            { _connection ->
        __insertAdapterOfLeadFilterLinkRoom.d(_connection, entity)
    }

    public override fun deleteByFilterAndArchived(filterId: Long, isArchived: Boolean) {
        val _sql: String = "DELETE FROM lead_filters_relations WHERE filterId = ? AND isArchived = ?"
        return b_2.d(__db, false, true) { _connection ->
            val _stmt: d_2 = _connection.C1(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.i(_argIndex, filterId)
                _argIndex = 2
                // SQLite has no boolean type, so isArchived is compared as 1 or 0. This matches
                // how the insert adapter writes it.
                val _tmp: Int = if (isArchived) 1 else 0
                _stmt.i(_argIndex, _tmp.toLong())
                _stmt.x1()
            } finally {
                _stmt.close()
            }
        }
    }

    private class LeadFilterRelationInsertAdapter : j_2<LeadFilterLinkRoom>() {
        // a localId of 0 is stored as NULL so that SQLite assigns a new row id
        protected override fun b(): String =
                "INSERT OR REPLACE INTO `lead_filters_relations` (`localId`,`filterId`,`leadId`,`isArchived`) VALUES (nullif(?, 0),?,?,?)"

        /**
         * Positions 1 to 4 match the column order in b(). Position 1 is wrapped in nullif in the
         * SQL.
         */
        protected override fun a(statement: d_2, entity: LeadFilterLinkRoom) {
            statement.i(1, entity.localId)
            statement.i(2, entity.filterId)
            statement.P(3, entity.leadId)
            // This uses the same 1/0 encoding as deleteByFilterAndArchived, so rows written here
            // are matched there.
            val _tmp: Int = if (entity.isArchived) 1 else 0
            statement.i(4, _tmp.toLong())
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
