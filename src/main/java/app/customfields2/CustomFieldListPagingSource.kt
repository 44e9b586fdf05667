/*
 * Turns each page of custom-field rows that Room paging loads into CustomFieldsWithValue objects.
 * The LimitOffsetPagingSource base builds the page query with its limit and offset, then hands it
 * to convertRows. convertRows runs that query on a read-only connection taken from the DAO's
 * database and looks up every column position by name once per page. It then decodes each row
 * field by field, passing field-type, view-type and list columns to converters that the DAO owns.
 * The prepared statement is closed whether decoding finishes or throws.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import app.customfield.CustomFieldsWithValue
import app.customfield2.CustomField
import app.customfield2.CustomFieldType

/**
 * The query, database and table names go straight to the base class, which watches those tables to
 * decide when this source must be invalidated. dao is kept as a field because convertRows needs
 * its database handle and its type converters.
 */
class CustomFieldListPagingSource(
    query: RoomRawQuery,
    private val dao: CustomFieldDao4,
    db: RoomDatabase,
    tables: Array<String>
) :  LimitOffsetPagingSource<CustomFieldsWithValue>(query, db, *tables) {
    /**
     * Decodes every row of the page query into a list, in the order the statement steps through
     * them, so the query's own ORDER BY fixes item order within the page. A page with no rows
     * gives an empty list.
     */
    override suspend fun convertRows(
        limitOffsetQuery: RoomRawQuery,
        itemCount: Int
    ): List<CustomFieldsWithValue> {
        // isReadOnly is true and inTransaction is false, so the page is read on a reader
        // connection with no wrapping transaction. The connection comes from dao.__db, not from
        // the db constructor argument.
        return androidx.room.util.performSuspending(
            dao.__db,
            true,
            false
        ) { connection ->
            val _stmt: androidx.sqlite.SQLiteStatement = connection.prepare(limitOffsetQuery.sql)
            // Binds the page's arguments, including the limit and offset chosen by the base class,
            // to the prepared statement before the first step.
            limitOffsetQuery.getBindingFunction().invoke(_stmt)
            // From here on, the finally block owns the statement and closes it after a normal
            // return and after any exception thrown by the lookups or converters.
            try {
                // Positions are resolved by column name, so the SELECT may list its columns in any
                // order. It must still produce all 28 names read below, because
                // getColumnIndexOrThrow throws for a missing one and the whole page fails.
                val _columnIndexOfLocalId: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfRemoteId: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "remoteId")
                val _columnIndexOfIsAddVisible: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "isAddVisible")
                val _columnIndexOfDataType: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "dataType")
                val _columnIndexOfIsImportant: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "isImportant")
                val _columnIndexOfCustomFieldKey: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "customFieldKey")
                val _columnIndexOfName: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfOptions: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "options")
                val _columnIndexOfOrderNumber: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "orderNumber")
                val _columnIndexOfIsRequired: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "isRequired")
                val _columnIndexOfImportantStages: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "importantStages")
                val _columnIndexOfRequiredStages: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "requiredStages")
                val _columnIndexOfRequiredPipelinesWon: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "requiredPipelinesWon")
                val _columnIndexOfRequiredPipelinesLost: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "requiredPipelinesLost")
                val _columnIndexOfFormula: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "formula")
                val _columnIndexOfShowInAllPipelines: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "showInAllPipelines")
                val _columnIndexOfIsReadOnly: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "isReadOnly")
                val _columnIndexOfIsHidden: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "isHidden")
                val _columnIndexOfGroupId: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "groupId")
                val _columnIndexOfDescription: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfType: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfFieldValue: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "fieldValue")
                val _columnIndexOfUntilValue: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "untilValue")
                val _columnIndexOfCurrencyValue: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "currencyValue")
                val _columnIndexOfFormAddressValue: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "formAddressValue")
                val _columnIndexOfGroupName: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "groupName")
                val _columnIndexOfTotalFieldCount: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "totalFieldCount")
                val _columnIndexOfFilledFieldCount: kotlin.Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "filledFieldCount")
                val _result: MutableList<CustomFieldsWithValue> = mutableListOf<CustomFieldsWithValue>()
                // step returns true once per remaining row, and each true produces exactly one
                // item.
                while (_stmt.step()) {
                    val _item: CustomFieldsWithValue
                    // Nullable integer columns follow one pattern: isNull is checked first, so a
                    // SQL NULL becomes Kotlin null instead of being read as a number.
                    val _tmpLocalId: kotlin.Long?
                    if (_stmt.isNull(_columnIndexOfLocalId)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    }
                    val _tmpRemoteId: kotlin.Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    // isAddVisible has no null check and is treated as a non-null flag: 0 gives
                    // false and any other integer, for example 2, gives true.
                    val _tmpIsAddVisible: kotlin.Boolean
                    val _tmp: kotlin.Int = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                    _tmpIsAddVisible = _tmp != 0
                    // stringToFieldType is only reached for non-NULL text; a NULL dataType yields
                    // null without calling the converter.
                    val _tmpDataType: CustomFieldType?
                    if (_stmt.isNull(_columnIndexOfDataType)) {
                        _tmpDataType = null
                    } else {
                        _tmpDataType = this@CustomFieldListPagingSource.dao.stringToFieldType(_stmt.getText(_columnIndexOfDataType)
                        )
                    }
                    // isImportant is read the same way as isAddVisible, with no null check and any
                    // non-zero value meaning true.
                    val _tmpIsImportant: kotlin.Boolean
                    val _tmp_1: kotlin.Int = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                    _tmpIsImportant = _tmp_1 != 0
                    val _tmpCustomFieldKey: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfCustomFieldKey)) {
                        _tmpCustomFieldKey = null
                    } else {
                        _tmpCustomFieldKey = _stmt.getText(_columnIndexOfCustomFieldKey)
                    }
                    val _tmpName: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpOptions: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfOptions)) {
                        _tmpOptions = null
                    } else {
                        _tmpOptions = _stmt.getText(_columnIndexOfOptions)
                    }
                    // toInt keeps only the low 32 bits of the stored Long. A value in Int range
                    // such as 12 is unchanged, while 4294967297 would become 1.
                    val _tmpOrderNumber: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfOrderNumber)) {
                        _tmpOrderNumber = null
                    } else {
                        _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                    }
                    // isRequired has three states: NULL stays null, 0 becomes false and any
                    // non-zero value becomes true. showInAllPipelines, isReadOnly and isHidden use
                    // the same pattern below.
                    val _tmpIsRequired: kotlin.Boolean?
                    val _tmp_2: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfIsRequired)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                    }
                    _tmpIsRequired = _tmp_2?.let { it != 0 }
                    // The four stage and pipeline list columns are stored as text. Each is read as
                    // a nullable string and then parsed by the DAO's listConverter.
                    val _tmpImportantStages: List<kotlin.Long>?
                    val _tmp_3: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfImportantStages)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfImportantStages)
                    }
                    // parseLongList also receives null when the column is NULL, and whatever it
                    // returns for that case is stored in the item unchanged.
                    _tmpImportantStages = this@CustomFieldListPagingSource.dao.listConverter.parseLongList(_tmp_3)
                    val _tmpRequiredStages: List<kotlin.Long>?
                    val _tmp_4: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfRequiredStages)
                    }
                    _tmpRequiredStages = this@CustomFieldListPagingSource.dao.listConverter.parseLongList(_tmp_4)
                    val _tmpRequiredPipelinesWon: List<kotlin.Long>?
                    val _tmp_5: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                    }
                    _tmpRequiredPipelinesWon = this@CustomFieldListPagingSource.dao.listConverter.parseLongList(_tmp_5)
                    val _tmpRequiredPipelinesLost: List<kotlin.Long>?
                    val _tmp_6: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                    }
                    _tmpRequiredPipelinesLost = this@CustomFieldListPagingSource.dao.listConverter.parseLongList(_tmp_6)
                    val _tmpFormula: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfFormula)) {
                        _tmpFormula = null
                    } else {
                        _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                    }
                    val _tmpShowInAllPipelines: kotlin.Boolean?
                    val _tmp_7: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                    }
                    _tmpShowInAllPipelines = _tmp_7?.let { it != 0 }
                    val _tmpIsReadOnly: kotlin.Boolean?
                    val _tmp_8: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                        _tmp_8 = null
                    } else {
                        _tmp_8 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                    }
                    _tmpIsReadOnly = _tmp_8?.let { it != 0 }
                    val _tmpIsHidden: kotlin.Boolean?
                    val _tmp_9: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfIsHidden)) {
                        _tmp_9 = null
                    } else {
                        _tmp_9 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                    }
                    _tmpIsHidden = _tmp_9?.let { it != 0 }
                    val _tmpGroupId: kotlin.Long?
                    if (_stmt.isNull(_columnIndexOfGroupId)) {
                        _tmpGroupId = null
                    } else {
                        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    }
                    val _tmpDescription: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    // type is read with getText and no null check, then passed to
                    // stringToScopeType; the item requires its non-null FieldViewType result.
                    val _tmpType: CustomField.FieldViewType
                    _tmpType = this@CustomFieldListPagingSource.dao.stringToScopeType(_stmt.getText(_columnIndexOfType)
                    )
                    // fieldValue, untilValue, currencyValue, formAddressValue and groupName are
                    // copied as plain nullable strings with no conversion.
                    val _tmpFieldValue: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfFieldValue)) {
                        _tmpFieldValue = null
                    } else {
                        _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
                    }
                    val _tmpUntilValue: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfUntilValue)) {
                        _tmpUntilValue = null
                    } else {
                        _tmpUntilValue = _stmt.getText(_columnIndexOfUntilValue)
                    }
                    val _tmpCurrencyValue: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfCurrencyValue)) {
                        _tmpCurrencyValue = null
                    } else {
                        _tmpCurrencyValue = _stmt.getText(_columnIndexOfCurrencyValue)
                    }
                    val _tmpFormAddressValue: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfFormAddressValue)) {
                        _tmpFormAddressValue = null
                    } else {
                        _tmpFormAddressValue = _stmt.getText(_columnIndexOfFormAddressValue)
                    }
                    val _tmpGroupName: kotlin.String?
                    if (_stmt.isNull(_columnIndexOfGroupName)) {
                        _tmpGroupName = null
                    } else {
                        _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
                    }
                    // Both count columns are nullable and are narrowed from Long to Int the same
                    // way as orderNumber.
                    val _tmpTotalFieldCount: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfTotalFieldCount)) {
                        _tmpTotalFieldCount = null
                    } else {
                        _tmpTotalFieldCount = _stmt.getLong(_columnIndexOfTotalFieldCount).toInt()
                    }
                    val _tmpFilledFieldCount: kotlin.Int?
                    if (_stmt.isNull(_columnIndexOfFilledFieldCount)) {
                        _tmpFilledFieldCount = null
                    } else {
                        _tmpFilledFieldCount = _stmt.getLong(_columnIndexOfFilledFieldCount).toInt()
                    }
                    // Arguments are positional, so their order must match the
                    // CustomFieldsWithValue constructor. Here the view type comes before groupId
                    // and description, unlike the order in which the columns were read.
                    _item = CustomFieldsWithValue(_tmpLocalId, _tmpRemoteId, _tmpIsAddVisible, _tmpDataType, _tmpIsImportant, _tmpCustomFieldKey,
                        _tmpName, _tmpOptions, _tmpOrderNumber, _tmpIsRequired, _tmpImportantStages, _tmpRequiredStages, _tmpRequiredPipelinesWon,
                        _tmpRequiredPipelinesLost, _tmpFormula, _tmpShowInAllPipelines, _tmpIsReadOnly, _tmpIsHidden, _tmpType, _tmpGroupId,
                        _tmpDescription, _tmpFieldValue, _tmpUntilValue, _tmpCurrencyValue, _tmpFormAddressValue,
                        _tmpGroupName, _tmpTotalFieldCount, _tmpFilledFieldCount)
                    // Items are appended in step order, so the list mirrors the rows of the limit
                    // and offset window.
                    _result.add(_item)
                }
                // The filled list is the value of the block, and performSuspending returns it as
                // the page content.
                _result
            } finally {
                // Releases the prepared statement on every exit path from the try block.
                _stmt.close()
            }
        }
    }
}
