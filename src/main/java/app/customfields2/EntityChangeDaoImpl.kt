/*
 * Writes rows to the entity_change table, deletes them, and reads them back, using Room's
 * low-level connection API. Two converter fields turn entityType and changeType into stored text
 * and back. Writes go through two adapters built once per DAO: the insert adapter replaces a row
 * on conflict, and the delete adapter matches on every column except newValue. Each public method
 * runs inside performBlocking. Writes run in a transaction. Reads run read-only, prepare their own
 * statement, and close it in a finally block.
 */
package app.customfields2

import app.activity4.EntityChangeRoom
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.jalvolor.models.EntityAction
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.room.ModelEnumConverter
import com.jalvolor.room.ModelTypeConverter
import kotlin.reflect.KClass

public class EntityChangeDaoImpl(
    private val __db: RoomDatabase,
) : EntityChangeDao {
    /**
     * Converts entityType to and from its stored text. The same instance serves both adapters and
     * the getByEntityType filter, so they all compare the same text.
     */
    private val __modelEnumConverter: ModelEnumConverter = ModelEnumConverter()

    /**
     * Converts changeType (an EntityAction) to and from its stored text. On read, a null result
     * from fromDbValue aborts the query.
     */
    private val __modelTypeConverter: ModelTypeConverter = ModelTypeConverter()

    /**
     * Used only by insertEntityChanges. bind fills the seven placeholders in the same order as the
     * column list.
     */
    private val __insertAdapterOfEntityChangeRoom: EntityInsertAdapter<EntityChangeRoom> =
        object : EntityInsertAdapter<EntityChangeRoom>() {
            // With OR REPLACE, a row that clashes with an existing row on a unique or primary key
            // constraint overwrites the stored row instead of failing the batch.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `entity_change` (`entityType`,`changeType`,`entityLocalId`,`entityJalvolorId`,`entityJalvolorIdString`,`changedFieldName`,`newValue`) VALUES (?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: EntityChangeRoom) {
                val _tmp: String? = __modelEnumConverter.toDbValue(entity.entityType)
                // A null from the converter is stored as SQL NULL rather than as text.
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmp)
                }
                val _tmp_1: String? = __modelTypeConverter.toDbValue(entity.changeType)
                if (_tmp_1 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmp_1)
                }
                // These four fields are bound without null checks because bindLong and bindText
                // take non-null values. They are also four of the six columns the delete adapter
                // compares.
                statement.bindLong(3, entity.entityLocalId)
                statement.bindLong(4, entity.entityJalvolorId)
                statement.bindText(5, entity.entityJalvolorIdString)
                statement.bindText(6, entity.changedFieldName)
                val _tmpNewValue: String? = entity.newValue
                if (_tmpNewValue == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpNewValue)
                }
            }
        }

    /**
     * Used by upsertEntityChanges. It deletes rows whose first six columns equal the entity's,
     * ignoring newValue.
     */
    private val __deletionAdapterOfEntityChangeRoom: EntityDeleteOrUpdateAdapter<EntityChangeRoom> =
        object : EntityDeleteOrUpdateAdapter<EntityChangeRoom>() {
            // Plain equality is used, so an entity whose type converts to null binds NULL, and `=
            // NULL` never matches. Two stored rows that differ only in newValue both match one
            // entity: rows for field "name" with values "A" and "B" are both removed.
            override fun createQuery(): String =
                "DELETE FROM `entity_change` WHERE `entityType` = ? AND `changeType` = ? AND `entityLocalId` = ? AND `entityJalvolorId` = ? AND `entityJalvolorIdString` = ? AND `changedFieldName` = ?"

            override fun bind(statement: SQLiteStatement, entity: EntityChangeRoom) {
                val _tmp: String? = __modelEnumConverter.toDbValue(entity.entityType)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmp)
                }
                val _tmp_1: String? = __modelTypeConverter.toDbValue(entity.changeType)
                if (_tmp_1 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmp_1)
                }
                statement.bindLong(3, entity.entityLocalId)
                statement.bindLong(4, entity.entityJalvolorId)
                statement.bindText(5, entity.entityJalvolorIdString)
                statement.bindText(6, entity.changedFieldName)
            }
        }

    override fun insertEntityChanges(entityChange: List<EntityChangeRoom>) {
        // Runs as a write inside one transaction, so an exception partway through the list rolls
        // back rows this call already inserted. An empty list inserts nothing.
        performBlocking(__db, false, true) { _connection ->
            this@EntityChangeDaoImpl.__insertAdapterOfEntityChangeRoom.insert(_connection, entityChange)
        }
    }

    override fun getByEntityType(entityType: AnalyticsEntityType): List<EntityChangeRoom> {
        val _sql: String = "SELECT * FROM entity_change WHERE entityType = ?"
        // Read-only, with no transaction. The statement is closed in finally even when a row fails
        // to map.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The filter goes through the same converter as the insert. If the conversion
                // gives null, NULL is bound, nothing can match, and the method returns an empty
                // list.
                val _tmp: String? = __modelEnumConverter.toDbValue(entityType)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // Column positions are looked up by name once, before stepping. A missing column
                // throws before any row is read.
                val _columnIndexOfRoomEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
                val _columnIndexOfRoomChangeType: Int = getColumnIndexOrThrow(_stmt, "changeType")
                val _columnIndexOfRoomEntityLocalId: Int = getColumnIndexOrThrow(_stmt, "entityLocalId")
                val _columnIndexOfRoomEntityJalvolorId: Int = getColumnIndexOrThrow(_stmt, "entityJalvolorId")
                val _columnIndexOfRoomEntityJalvolorIdString: Int =
                    getColumnIndexOrThrow(_stmt, "entityJalvolorIdString")
                val _columnIndexOfRoomChangedFieldName: Int = getColumnIndexOrThrow(_stmt, "changedFieldName")
                val _columnIndexOfRoomNewValue: Int = getColumnIndexOrThrow(_stmt, "newValue")
                val _result: MutableList<EntityChangeRoom> = mutableListOf()
                while (_stmt.step()) {
                    val _item: EntityChangeRoom
                    val _tmpEntityType: AnalyticsEntityType
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfRoomEntityType)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfRoomEntityType)
                    }
                    // A stored NULL, or text the converter maps to null, throws an
                    // IllegalStateException through error(). The whole read fails, and no partial
                    // list is returned.
                    val _tmp_2: AnalyticsEntityType? = __modelEnumConverter.fromDbValue(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.jalvolor.models.AnalyticsEntityType', but it was NULL.")
                    } else {
                        _tmpEntityType = _tmp_2
                    }
                    val _tmpChangeType: EntityAction
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfRoomChangeType)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfRoomChangeType)
                    }
                    val _tmp_4: EntityAction? = __modelTypeConverter.fromDbValue(_tmp_3)
                    if (_tmp_4 == null) {
                        error("Expected NON-NULL 'com.jalvolor.models.EntityAction', but it was NULL.")
                    } else {
                        _tmpChangeType = _tmp_4
                    }
                    val _tmpEntityLocalId: Long
                    _tmpEntityLocalId = _stmt.getLong(_columnIndexOfRoomEntityLocalId)
                    val _tmpEntityJalvolorId: Long
                    _tmpEntityJalvolorId = _stmt.getLong(_columnIndexOfRoomEntityJalvolorId)
                    val _tmpEntityJalvolorIdString: String
                    _tmpEntityJalvolorIdString = _stmt.getText(_columnIndexOfRoomEntityJalvolorIdString)
                    val _tmpChangedFieldName: String
                    _tmpChangedFieldName = _stmt.getText(_columnIndexOfRoomChangedFieldName)
                    val _tmpNewValue: String?
                    if (_stmt.isNull(_columnIndexOfRoomNewValue)) {
                        _tmpNewValue = null
                    } else {
                        _tmpNewValue = _stmt.getText(_columnIndexOfRoomNewValue)
                    }
                    _item =
                        EntityChangeRoom(
                            entityType = _tmpEntityType,
                            changeType = _tmpChangeType,
                            entityLocalId = _tmpEntityLocalId,
                            entityJalvolorId = _tmpEntityJalvolorId,
                            entityJalvolorIdString = _tmpEntityJalvolorIdString,
                            changedFieldName = _tmpChangedFieldName,
                            newValue = _tmpNewValue,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // Removes the given changes from the table.
    override fun upsertEntityChanges(entityChange: List<EntityChangeRoom>) {
        // All deletes run in one write transaction. handleMultiple counts the removed rows, but
        // the count is discarded, so entities with no matching row pass unnoticed.
        performBlocking(__db, false, true) { _connection ->
            this@EntityChangeDaoImpl.__deletionAdapterOfEntityChangeRoom.handleMultiple(_connection, entityChange)
        }
    }

    public companion object {
        /**
         * Returns an empty list. Both converters this DAO uses are created directly as fields
         * above.
         */
        public fun getRequiredTypes(): List<KClass<*>> = emptyList()
    }
}
