package app.customfields2

import app.customfield.CustomFieldDeclaration
import app.customfield.CustomFieldEntity
import app.customfield.CustomFieldLinkEntity
import app.customfield.CustomFieldsWithValue
import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.entities.lead.LeadFieldValue
import com.jalvolor.room.entities.lead.LeadFieldValueWithCustomField
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.util.ArrayList

import androidx.room.util.getColumnIndexOrThrow
// Room implementation of the custom field DAO: maps query rows to custom field and lead field value objects
// and binds id and key lists to statements.
class CustomFieldDao4 : CustomFieldDao {
    /**
     * One converter instance serves every row of every query in this DAO.
     */
    private val longListConverter = LongListConverter()
    private val database: RoomDatabase
    private val customFieldInsertAdapter: EntityInsertAdapter<CustomFieldEntity>
    private val customFieldLinkInsertAdapter: EntityInsertAdapter<CustomFieldLinkEntity>

    // Binds the id to the first four parameters, the keys after them and the other id after the keys.
    private fun queryCustomFieldsWithValues(
        sql: String,
        id: Long,
        keys: List<String>,
        keyCount: Int,
        otherId: Long,
        dao: CustomFieldDao4,
        connection: SQLiteConnection,
    ): List<CustomFieldsWithValue> {
        val statement = connection.prepare(sql)
        try {
            // Parameter positions start at 1. The SQL uses the id in its first four placeholders,
            // so it needs 4 + keys.size + 1 placeholders in total.
            statement.bindLong(1, id)
            statement.bindLong(2, id)
            statement.bindLong(3, id)
            statement.bindLong(4, id)
            var index = 5
            for (key in keys) {
                statement.bindText(index, key)
                index++
            }
            // Position keyCount + 5 follows the last key only when keyCount equals keys.size. With
            // three keys the keys take 5, 6 and 7 and the other id takes 8; with no keys it takes
            // 5.
            statement.bindLong(keyCount + 5, otherId)
            // Column positions are looked up once by name, before any row is read. The query may
            // order its columns freely, but these names must match its column aliases.
            val localIdIndex = getColumnIndexOrThrow(statement, "localId")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remoteId")
            val isAddVisibleIndex = getColumnIndexOrThrow(statement, "isAddVisible")
            val dataTypeIndex = getColumnIndexOrThrow(statement, "dataType")
            val isImportantIndex = getColumnIndexOrThrow(statement, "isImportant")
            val customFieldKeyIndex = getColumnIndexOrThrow(statement, "customFieldKey")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val optionsIndex = getColumnIndexOrThrow(statement, "options")
            val orderNumberIndex = getColumnIndexOrThrow(statement, "orderNumber")
            val isRequiredIndex = getColumnIndexOrThrow(statement, "isRequired")
            val importantStagesIndex = getColumnIndexOrThrow(statement, "importantStages")
            val requiredStagesIndex = getColumnIndexOrThrow(statement, "requiredStages")
            val requiredPipelinesWonIndex = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
            val requiredPipelinesLostIndex = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
            val formulaIndex = getColumnIndexOrThrow(statement, "formula")
            val showInAllPipelinesIndex = getColumnIndexOrThrow(statement, "showInAllPipelines")
            val isReadOnlyIndex = getColumnIndexOrThrow(statement, "isReadOnly")
            val isHiddenIndex = getColumnIndexOrThrow(statement, "isHidden")
            val groupIdIndex = getColumnIndexOrThrow(statement, "groupId")
            val descriptionIndex = getColumnIndexOrThrow(statement, "description")
            val typeIndex = getColumnIndexOrThrow(statement, "type")
            val fieldValueIndex = getColumnIndexOrThrow(statement, "fieldValue")
            val untilValueIndex = getColumnIndexOrThrow(statement, "untilValue")
            val currencyValueIndex = getColumnIndexOrThrow(statement, "currencyValue")
            val formAddressValueIndex = getColumnIndexOrThrow(statement, "formAddressValue")
            val result = ArrayList<CustomFieldsWithValue>()
            // Each pass of this loop adds one entry, so result keeps the order in which the rows
            // are read.
            while (statement.step()) {
                val localId = if (statement.isNull(localIdIndex)) null else statement.getLong(localIdIndex)
                val remoteId = if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex)
                // isAddVisible and isImportant are read with no null check, unlike the other
                // flags, so they always come out true or false. Any nonzero stored integer counts
                // as true.
                val isAddVisible = statement.getLong(isAddVisibleIndex).toInt() != 0
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.toDataType(statement.getText(dataTypeIndex))
                val isImportant = statement.getLong(isImportantIndex).toInt() != 0
                val customFieldKey = if (statement.isNull(customFieldKeyIndex)) null else statement.getText(customFieldKeyIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                val options = if (statement.isNull(optionsIndex)) null else statement.getText(optionsIndex)
                val orderNumber = if (statement.isNull(orderNumberIndex)) null else statement.getLong(orderNumberIndex).toInt()
                // These flags have three states: a NULL column gives null rather than false.
                val isRequired = if (statement.isNull(isRequiredIndex)) null else statement.getLong(isRequiredIndex).toInt() != 0
                val importantStagesText = if (statement.isNull(importantStagesIndex)) null else statement.getText(importantStagesIndex)
                // When the column is NULL the converter is given null, and what comes back is left
                // to LongListConverter. The same holds for the other three list columns.
                val importantStages = dao.longListConverter.stringToLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.longListConverter.stringToLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.longListConverter.stringToLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.longListConverter.stringToLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                // type is read with no null check and handed straight to toFieldType, so the query
                // is expected to return it non-null.
                val type = dao.toFieldType(statement.getText(typeIndex))
                val fieldValue = if (statement.isNull(fieldValueIndex)) null else statement.getText(fieldValueIndex)
                val untilValue = if (statement.isNull(untilValueIndex)) null else statement.getText(untilValueIndex)
                val currencyValue = if (statement.isNull(currencyValueIndex)) null else statement.getText(currencyValueIndex)
                val formAddressValue = if (statement.isNull(formAddressValueIndex)) null else statement.getText(formAddressValueIndex)
                // The last three constructor arguments are always null for rows from this query.
                result.add(
                    CustomFieldsWithValue(
                        localId, remoteId, isAddVisible, dataType, isImportant, customFieldKey, name, options,
                        orderNumber, isRequired, importantStages, requiredStages, requiredPipelinesWon,
                        requiredPipelinesLost, formula, showInAllPipelines, isReadOnly, isHidden, type, groupId,
                        description, fieldValue, untilValue, currencyValue, formAddressValue, null, null, null,
                    )
                )
            }
            return result
        } finally {
            // This runs after a normal return and after any exception from binding or reading, so
            // the statement never outlives the call.
            statement.close()
        }
    }

    // Binds the id to the first four parameters and the keys after them.
    private fun queryCustomFieldsWithValuesForKeys(
        sql: String,
        id: Long,
        keys: List<String>,
        dao: CustomFieldDao4,
        connection: SQLiteConnection,
    ): List<CustomFieldsWithValue> {
        val statement = connection.prepare(sql)
        try {
            // The id fills positions 1 to 4 and the keys follow, so the SQL needs exactly 4 +
            // keys.size placeholders.
            statement.bindLong(1, id)
            statement.bindLong(2, id)
            statement.bindLong(3, id)
            statement.bindLong(4, id)
            var index = 5
            for (key in keys) {
                statement.bindText(index, key)
                index++
            }
            // This uses the same column names and row mapping as queryCustomFieldsWithValues. A
            // change to one mapping has to be made in all three copies.
            val localIdIndex = getColumnIndexOrThrow(statement, "localId")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remoteId")
            val isAddVisibleIndex = getColumnIndexOrThrow(statement, "isAddVisible")
            val dataTypeIndex = getColumnIndexOrThrow(statement, "dataType")
            val isImportantIndex = getColumnIndexOrThrow(statement, "isImportant")
            val customFieldKeyIndex = getColumnIndexOrThrow(statement, "customFieldKey")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val optionsIndex = getColumnIndexOrThrow(statement, "options")
            val orderNumberIndex = getColumnIndexOrThrow(statement, "orderNumber")
            val isRequiredIndex = getColumnIndexOrThrow(statement, "isRequired")
            val importantStagesIndex = getColumnIndexOrThrow(statement, "importantStages")
            val requiredStagesIndex = getColumnIndexOrThrow(statement, "requiredStages")
            val requiredPipelinesWonIndex = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
            val requiredPipelinesLostIndex = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
            val formulaIndex = getColumnIndexOrThrow(statement, "formula")
            val showInAllPipelinesIndex = getColumnIndexOrThrow(statement, "showInAllPipelines")
            val isReadOnlyIndex = getColumnIndexOrThrow(statement, "isReadOnly")
            val isHiddenIndex = getColumnIndexOrThrow(statement, "isHidden")
            val groupIdIndex = getColumnIndexOrThrow(statement, "groupId")
            val descriptionIndex = getColumnIndexOrThrow(statement, "description")
            val typeIndex = getColumnIndexOrThrow(statement, "type")
            val fieldValueIndex = getColumnIndexOrThrow(statement, "fieldValue")
            val untilValueIndex = getColumnIndexOrThrow(statement, "untilValue")
            val currencyValueIndex = getColumnIndexOrThrow(statement, "currencyValue")
            val formAddressValueIndex = getColumnIndexOrThrow(statement, "formAddressValue")
            val result = ArrayList<CustomFieldsWithValue>()
            while (statement.step()) {
                val localId = if (statement.isNull(localIdIndex)) null else statement.getLong(localIdIndex)
                val remoteId = if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex)
                val isAddVisible = statement.getLong(isAddVisibleIndex).toInt() != 0
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.toDataType(statement.getText(dataTypeIndex))
                val isImportant = statement.getLong(isImportantIndex).toInt() != 0
                val customFieldKey = if (statement.isNull(customFieldKeyIndex)) null else statement.getText(customFieldKeyIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                val options = if (statement.isNull(optionsIndex)) null else statement.getText(optionsIndex)
                val orderNumber = if (statement.isNull(orderNumberIndex)) null else statement.getLong(orderNumberIndex).toInt()
                val isRequired = if (statement.isNull(isRequiredIndex)) null else statement.getLong(isRequiredIndex).toInt() != 0
                val importantStagesText = if (statement.isNull(importantStagesIndex)) null else statement.getText(importantStagesIndex)
                val importantStages = dao.longListConverter.stringToLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.longListConverter.stringToLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.longListConverter.stringToLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.longListConverter.stringToLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                val type = dao.toFieldType(statement.getText(typeIndex))
                val fieldValue = if (statement.isNull(fieldValueIndex)) null else statement.getText(fieldValueIndex)
                val untilValue = if (statement.isNull(untilValueIndex)) null else statement.getText(untilValueIndex)
                val currencyValue = if (statement.isNull(currencyValueIndex)) null else statement.getText(currencyValueIndex)
                val formAddressValue = if (statement.isNull(formAddressValueIndex)) null else statement.getText(formAddressValueIndex)
                result.add(
                    CustomFieldsWithValue(
                        localId, remoteId, isAddVisible, dataType, isImportant, customFieldKey, name, options,
                        orderNumber, isRequired, importantStages, requiredStages, requiredPipelinesWon,
                        requiredPipelinesLost, formula, showInAllPipelines, isReadOnly, isHidden, type, groupId,
                        description, fieldValue, untilValue, currencyValue, formAddressValue, null, null, null,
                    )
                )
            }
            return result
        } finally {
            // The statement is closed on both the return and the exception paths.
            statement.close()
        }
    }

    // Binds the id to the first five parameters, then the keys, the other id, the keys again and the other id again.
    private fun bindIdKeysAndOtherIdTwice(id: Long, keys: List<String>, keyCount: Int, otherId: Long, statement: SQLiteStatement) {
        // The SQL uses the id five times, so it needs 2 * keys.size + 7 placeholders in total.
        statement.bindLong(1, id)
        statement.bindLong(2, id)
        statement.bindLong(3, id)
        statement.bindLong(4, id)
        statement.bindLong(5, id)
        var index = 6
        for (key in keys) {
            statement.bindText(index, key)
            index++
        }
        // The other id goes right after the last key, at keyCount + 6, so keyCount must equal
        // keys.size: a larger count leaves an unbound gap and a smaller one overwrites a key. With
        // keys a and b, the id fills 1 to 5, a is 6, b is 7 and the other id is 8.
        statement.bindLong(keyCount + 6, otherId)
        // The second copy of the keys starts just past the other id. With two keys it fills 9 and
        // 10, and the closing other id lands at 2 * keyCount + 7 = 11.
        val secondKeysStart = keyCount + 7
        var secondIndex = secondKeysStart
        for (key in keys) {
            statement.bindText(secondIndex, key)
            secondIndex++
        }
        // With no keys, the two other id bindings sit at 6 and 7, so the SQL still needs both of
        // those placeholders.
        statement.bindLong(secondKeysStart + keyCount, otherId)
    }

    // Binds the id to the first five parameters and then the keys twice.
    private fun bindIdAndRepeatedKeys(id: Long, keys: List<String>, keyCount: Int, statement: SQLiteStatement) {
        // The id fills positions 1 to 5, so the SQL needs 2 * keys.size + 5 placeholders in total.
        statement.bindLong(1, id)
        statement.bindLong(2, id)
        statement.bindLong(3, id)
        statement.bindLong(4, id)
        statement.bindLong(5, id)
        var index = 6
        for (key in keys) {
            statement.bindText(index, key)
            index++
        }
        // This starts at keyCount + 6 instead of continuing from index, so it lines up with the
        // end of the first run only when keyCount equals keys.size. Three keys fill 6 to 8, then 9
        // to 11.
        var secondIndex = keyCount + 6
        for (key in keys) {
            statement.bindText(secondIndex, key)
            secondIndex++
        }
    }

    // Binds the id to the first four parameters and the keys after them.
    private fun queryCustomFieldsWithValuesMatchingKeys(
        sql: String,
        id: Long,
        keys: List<String>,
        dao: CustomFieldDao4,
        connection: SQLiteConnection,
    ): List<CustomFieldsWithValue> {
        val statement = connection.prepare(sql)
        try {
            // The id fills positions 1 to 4 and the keys follow from 5, so the SQL needs 4 +
            // keys.size placeholders.
            statement.bindLong(1, id)
            statement.bindLong(2, id)
            statement.bindLong(3, id)
            statement.bindLong(4, id)
            var index = 5
            for (key in keys) {
                statement.bindText(index, key)
                index++
            }
            // This uses the same column names and row mapping as queryCustomFieldsWithValues. A
            // change to one mapping has to be made in all three copies.
            val localIdIndex = getColumnIndexOrThrow(statement, "localId")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remoteId")
            val isAddVisibleIndex = getColumnIndexOrThrow(statement, "isAddVisible")
            val dataTypeIndex = getColumnIndexOrThrow(statement, "dataType")
            val isImportantIndex = getColumnIndexOrThrow(statement, "isImportant")
            val customFieldKeyIndex = getColumnIndexOrThrow(statement, "customFieldKey")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val optionsIndex = getColumnIndexOrThrow(statement, "options")
            val orderNumberIndex = getColumnIndexOrThrow(statement, "orderNumber")
            val isRequiredIndex = getColumnIndexOrThrow(statement, "isRequired")
            val importantStagesIndex = getColumnIndexOrThrow(statement, "importantStages")
            val requiredStagesIndex = getColumnIndexOrThrow(statement, "requiredStages")
            val requiredPipelinesWonIndex = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
            val requiredPipelinesLostIndex = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
            val formulaIndex = getColumnIndexOrThrow(statement, "formula")
            val showInAllPipelinesIndex = getColumnIndexOrThrow(statement, "showInAllPipelines")
            val isReadOnlyIndex = getColumnIndexOrThrow(statement, "isReadOnly")
            val isHiddenIndex = getColumnIndexOrThrow(statement, "isHidden")
            val groupIdIndex = getColumnIndexOrThrow(statement, "groupId")
            val descriptionIndex = getColumnIndexOrThrow(statement, "description")
            val typeIndex = getColumnIndexOrThrow(statement, "type")
            val fieldValueIndex = getColumnIndexOrThrow(statement, "fieldValue")
            val untilValueIndex = getColumnIndexOrThrow(statement, "untilValue")
            val currencyValueIndex = getColumnIndexOrThrow(statement, "currencyValue")
            val formAddressValueIndex = getColumnIndexOrThrow(statement, "formAddressValue")
            val result = ArrayList<CustomFieldsWithValue>()
            while (statement.step()) {
                val localId = if (statement.isNull(localIdIndex)) null else statement.getLong(localIdIndex)
                val remoteId = if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex)
                val isAddVisible = statement.getLong(isAddVisibleIndex).toInt() != 0
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.toDataType(statement.getText(dataTypeIndex))
                val isImportant = statement.getLong(isImportantIndex).toInt() != 0
                val customFieldKey = if (statement.isNull(customFieldKeyIndex)) null else statement.getText(customFieldKeyIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                val options = if (statement.isNull(optionsIndex)) null else statement.getText(optionsIndex)
                val orderNumber = if (statement.isNull(orderNumberIndex)) null else statement.getLong(orderNumberIndex).toInt()
                val isRequired = if (statement.isNull(isRequiredIndex)) null else statement.getLong(isRequiredIndex).toInt() != 0
                val importantStagesText = if (statement.isNull(importantStagesIndex)) null else statement.getText(importantStagesIndex)
                val importantStages = dao.longListConverter.stringToLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.longListConverter.stringToLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.longListConverter.stringToLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.longListConverter.stringToLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                val type = dao.toFieldType(statement.getText(typeIndex))
                val fieldValue = if (statement.isNull(fieldValueIndex)) null else statement.getText(fieldValueIndex)
                val untilValue = if (statement.isNull(untilValueIndex)) null else statement.getText(untilValueIndex)
                val currencyValue = if (statement.isNull(currencyValueIndex)) null else statement.getText(currencyValueIndex)
                val formAddressValue = if (statement.isNull(formAddressValueIndex)) null else statement.getText(formAddressValueIndex)
                result.add(
                    CustomFieldsWithValue(
                        localId, remoteId, isAddVisible, dataType, isImportant, customFieldKey, name, options,
                        orderNumber, isRequired, importantStages, requiredStages, requiredPipelinesWon,
                        requiredPipelinesLost, formula, showInAllPipelines, isReadOnly, isHidden, type, groupId,
                        description, fieldValue, untilValue, currencyValue, formAddressValue, null, null, null,
                    )
                )
            }
            return result
        } finally {
            // The statement is closed on both the return and the exception paths.
            statement.close()
        }
    }

    // Reads the rows once to collect the custom field ids, loads those custom fields, then reads the rows again.
    private fun queryLeadFieldValues(
        sql: String,
        id: Long,
        dao: CustomFieldDao4,
        connection: SQLiteConnection,
    ): List<LeadFieldValueWithCustomField> {
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, id)
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val customFieldRemoteIdIndex = getColumnIndexOrThrow(statement, "customFieldRemoteId")
            val leadLocalIdIndex = getColumnIndexOrThrow(statement, "leadLocalId")
            val keySuffixIndex = getColumnIndexOrThrow(statement, "keySuffix")
            val valueIndex = getColumnIndexOrThrow(statement, "value")
            val customFields = LongSparseArray<CustomFieldDeclaration?>()
            while (statement.step()) {
                // Only the remote id is read in this pass. Each id is stored with a null value, so
                // fetchCustomFieldsInto sees the whole id set before any result row is built.
                customFields.put(statement.getLong(customFieldRemoteIdIndex), null)
            }
            // The first pass has already read through the rows. reset rewinds the statement so the
            // same query runs again. Under SQLite, reset keeps the bound id, so it is not bound
            // again.
            statement.reset()
            // This call must sit between the two passes. It needs every remote id from the first
            // pass, and the second pass reads the declarations it fills in.
            dao.fetchCustomFieldsInto(connection, customFields)
            val result = ArrayList<LeadFieldValueWithCustomField>()
            while (statement.step()) {
                // Only value is read as nullable. _id, leadLocalId and keySuffix are read with no
                // null check, so the query is expected to return them non-null.
                val rowId = statement.getLong(idIndex)
                val customFieldRemoteId = statement.getLong(customFieldRemoteIdIndex)
                val leadLocalId = statement.getLong(leadLocalIdIndex)
                val keySuffix = statement.getText(keySuffixIndex)
                val value = if (statement.isNull(valueIndex)) null else statement.getText(valueIndex)
                val fieldValue = LeadFieldValue(rowId, customFieldRemoteId, leadLocalId, keySuffix, value)
                // customField can be null. Entries start as null and keep that value unless
                // fetchCustomFieldsInto replaced them.
                val customField = customFields.get(statement.getLong(customFieldRemoteIdIndex))
                result.add(LeadFieldValueWithCustomField(fieldValue, customField))
            }
            return result
        } finally {
            // The statement is closed after both passes, including when fetchCustomFieldsInto
            // throws.
            statement.close()
        }
    }

    // Binds the id to the first five parameters and then the keys twice.
    private fun bindIdAndDuplicatedKeys(id: Long, keys: List<String>, keyCount: Int, statement: SQLiteStatement) {
        // The id fills positions 1 to 5, so the SQL needs 2 * keys.size + 5 placeholders in total.
        statement.bindLong(1, id)
        statement.bindLong(2, id)
        statement.bindLong(3, id)
        statement.bindLong(4, id)
        statement.bindLong(5, id)
        var index = 6
        for (key in keys) {
            statement.bindText(index, key)
            index++
        }
        // As in bindIdAndRepeatedKeys, the second run begins at keyCount + 6. Two keys fill 6 and
        // 7, then 8 and 9.
        var secondIndex = keyCount + 6
        for (key in keys) {
            statement.bindText(secondIndex, key)
            secondIndex++
        }
    }
}
