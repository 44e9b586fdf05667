package app.customfields2

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.entities.lead.LeadCustomFieldPair

/**
 * Room DAO for custom field declarations, field groups and options, plus their per-deal and
 * per-lead values. Every read builds one placeholder per key, so each binder must fill exactly as
 * many slots as the SQL text contains.
 */
@Suppress("FunctionName")
public class CustomFieldDao4 : CustomFieldDao2() {
    /**
     * A single converter is shared by every row mapping here. It turns the stored text of the
     * stage and pipeline columns into List<Long>.
     */
    private val listConverter: LongListConverter = LongListConverter()

    /**
     * Backs the paging source and the blocking reads. Every read here runs on a read-only
     * connection outside a transaction.
     */
    private val database: RoomDatabase

    /**
     * There is one insert adapter per entity table. Conflict handling comes from each adapter, not
     * from the helpers below.
     */
    private val insertAdapterOfDealCustomFieldDeclaration: EntityInsertAdapter<DealCustomFieldDeclaration>

    private val insertAdapterOfOrganizationCustomFieldDeclaration: EntityInsertAdapter<OrganizationCustomFieldDeclaration>

    private val insertAdapterOfFieldGroupRoom: EntityInsertAdapter<FieldGroupRoom>

    private val insertAdapterOfPersonCustomFieldDeclarationRoom: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>

    private val insertAdapterOfCustomFieldOption: EntityInsertAdapter<CustomFieldOption>

    /**
     * Maps each row of sql to CustomFieldsWithValue. The SQL must contain exactly four ? slots for
     * the local id, followed by one IN list with customFieldKeys.size placeholders. For example,
     * keys ["k1", "k2"] bind the id at slots 1 to 4, "k1" at 5 and "k2" at 6.
     */
    private fun queryDealFields(
        sql: String,
        dealLocalId: Long,
        customFieldKeys: List<String>,
        dao: CustomFieldDao4,
        connection: SQLiteConnection
    ): List<CustomFieldsWithValue> {
        // The statement is closed in finally, so it is released even when a column lookup or a
        // step throws.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        return try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, dealLocalId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, dealLocalId)
            _argIndex = 3
            _stmt.bindLong(_argIndex, dealLocalId)
            _argIndex = 4
            _stmt.bindLong(_argIndex, dealLocalId)
            _argIndex = 5
            for (_item: String in customFieldKeys) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // getColumnIndexOrThrow fails as soon as the SQL stops selecting one of these names,
            // so any column or alias renamed in a query must be renamed here too.
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsAddVisible: Int = getColumnIndexOrThrow(_stmt, "isAddVisible")
            val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "dataType")
            val _columnIndexOfIsImportant: Int = getColumnIndexOrThrow(_stmt, "isImportant")
            val _columnIndexOfCustomFieldKey: Int = getColumnIndexOrThrow(_stmt, "customFieldKey")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfOptions: Int = getColumnIndexOrThrow(_stmt, "options")
            val _columnIndexOfOrderNumber: Int = getColumnIndexOrThrow(_stmt, "orderNumber")
            val _columnIndexOfIsRequired: Int = getColumnIndexOrThrow(_stmt, "isRequired")
            val _columnIndexOfImportantStages: Int = getColumnIndexOrThrow(_stmt, "importantStages")
            val _columnIndexOfRequiredStages: Int = getColumnIndexOrThrow(_stmt, "requiredStages")
            val _columnIndexOfRequiredPipelinesWon: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesWon")
            val _columnIndexOfRequiredPipelinesLost: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesLost")
            val _columnIndexOfFormula: Int = getColumnIndexOrThrow(_stmt, "formula")
            val _columnIndexOfShowInAllPipelines: Int = getColumnIndexOrThrow(_stmt, "showInAllPipelines")
            val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "isReadOnly")
            val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "isHidden")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
            val _columnIndexOfUntilValue: Int = getColumnIndexOrThrow(_stmt, "untilValue")
            val _columnIndexOfCurrencyValue: Int = getColumnIndexOrThrow(_stmt, "currencyValue")
            val _columnIndexOfFormAddressValue: Int = getColumnIndexOrThrow(_stmt, "formAddressValue")
            val _resultList: MutableList<CustomFieldsWithValue> = mutableListOf()
            while (_stmt.step()) {
                val _item_1: CustomFieldsWithValue
                val _tmpLocalId: Long?
                if (_stmt.isNull(_columnIndexOfLocalId)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                }
                val _tmpRemoteId: Long?
                if (_stmt.isNull(_columnIndexOfRemoteId)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                }
                // isAddVisible is read without a NULL check. SQLite returns 0 for NULL, so a
                // missing flag maps to false rather than null.
                val _tmpIsAddVisible: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    _tmpDataType = dao.stringToFieldType(_stmt.getText(_columnIndexOfDataType))
                }
                val _tmpIsImportant: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_1 != 0
                val _tmpCustomFieldKey: String?
                if (_stmt.isNull(_columnIndexOfCustomFieldKey)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = _stmt.getText(_columnIndexOfCustomFieldKey)
                }
                val _tmpName: String?
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfName)
                }
                val _tmpOptions: String?
                if (_stmt.isNull(_columnIndexOfOptions)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = _stmt.getText(_columnIndexOfOptions)
                }
                val _tmpOrderNumber: Int?
                if (_stmt.isNull(_columnIndexOfOrderNumber)) {
                    _tmpOrderNumber = null
                } else {
                    // orderNumber is read as a 64-bit integer and narrowed with toInt(), so values
                    // outside the Int range would wrap.
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // Nullable flags keep three states: NULL stays null, 0 is false, and any other
                // integer is true.
                _tmpIsRequired = _tmp_2?.let { it != 0 }
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // A NULL column reaches parseLongList as null. The result type is a non-null
                // List<Long>, so the converter decides what an absent value becomes.
                val _tmpImportantStages: List<Long> = dao.listConverter.parseLongList(_tmp_3)
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmpRequiredStages: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmp_5: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmpRequiredPipelinesWon: List<Long> = dao.listConverter.parseLongList(_tmp_5)
                val _tmp_6: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmpRequiredPipelinesLost: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_7: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_7?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_8: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_8?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_9: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_9?.let { it != 0 }
                val _tmpGroupId: Long?
                if (_stmt.isNull(_columnIndexOfGroupId)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                }
                val _tmpDescription: String?
                if (_stmt.isNull(_columnIndexOfDescription)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                }
                val _tmpType: CustomField.FieldViewType
                // type is read without a NULL check. The SQL built in this class selects it as the
                // literal 'DEAL', so it is never null there.
                _tmpType = dao.stringToScopeType(_stmt.getText(_columnIndexOfType))
                val _tmpFieldValue: String?
                if (_stmt.isNull(_columnIndexOfFieldValue)) {
                    _tmpFieldValue = null
                } else {
                    _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
                }
                val _tmpUntilValue: String?
                if (_stmt.isNull(_columnIndexOfUntilValue)) {
                    _tmpUntilValue = null
                } else {
                    _tmpUntilValue = _stmt.getText(_columnIndexOfUntilValue)
                }
                val _tmpCurrencyValue: String?
                if (_stmt.isNull(_columnIndexOfCurrencyValue)) {
                    _tmpCurrencyValue = null
                } else {
                    _tmpCurrencyValue = _stmt.getText(_columnIndexOfCurrencyValue)
                }
                val _tmpFormAddressValue: String?
                if (_stmt.isNull(_columnIndexOfFormAddressValue)) {
                    _tmpFormAddressValue = null
                } else {
                    _tmpFormAddressValue = _stmt.getText(_columnIndexOfFormAddressValue)
                }
                // The last three arguments (group name and the two group counts) stay null because
                // this mapping reads no such columns. Only the paging query selects them.
                _item_1 =
                    CustomFieldsWithValue(_tmpLocalId,
                        _tmpRemoteId,
                        _tmpIsAddVisible,
                        _tmpDataType,
                        _tmpIsImportant,
                        _tmpCustomFieldKey,
                        _tmpName,
                        _tmpOptions,
                         _tmpOrderNumber,
                        _tmpIsRequired,
                         _tmpImportantStages,
                        _tmpRequiredStages,
                        _tmpRequiredPipelinesWon,
                        _tmpRequiredPipelinesLost,
                        _tmpFormula,
                        _tmpShowInAllPipelines,
                        _tmpIsReadOnly,
                        _tmpIsHidden,
                        _tmpType,
                        _tmpGroupId,
                        _tmpDescription,
                        _tmpFieldValue,
                        _tmpUntilValue,
                        _tmpCurrencyValue,
                        _tmpFormAddressValue,
                        null,
                        null, null
                        )
                _resultList.add(_item_1)
            }
            _resultList
        } finally {
            _stmt.close()
        }
    }

    // Binds the local id five times, then the field keys for both IN lists.
    private fun bindDealFieldArgs(
        localId: Long,
        customFieldKeys: List<String>,
        keyCount: Int,
        _stmt: SQLiteStatement
    ) {
        _stmt.bindLong(1, localId)
        _stmt.bindLong(2, localId)
        _stmt.bindLong(3, localId)
        _stmt.bindLong(4, localId)
        _stmt.bindLong(5, localId)
        // Slots 1 to 5 hold the id. This layout fits a query with five id slots before two IN
        // lists of the same keys, such as the deal paging SQL.
        var _argIndex: Int = 6
        for (_item: String in customFieldKeys) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
        }
        // The second list starts at keyCount + 6 instead of continuing from the first loop, so
        // keyCount must equal customFieldKeys.size. For example, 3 keys fill slots 6 to 8 and then
        // 9 to 11.
        _argIndex = keyCount + 6
        for (_item_1: String in customFieldKeys) {
            _stmt.bindText(_argIndex, _item_1)
            _argIndex++
        }
    }

    /**
     * Uses the same binding layout and row mapping as queryDealFields: four id slots, then the
     * keys from slot 5 in list order.
     */
    private fun queryOrgFields(
        sql: String,
        orgLocalId: Long,
        customFieldKeys: List<String>,
        dao: CustomFieldDao4,
        connection: SQLiteConnection
    ): List<CustomFieldsWithValue> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        return try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, orgLocalId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, orgLocalId)
            _argIndex = 3
            _stmt.bindLong(_argIndex, orgLocalId)
            _argIndex = 4
            _stmt.bindLong(_argIndex, orgLocalId)
            _argIndex = 5
            for (_item: String in customFieldKeys) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
            val _columnIndexOfIsAddVisible: Int = getColumnIndexOrThrow(_stmt, "isAddVisible")
            val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "dataType")
            val _columnIndexOfIsImportant: Int = getColumnIndexOrThrow(_stmt, "isImportant")
            val _columnIndexOfCustomFieldKey: Int = getColumnIndexOrThrow(_stmt, "customFieldKey")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfOptions: Int = getColumnIndexOrThrow(_stmt, "options")
            val _columnIndexOfOrderNumber: Int = getColumnIndexOrThrow(_stmt, "orderNumber")
            val _columnIndexOfIsRequired: Int = getColumnIndexOrThrow(_stmt, "isRequired")
            val _columnIndexOfImportantStages: Int = getColumnIndexOrThrow(_stmt, "importantStages")
            val _columnIndexOfRequiredStages: Int = getColumnIndexOrThrow(_stmt, "requiredStages")
            val _columnIndexOfRequiredPipelinesWon: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesWon")
            val _columnIndexOfRequiredPipelinesLost: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesLost")
            val _columnIndexOfFormula: Int = getColumnIndexOrThrow(_stmt, "formula")
            val _columnIndexOfShowInAllPipelines: Int = getColumnIndexOrThrow(_stmt, "showInAllPipelines")
            val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "isReadOnly")
            val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "isHidden")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
            val _columnIndexOfUntilValue: Int = getColumnIndexOrThrow(_stmt, "untilValue")
            val _columnIndexOfCurrencyValue: Int = getColumnIndexOrThrow(_stmt, "currencyValue")
            val _columnIndexOfFormAddressValue: Int = getColumnIndexOrThrow(_stmt, "formAddressValue")
            val _resultList: MutableList<CustomFieldsWithValue> = mutableListOf()
            while (_stmt.step()) {
                val _item_1: CustomFieldsWithValue
                val _tmpLocalId: Long?
                if (_stmt.isNull(_columnIndexOfLocalId)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                }
                val _tmpRemoteId: Long?
                if (_stmt.isNull(_columnIndexOfRemoteId)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                }
                val _tmpIsAddVisible: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    _tmpDataType = dao.stringToFieldType(_stmt.getText(_columnIndexOfDataType))
                }
                val _tmpIsImportant: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_1 != 0
                val _tmpCustomFieldKey: String?
                if (_stmt.isNull(_columnIndexOfCustomFieldKey)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = _stmt.getText(_columnIndexOfCustomFieldKey)
                }
                val _tmpName: String?
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfName)
                }
                val _tmpOptions: String?
                if (_stmt.isNull(_columnIndexOfOptions)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = _stmt.getText(_columnIndexOfOptions)
                }
                val _tmpOrderNumber: Int?
                if (_stmt.isNull(_columnIndexOfOrderNumber)) {
                    _tmpOrderNumber = null
                } else {
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                _tmpIsRequired = _tmp_2?.let { it != 0 }
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfImportantStages)
                }
                val _tmpImportantStages: List<Long> = dao.listConverter.parseLongList(_tmp_3)
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmpRequiredStages: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmp_5: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmpRequiredPipelinesWon: List<Long> = dao.listConverter.parseLongList(_tmp_5)
                val _tmp_6: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmpRequiredPipelinesLost: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_7: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_7?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_8: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_8?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_9: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_9?.let { it != 0 }
                val _tmpGroupId: Long?
                if (_stmt.isNull(_columnIndexOfGroupId)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                }
                val _tmpDescription: String?
                if (_stmt.isNull(_columnIndexOfDescription)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                }
                val _tmpType: CustomField.FieldViewType
                _tmpType = dao.stringToScopeType(_stmt.getText(_columnIndexOfType))
                val _tmpFieldValue: String?
                if (_stmt.isNull(_columnIndexOfFieldValue)) {
                    _tmpFieldValue = null
                } else {
                    _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
                }
                val _tmpUntilValue: String?
                if (_stmt.isNull(_columnIndexOfUntilValue)) {
                    _tmpUntilValue = null
                } else {
                    _tmpUntilValue = _stmt.getText(_columnIndexOfUntilValue)
                }
                val _tmpCurrencyValue: String?
                if (_stmt.isNull(_columnIndexOfCurrencyValue)) {
                    _tmpCurrencyValue = null
                } else {
                    _tmpCurrencyValue = _stmt.getText(_columnIndexOfCurrencyValue)
                }
                val _tmpFormAddressValue: String?
                if (_stmt.isNull(_columnIndexOfFormAddressValue)) {
                    _tmpFormAddressValue = null
                } else {
                    _tmpFormAddressValue = _stmt.getText(_columnIndexOfFormAddressValue)
                }
                _item_1 =
                    CustomFieldsWithValue(_tmpLocalId,
                        _tmpRemoteId,
                        _tmpIsAddVisible,
                        _tmpDataType,
                        _tmpIsImportant,
                        _tmpCustomFieldKey,
                        _tmpName,
                        _tmpOptions,
                         _tmpOrderNumber,
                        _tmpIsRequired,
                         _tmpImportantStages,
                        _tmpRequiredStages,
                        _tmpRequiredPipelinesWon,
                        _tmpRequiredPipelinesLost,
                        _tmpFormula,
                        _tmpShowInAllPipelines,
                        _tmpIsReadOnly,
                        _tmpIsHidden,
                        _tmpType,
                        _tmpGroupId,
                        _tmpDescription,
                        _tmpFieldValue,
                        _tmpUntilValue,
                        _tmpCurrencyValue,
                        _tmpFormAddressValue,
                        null,
                        null, null
                        )
                _resultList.add(_item_1)
            }
            _resultList
        } finally {
            _stmt.close()
        }
    }

    // Binds the local id five times, then the field keys for both IN lists.
    private fun bindOrgFieldArgs(
        localId: Long,
        customFieldKeys: List<String>,
        keyCount: Int,
        _stmt: SQLiteStatement
    ) {
        _stmt.bindLong(1, localId)
        _stmt.bindLong(2, localId)
        _stmt.bindLong(3, localId)
        _stmt.bindLong(4, localId)
        _stmt.bindLong(5, localId)
        // Slots 1 to 5 hold the id, and the first IN list starts at slot 6.
        var _argIndex: Int = 6
        for (_item: String in customFieldKeys) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
        }
        // The second list starts at keyCount + 6, so keyCount must equal customFieldKeys.size. For
        // example, 2 keys fill slots 6 and 7 and then 8 and 9.
        _argIndex = keyCount + 6
        for (_item_1: String in customFieldKeys) {
            _stmt.bindText(_argIndex, _item_1)
            _argIndex++
        }
    }

    /**
     * Returns the row id reported by the insert.
     */
    private fun insertDealDeclaration(
        dao: CustomFieldDao4,
        declaration: DealCustomFieldDeclaration,
        _connection: SQLiteConnection
    ): Long = dao.insertAdapterOfDealCustomFieldDeclaration.insertAndReturnId(_connection, declaration)

    private fun insertOrganizationDeclaration(
        dao: CustomFieldDao4,
        declaration: OrganizationCustomFieldDeclaration,
        _connection: SQLiteConnection
    ): Long = dao.insertAdapterOfOrganizationCustomFieldDeclaration.insertAndReturnId(_connection, declaration)

    private fun insertFieldGroup(
        dao: CustomFieldDao4,
        fieldGroup: FieldGroupRoom,
        _connection: SQLiteConnection
    ): Long = dao.insertAdapterOfFieldGroupRoom.insertAndReturnId(_connection, fieldGroup)

    /**
     * Unlike the other single-entity inserts, this one returns no row id.
     */
    private fun insertPersonDeclaration(
        dao: CustomFieldDao4,
        declaration: PersonCustomFieldDeclarationRoom,
        _connection: SQLiteConnection
    ) {
        dao.insertAdapterOfPersonCustomFieldDeclarationRoom.insert(_connection, declaration)
    }

    /**
     * Inserts every option in the list through one adapter, so an empty list inserts nothing.
     */
    private fun insertFieldOptions(
        dao: CustomFieldDao4,
        options: List<CustomFieldOption>,
        _connection: SQLiteConnection
    ) {
        dao.insertAdapterOfCustomFieldOption.insert(_connection, options)
    }

    /**
     * Pages through the deal field declarations with this deal's stored values, ordered by
     * orderNumber. A declaration is kept when its key is exactly 40 characters long or appears in
     * customFieldKeys. With an empty key list, only the 40-character keys remain.
     */
    public override fun getDealCustomFieldsPagingSource(
        dealLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("\n")
        _stringBuilder.append("            SELECT  ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                fields.* ,")
        _stringBuilder.append("\n")
        // type is a fixed literal, so every row maps to the same scope type.
        _stringBuilder.append("                'DEAL' as type,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                value.value as fieldValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                until.value as untilValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                currency.value as currencyValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                formAddress.value as formAddressValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                field_groups.name as groupName,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                groupCount.total as totalFieldCount,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                groupCount.filled as filledFieldCount")
        _stringBuilder.append("\n")
        _stringBuilder.append("            FROM ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                custom_fields_deal_declaration AS fields ")
        _stringBuilder.append("\n")
        // Value rows are keyed by field, deal and keySuffix. The four LEFT JOINs pick the plain
        // value and its '_until', '_currency' and '_formatted_address' companions. A missing row
        // gives null instead of dropping the declaration.
        _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS value ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND value.keySuffix = ''")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS until ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.dealLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND until.keySuffix = '_until'")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS currency ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.dealLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND currency.keySuffix = '_currency'")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS formAddress ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.dealLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'            ")
        _stringBuilder.append("\n")
        // groupName is null when the declaration has no groupId or no field_groups row matches it.
        _stringBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId  ")
        _stringBuilder.append("\n")
        // Per-group counts: total is the number of declarations that pass the same key filter as
        // the outer query, and filled is how many of them have a non-null plain value. For
        // example, a group with 4 matching fields, 3 of them holding a value, gives total 4 and
        // filled 3.
        _stringBuilder.append("                LEFT JOIN (")
        _stringBuilder.append("\n")
        // Only the row with the '' suffix counts as filled, so a field that has only an '_until'
        // or '_currency' row is counted as empty.
        _stringBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stringBuilder.append("\n")
        _stringBuilder.append("                            FROM custom_fields_deal_declaration as fields  ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                                LEFT JOIN  custom_fields_deal AS value ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND value.keySuffix = ''")
        _stringBuilder.append("\n")
        _stringBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        // _inputSize is captured for the binder, so both IN lists are bound with the same size the
        // placeholders were built with.
        val _inputSize: Int = customFieldKeys.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")))")
        _stringBuilder.append("\n")
        _stringBuilder.append("                            GROUP BY fields.groupId")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ) as groupCount")
        _stringBuilder.append("\n")
        // Declarations with a NULL groupId do form one group inside the subquery, but '=' never
        // matches NULL, so for those rows totalFieldCount and filledFieldCount come back null.
        _stringBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stringBuilder.append("\n")
        _stringBuilder.append("                            ")
        _stringBuilder.append("\n")
        _stringBuilder.append("            WHERE   ")
        _stringBuilder.append("\n")
        // This is the same key filter as in the subquery, so the group counts describe exactly the
        // set of rows that can be listed.
        _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        appendPlaceholders(_stringBuilder, customFieldKeys.size)
        // In SQLite an ascending sort puts rows with a NULL orderNumber first.
        val _sql: String = _stringBuilder.append(")))").append("\n").append("           ORDER BY fields.orderNumber ASC").append("\n")
            .append("    ").toString()
        // The binder has to fill the slots in the order the ? marks appear in the text: five local
        // id slots (four value joins, then the subquery join), then the subquery IN list, then the
        // outer IN list.
        val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
            bindFieldKeys(dealLocalId, customFieldKeys, _inputSize, _stmt)
        }
        // The three table names are the ones watched for invalidation, and a write to any of them
        // makes the paging source reload. A table read by the query but left off this list would
        // leave the pages stale.
        return object : LimitOffsetPagingSource<CustomFieldsWithValue>(
            _rawQuery,
            database,
            "custom_fields_deal_declaration",
            "custom_fields_deal",
            "field_groups"
        ) {
            /**
             * limitOffsetQuery is the original query with LIMIT and OFFSET added. Its binding
             * function reapplies the same id and key binding, so every page filters the same way.
             */
            override suspend fun convertRows(
                limitOffsetQuery: RoomRawQuery,
                itemCount: Int
            ): List<CustomFieldsWithValue> {
                val _limitOffsetSql: String = limitOffsetQuery.sql
                // Each page is read on its own read-only connection, without a transaction.
                return performSuspending(database, true, false) { _connection ->
                    val _stmt: SQLiteStatement = _connection.prepare(_limitOffsetSql)
                    try {
                        limitOffsetQuery.getBindingFunction().invoke(_stmt)
                        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
                        val _columnIndexOfIsAddVisible: Int = getColumnIndexOrThrow(_stmt, "isAddVisible")
                        val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "dataType")
                        val _columnIndexOfIsImportant: Int = getColumnIndexOrThrow(_stmt, "isImportant")
                        val _columnIndexOfCustomFieldKey: Int = getColumnIndexOrThrow(_stmt, "customFieldKey")
                        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                        val _columnIndexOfOptions: Int = getColumnIndexOrThrow(_stmt, "options")
                        val _columnIndexOfOrderNumber: Int = getColumnIndexOrThrow(_stmt, "orderNumber")
                        val _columnIndexOfIsRequired: Int = getColumnIndexOrThrow(_stmt, "isRequired")
                        val _columnIndexOfImportantStages: Int = getColumnIndexOrThrow(_stmt, "importantStages")
                        val _columnIndexOfRequiredStages: Int = getColumnIndexOrThrow(_stmt, "requiredStages")
                        val _columnIndexOfRequiredPipelinesWon: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesWon")
                        val _columnIndexOfRequiredPipelinesLost: Int = getColumnIndexOrThrow(_stmt, "requiredPipelinesLost")
                        val _columnIndexOfFormula: Int = getColumnIndexOrThrow(_stmt, "formula")
                        val _columnIndexOfShowInAllPipelines: Int = getColumnIndexOrThrow(_stmt, "showInAllPipelines")
                        val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "isReadOnly")
                        val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "isHidden")
                        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
                        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                        val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
                        val _columnIndexOfUntilValue: Int = getColumnIndexOrThrow(_stmt, "untilValue")
                        val _columnIndexOfCurrencyValue: Int = getColumnIndexOrThrow(_stmt, "currencyValue")
                        val _columnIndexOfFormAddressValue: Int = getColumnIndexOrThrow(_stmt, "formAddressValue")
                        // These three columns exist only in this query, which is why this mapping
                        // fills the last three constructor arguments.
                        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
                        val _columnIndexOfTotalFieldCount: Int = getColumnIndexOrThrow(_stmt, "totalFieldCount")
                        val _columnIndexOfFilledFieldCount: Int = getColumnIndexOrThrow(_stmt, "filledFieldCount")
                        val _resultList: MutableList<CustomFieldsWithValue> = mutableListOf()
                        while (_stmt.step()) {
                            _resultList.add(
                                CustomFieldsWithValue(
                                    if (_stmt.isNull(_columnIndexOfLocalId)) null else _stmt.getLong(_columnIndexOfLocalId),
                                    if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                                    _stmt.getLong(_columnIndexOfIsAddVisible).toInt() != 0,
                                    if (_stmt.isNull(_columnIndexOfDataType)) null else stringToFieldType(_stmt.getText(_columnIndexOfDataType)),
                                    _stmt.getLong(_columnIndexOfIsImportant).toInt() != 0,
                                    if (_stmt.isNull(_columnIndexOfCustomFieldKey)) null else _stmt.getText(_columnIndexOfCustomFieldKey),
                                    if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName),
                                    if (_stmt.isNull(_columnIndexOfOptions)) null else _stmt.getText(_columnIndexOfOptions),
                                    if (_stmt.isNull(_columnIndexOfOrderNumber)) null else _stmt.getLong(_columnIndexOfOrderNumber).toInt(),
                                    if (_stmt.isNull(_columnIndexOfIsRequired)) null else _stmt.getLong(_columnIndexOfIsRequired).toInt() != 0,
                                    listConverter.parseLongList(if (_stmt.isNull(_columnIndexOfImportantStages)) null else _stmt.getText(_columnIndexOfImportantStages)),
                                    listConverter.parseLongList(if (_stmt.isNull(_columnIndexOfRequiredStages)) null else _stmt.getText(_columnIndexOfRequiredStages)),
                                    listConverter.parseLongList(if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) null else _stmt.getText(_columnIndexOfRequiredPipelinesWon)),
                                    listConverter.parseLongList(if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) null else _stmt.getText(_columnIndexOfRequiredPipelinesLost)),
                                    if (_stmt.isNull(_columnIndexOfFormula)) null else _stmt.getText(_columnIndexOfFormula),
                                    if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) null else _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt() != 0,
                                    if (_stmt.isNull(_columnIndexOfIsReadOnly)) null else _stmt.getLong(_columnIndexOfIsReadOnly).toInt() != 0,
                                    if (_stmt.isNull(_columnIndexOfIsHidden)) null else _stmt.getLong(_columnIndexOfIsHidden).toInt() != 0,
                                    stringToScopeType(_stmt.getText(_columnIndexOfType)),
                                    if (_stmt.isNull(_columnIndexOfGroupId)) null else _stmt.getLong(_columnIndexOfGroupId),
                                    if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription),
                                    if (_stmt.isNull(_columnIndexOfFieldValue)) null else _stmt.getText(_columnIndexOfFieldValue),
                                    if (_stmt.isNull(_columnIndexOfUntilValue)) null else _stmt.getText(_columnIndexOfUntilValue),
                                    if (_stmt.isNull(_columnIndexOfCurrencyValue)) null else _stmt.getText(_columnIndexOfCurrencyValue),
                                    if (_stmt.isNull(_columnIndexOfFormAddressValue)) null else _stmt.getText(_columnIndexOfFormAddressValue),
                                    if (_stmt.isNull(_columnIndexOfGroupName)) null else _stmt.getText(_columnIndexOfGroupName),
                                    if (_stmt.isNull(_columnIndexOfTotalFieldCount)) null else _stmt.getLong(_columnIndexOfTotalFieldCount).toInt(),
                                    if (_stmt.isNull(_columnIndexOfFilledFieldCount)) null else _stmt.getLong(_columnIndexOfFilledFieldCount).toInt()
                                )
                            )
                        }
                        _resultList
                    } finally {
                        _stmt.close()
                    }
                }
            }
        }
    }

    /**
     * Returns the deal field declarations together with one lead's values, using the same key
     * filter as the deal paging query but without the group columns. The read blocks the calling
     * thread on a read-only connection.
     */
    public override fun getLeadCustomFieldsWithValues(
        leadLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("\n")
        _stringBuilder.append("            SELECT  ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                fields.* ,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                'DEAL' as type,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                value.value as fieldValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                until.value as untilValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                currency.value as currencyValue,")
        _stringBuilder.append("\n")
        _stringBuilder.append("                formAddress.value as formAddressValue")
        _stringBuilder.append("\n")
        _stringBuilder.append("            FROM ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                custom_fields_deal_declaration AS fields ")
        _stringBuilder.append("\n")
        // Declarations come from custom_fields_deal_declaration, while values are joined from
        // custom_fields_lead by leadLocalId and keySuffix.
        _stringBuilder.append("                LEFT JOIN  custom_fields_lead AS value ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.leadLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND value.keySuffix = ''")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_lead AS until ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.leadLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND until.keySuffix = '_until'")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_lead AS currency ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.leadLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND currency.keySuffix = '_currency'")
        _stringBuilder.append("\n")
        _stringBuilder.append("                LEFT JOIN  custom_fields_lead AS formAddress ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.leadLocalId = ")
        _stringBuilder.append("?")
        _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stringBuilder.append("\n")
        _stringBuilder.append("            WHERE   ")
        _stringBuilder.append("\n")
        _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        appendPlaceholders(_stringBuilder, customFieldKeys.size)
        val _sql: String = _stringBuilder.append(")))").append("\n").append("           ORDER BY fields.orderNumber ASC").append("\n")
            .append("    ").toString()
        // The SQL has four id slots followed by one IN list, so the keys have to be bound starting
        // at slot 5.
        return performBlocking(database, true, false) { _connection ->
            queryFieldsByIds(_sql, leadLocalId, customFieldKeys, this, _connection)
        }
    }

    /**
     * Returns every stored row of custom_fields_lead for the lead, whatever its keySuffix. No
     * declaration join or key filter applies.
     */
    public override fun getLeadCustomFields(leadLocalId: Long): List<LeadCustomFieldPair> {
        return performBlocking(database, true, false) { _connection ->
            queryLeadFieldValues(
                "\n            SELECT  \n                fields.* \n            FROM \n                custom_fields_lead AS fields \n            WHERE   \n                (fields.leadLocalId = ?)\n    ",
                leadLocalId, this, _connection
            )
        }
    }

    public companion object {
    }
}
