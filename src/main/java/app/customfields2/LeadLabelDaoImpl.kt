/*
 * Stores lead labels in the leads_labels table through Room's connection API and looks them up by
 * their jalvolorId text key rather than their numeric localId. Public methods run inside
 * performBlocking and pass the connection to private companion helpers that prepare, bind, step
 * and close a statement. Inserts go through one LabelInsertAdapter kept on the instance, and rows
 * map to LeadLabelRoom the same way in the single and full-table reads.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.jalvolor.room.entities.lead.LeadLabelRoom
import kotlin.reflect.KClass

/**
 * Implements LeadDao2 over the given RoomDatabase; each call blocks until its database work is
 * done.
 */
class LeadLabelDaoImpl(
    private val database: RoomDatabase
) : LeadDao2 {

    private val insertAdapter = LabelInsertAdapter()

    /**
     * Writes the whole list within one write transaction using INSERT OR REPLACE, so a label
     * clashing with a stored key replaces that row. An empty list writes nothing.
     */
    override fun insertAll(item: List<LeadLabelRoom>) {
        performBlocking(database, false, true) { executeInsertAll(this, item, it) }
    }

    /**
     * The id argument is matched against jalvolorId, not localId, and every row sharing that value
     * is deleted.
     */
    override fun deleteById(id: String) {
        performBlocking(database, false, true) { executeDeleteByJalvolorId(
            "DELETE FROM leads_labels WHERE jalvolorId = ?", id, it
        ) }
    }

    override fun getById(id: String): LeadLabelRoom? =
        performBlocking(database, true, false) {
            // LIMIT 1 reads at most one row; getById returns null when no label has this
            // jalvolorId.
            queryByJalvolorId("SELECT * FROM leads_labels WHERE jalvolorId = ? LIMIT 1", id, it)
        }

    /**
     * Reads the full table on a read-only connection inside a transaction, unlike the single-row
     * lookup, and returns an empty list when the table has no rows.
     */
    override fun getAll(): MutableList<LeadLabelRoom> =
        performBlocking(database, true, true) {
            queryAllLabels("SELECT * FROM leads_labels", it)
        }

    private class LabelInsertAdapter : EntityInsertAdapter<LeadLabelRoom>() {
        /**
         * nullif(?, 0) stores a localId of 0 as NULL, so new labels built with localId 0 are not
         * written under key 0.
         */
        override fun createQuery(): String = "INSERT OR REPLACE INTO `leads_labels` (`localId`,`jalvolorId`,`name`,`color`) VALUES (nullif(?, 0),?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: LeadLabelRoom) {
            statement.bindLong(1, entity.localId)
            // jalvolorId is optional; null is stored as SQL NULL.
            val _tmpJalvolorId: String? = entity.jalvolorId
            if (_tmpJalvolorId == null) statement.bindNull(2) else statement.bindText(2, _tmpJalvolorId)
            // name and color are bound with bindText without a null check, so both must be
            // present; the readers also use getText on them directly.
            statement.bindText(3, entity.name)
            statement.bindText(4, entity.color)
        }
    }

    companion object {
        /**
         * Empty because localId is a long and the other three columns are text, so no converters
         * apply.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()

        private fun executeDeleteByJalvolorId(sql: String, id: String, conn: SQLiteConnection) {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindText(1, id)
                stmt.step()
            } finally {
                stmt.close()
            }
        }

        private fun queryByJalvolorId(sql: String, id: String, conn: SQLiteConnection): LeadLabelRoom? {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindText(1, id)
                val localIdIdx = getColumnIndexOrThrow(stmt, "localId")
                val jalvolorIdIdx = getColumnIndexOrThrow(stmt, "jalvolorId")
                val nameIdx = getColumnIndexOrThrow(stmt, "name")
                val colorIdx = getColumnIndexOrThrow(stmt, "color")
                if (stmt.step()) {
                    return LeadLabelRoom(
                        localId = stmt.getLong(localIdIdx),
                        jalvolorId = if (stmt.isNull(jalvolorIdIdx)) null else stmt.getText(jalvolorIdIdx),
                        name = stmt.getText(nameIdx),
                        color = stmt.getText(colorIdx)
                    )
                }
                return null
            } finally {
                stmt.close()
            }
        }

        private fun queryAllLabels(sql: String, conn: SQLiteConnection): MutableList<LeadLabelRoom> {
            val stmt = conn.prepare(sql)
            try {
                val localIdIdx = getColumnIndexOrThrow(stmt, "localId")
                val jalvolorIdIdx = getColumnIndexOrThrow(stmt, "jalvolorId")
                val nameIdx = getColumnIndexOrThrow(stmt, "name")
                val colorIdx = getColumnIndexOrThrow(stmt, "color")
                val result = mutableListOf<LeadLabelRoom>()
                // Steps until false, adding one label per row in the order SQLite returns them,
                // since the query has no ORDER BY.
                while (stmt.step()) {
                    result.add(LeadLabelRoom(
                        localId = stmt.getLong(localIdIdx),
                        jalvolorId = if (stmt.isNull(jalvolorIdIdx)) null else stmt.getText(jalvolorIdIdx),
                        name = stmt.getText(nameIdx),
                        color = stmt.getText(colorIdx)
                    ))
                }
                return result
            } finally {
                stmt.close()
            }
        }

        private fun executeInsertAll(dao: LeadLabelDaoImpl, list: List<LeadLabelRoom>, conn: SQLiteConnection) {
            // insert binds and steps the prepared statement once for each list element, on the
            // connection inside the transaction opened by insertAll.
            dao.insertAdapter.insert(conn, list)
        }
    }
}
