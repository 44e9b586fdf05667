package app.customfields2

import app.customfield.AddressCustomFieldDeclaration
import app.customfield.FieldKeyName
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import com.jalvolor.room.LongListConverter
import androidx.sqlite.SQLiteConnection

import androidx.room.util.getColumnIndexOrThrow
/**
 * Maps query rows to custom field declarations. Each helper looks up column positions by name
 * once, builds one object per row in the order the query returns them, and closes the cursor on
 * every exit, including when a conversion throws.
 */
class CustomFieldDao4 : CustomFieldDao2() {
    /**
     * Shared by every mapping helper to turn the stored stage and pipeline id text into
     * List<Long>.
     */
    private val listConverter = LongListConverter()
    private lateinit var database: RoomDatabase
    private lateinit var insertionAdapter: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>

    /**
     * Runs the given SQL with no bound arguments and maps each row to an
     * AddressCustomFieldDeclaration. The query must return all twenty-one columns looked up below,
     * including type.
     */
    private fun queryCustomFields2(sql: String, dao: CustomFieldDao4, connection: SQLiteConnection): List<AddressCustomFieldDeclaration> {
        val cursor = connection.prepare(sql)
        try {
            // Positions are looked up once, before the loop, and reused for every row. Renaming a
            // column in the query or entity means changing the name string here as well.
            val localIdIdx = getColumnIndexOrThrow(cursor, "localId")
            val remoteIdIdx = getColumnIndexOrThrow(cursor, "remoteId")
            val isAddVisibleIdx = getColumnIndexOrThrow(cursor, "isAddVisible")
            val dataTypeIdx = getColumnIndexOrThrow(cursor, "dataType")
            val isImportantIdx = getColumnIndexOrThrow(cursor, "isImportant")
            val customFieldKeyIdx = getColumnIndexOrThrow(cursor, "customFieldKey")
            val nameIdx = getColumnIndexOrThrow(cursor, "name")
            val optionsIdx = getColumnIndexOrThrow(cursor, "options")
            val orderNumberIdx = getColumnIndexOrThrow(cursor, "orderNumber")
            val isRequiredIdx = getColumnIndexOrThrow(cursor, "isRequired")
            val importantStagesIdx = getColumnIndexOrThrow(cursor, "importantStages")
            val requiredStagesIdx = getColumnIndexOrThrow(cursor, "requiredStages")
            val requiredPipelinesWonIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesWon")
            val requiredPipelinesLostIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesLost")
            val formulaIdx = getColumnIndexOrThrow(cursor, "formula")
            val showInAllPipelinesIdx = getColumnIndexOrThrow(cursor, "showInAllPipelines")
            val isReadOnlyIdx = getColumnIndexOrThrow(cursor, "isReadOnly")
            val isHiddenIdx = getColumnIndexOrThrow(cursor, "isHidden")
            val groupIdIdx = getColumnIndexOrThrow(cursor, "groupId")
            val descriptionIdx = getColumnIndexOrThrow(cursor, "description")
            val typeIdx = getColumnIndexOrThrow(cursor, "type")
            // Stays empty when the query matches no rows. Callers get an empty list, never null.
            val _result = mutableListOf<AddressCustomFieldDeclaration>()
            while (cursor.step()) {
                val _item: AddressCustomFieldDeclaration
                val _tmpLocalId: Long?
                if (cursor.isNull(localIdIdx)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = cursor.getLong(localIdIdx)
                }
                val _tmpRemoteId: Long?
                if (cursor.isNull(remoteIdIdx)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = cursor.getLong(remoteIdIdx)
                }
                val _tmpIsAddVisible: Boolean
                // The stored value is narrowed to Int before the zero test, so only its low 32
                // bits decide the result. 1 reads as true, but 4294967296 (2^32) narrows to 0 and
                // reads as false. There is no NULL check, so this column is treated as always
                // present.
                val _tmp: Int = cursor.getLong(isAddVisibleIdx).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (cursor.isNull(dataTypeIdx)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String
                    _tmp_1 = cursor.getText(dataTypeIdx)
                    // Only non-NULL text reaches the converter. A NULL dataType gives a null
                    // CustomFieldType without calling stringToFieldType.
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = cursor.getLong(isImportantIdx).toInt()
                _tmpIsImportant = _tmp_2 != 0
                val _tmpCustomFieldKey: String?
                if (cursor.isNull(customFieldKeyIdx)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = cursor.getText(customFieldKeyIdx)
                }
                val _tmpName: String?
                if (cursor.isNull(nameIdx)) {
                    _tmpName = null
                } else {
                    _tmpName = cursor.getText(nameIdx)
                }
                val _tmpOptions: String?
                if (cursor.isNull(optionsIdx)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = cursor.getText(optionsIdx)
                }
                val _tmpOrderNumber: Int?
                if (cursor.isNull(orderNumberIdx)) {
                    _tmpOrderNumber = null
                } else {
                    // The stored Long is narrowed to Int, so values outside the Int range wrap
                    // around. For example, 2147483648 becomes -2147483648, which would put the
                    // field at the wrong end of any ordering.
                    _tmpOrderNumber = cursor.getLong(orderNumberIdx).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (cursor.isNull(isRequiredIdx)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getLong(isRequiredIdx).toInt()
                }
                // A NULL column stays null rather than becoming false. Callers can tell "not set"
                // from "set to false". Any nonzero value, such as 1 or 2, maps to true.
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                // A NULL column is passed on as null, yet the field is a non-null List<Long>. The
                // converter alone decides what a missing stage or pipeline list becomes. The same
                // applies to the other three id lists below.
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_7: String?
                if (cursor.isNull(requiredPipelinesLostIdx)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getText(requiredPipelinesLostIdx)
                }
                _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp_7)
                val _tmpFormula: String?
                if (cursor.isNull(formulaIdx)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = cursor.getText(formulaIdx)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_8: Int?
                if (cursor.isNull(showInAllPipelinesIdx)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = cursor.getLong(showInAllPipelinesIdx).toInt()
                }
                // Same three-way mapping as isRequired: NULL gives null, 0 gives false, and
                // anything else gives true. isReadOnly and isHidden below follow the same rule.
                _tmpShowInAllPipelines = _tmp_8?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_9: Int?
                if (cursor.isNull(isReadOnlyIdx)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = cursor.getLong(isReadOnlyIdx).toInt()
                }
                _tmpIsReadOnly = _tmp_9?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_10: Int?
                if (cursor.isNull(isHiddenIdx)) {
                    _tmp_10 = null
                } else {
                    _tmp_10 = cursor.getLong(isHiddenIdx).toInt()
                }
                _tmpIsHidden = _tmp_10?.let { it != 0 }
                val _tmpGroupId: Long?
                if (cursor.isNull(groupIdIdx)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = cursor.getLong(groupIdIdx)
                }
                val _tmpDescription: String?
                if (cursor.isNull(descriptionIdx)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = cursor.getText(descriptionIdx)
                }
                val _tmpType: CustomField.FieldViewType
                val _tmp_11: String
                // Unlike the other text columns, type is read without a NULL check and held as a
                // non-null String. The query must therefore never yield NULL for it, or the
                // conversion to FieldViewType gets no value to work with.
                _tmp_11 = cursor.getText(typeIdx)
                _tmpType = dao.stringToScopeType(_tmp_11)
                // The constructor takes its arguments by position, and the type comes before
                // groupId and description here. The Person variant has no type at all, so copying
                // an argument list between the two shifts every later field.
                _item =
                        AddressCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            cursor.close()
        }
    }

    /**
     * Same column set and mapping as queryCustomFields2, including the required type column. A
     * change to how a column is converted has to be made in both.
     */
    private fun queryAllCustomFields(sql: String, dao: CustomFieldDao4, connection: SQLiteConnection): List<AddressCustomFieldDeclaration> {
        val cursor = connection.prepare(sql)
        try {
            val localIdIdx = getColumnIndexOrThrow(cursor, "localId")
            val remoteIdIdx = getColumnIndexOrThrow(cursor, "remoteId")
            val isAddVisibleIdx = getColumnIndexOrThrow(cursor, "isAddVisible")
            val dataTypeIdx = getColumnIndexOrThrow(cursor, "dataType")
            val isImportantIdx = getColumnIndexOrThrow(cursor, "isImportant")
            val customFieldKeyIdx = getColumnIndexOrThrow(cursor, "customFieldKey")
            val nameIdx = getColumnIndexOrThrow(cursor, "name")
            val optionsIdx = getColumnIndexOrThrow(cursor, "options")
            val orderNumberIdx = getColumnIndexOrThrow(cursor, "orderNumber")
            val isRequiredIdx = getColumnIndexOrThrow(cursor, "isRequired")
            val importantStagesIdx = getColumnIndexOrThrow(cursor, "importantStages")
            val requiredStagesIdx = getColumnIndexOrThrow(cursor, "requiredStages")
            val requiredPipelinesWonIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesWon")
            val requiredPipelinesLostIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesLost")
            val formulaIdx = getColumnIndexOrThrow(cursor, "formula")
            val showInAllPipelinesIdx = getColumnIndexOrThrow(cursor, "showInAllPipelines")
            val isReadOnlyIdx = getColumnIndexOrThrow(cursor, "isReadOnly")
            val isHiddenIdx = getColumnIndexOrThrow(cursor, "isHidden")
            val groupIdIdx = getColumnIndexOrThrow(cursor, "groupId")
            val descriptionIdx = getColumnIndexOrThrow(cursor, "description")
            val typeIdx = getColumnIndexOrThrow(cursor, "type")
            val _result = mutableListOf<AddressCustomFieldDeclaration>()
            while (cursor.step()) {
                val _item: AddressCustomFieldDeclaration
                val _tmpLocalId: Long?
                if (cursor.isNull(localIdIdx)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = cursor.getLong(localIdIdx)
                }
                val _tmpRemoteId: Long?
                if (cursor.isNull(remoteIdIdx)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = cursor.getLong(remoteIdIdx)
                }
                val _tmpIsAddVisible: Boolean
                val _tmp: Int = cursor.getLong(isAddVisibleIdx).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (cursor.isNull(dataTypeIdx)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String
                    _tmp_1 = cursor.getText(dataTypeIdx)
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = cursor.getLong(isImportantIdx).toInt()
                _tmpIsImportant = _tmp_2 != 0
                val _tmpCustomFieldKey: String?
                if (cursor.isNull(customFieldKeyIdx)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = cursor.getText(customFieldKeyIdx)
                }
                val _tmpName: String?
                if (cursor.isNull(nameIdx)) {
                    _tmpName = null
                } else {
                    _tmpName = cursor.getText(nameIdx)
                }
                val _tmpOptions: String?
                if (cursor.isNull(optionsIdx)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = cursor.getText(optionsIdx)
                }
                val _tmpOrderNumber: Int?
                if (cursor.isNull(orderNumberIdx)) {
                    _tmpOrderNumber = null
                } else {
                    _tmpOrderNumber = cursor.getLong(orderNumberIdx).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (cursor.isNull(isRequiredIdx)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getLong(isRequiredIdx).toInt()
                }
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_7: String?
                if (cursor.isNull(requiredPipelinesLostIdx)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getText(requiredPipelinesLostIdx)
                }
                _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp_7)
                val _tmpFormula: String?
                if (cursor.isNull(formulaIdx)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = cursor.getText(formulaIdx)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_8: Int?
                if (cursor.isNull(showInAllPipelinesIdx)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = cursor.getLong(showInAllPipelinesIdx).toInt()
                }
                _tmpShowInAllPipelines = _tmp_8?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_9: Int?
                if (cursor.isNull(isReadOnlyIdx)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = cursor.getLong(isReadOnlyIdx).toInt()
                }
                _tmpIsReadOnly = _tmp_9?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_10: Int?
                if (cursor.isNull(isHiddenIdx)) {
                    _tmp_10 = null
                } else {
                    _tmp_10 = cursor.getLong(isHiddenIdx).toInt()
                }
                _tmpIsHidden = _tmp_10?.let { it != 0 }
                val _tmpGroupId: Long?
                if (cursor.isNull(groupIdIdx)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = cursor.getLong(groupIdIdx)
                }
                val _tmpDescription: String?
                if (cursor.isNull(descriptionIdx)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = cursor.getText(descriptionIdx)
                }
                val _tmpType: CustomField.FieldViewType
                val _tmp_11: String
                _tmp_11 = cursor.getText(typeIdx)
                _tmpType = dao.stringToScopeType(_tmp_11)
                _item =
                        AddressCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            cursor.close()
        }
    }

    /**
     * Loads Person declarations for the given keys. The SQL must hold exactly keys.size
     * placeholders, bound in list order. An empty list binds nothing, and duplicate keys are bound
     * as given.
     */
    private fun queryFieldsByKeys2(sql: String, keys: List<String>, dao: CustomFieldDao4, connection: SQLiteConnection): List<PersonCustomFieldDeclarationRoom> {
        val cursor = connection.prepare(sql)
        try {
            // Bind each key to its placeholder; placeholders are 1-based
            var _argIndex: Int = 1
            for (_item in keys) {
                cursor.bindText(_argIndex, _item)
                _argIndex++
            }
            // All keys are bound before any column lookup or row read, because the rows returned
            // depend on those bindings.
            val localIdIdx = getColumnIndexOrThrow(cursor, "localId")
            val remoteIdIdx = getColumnIndexOrThrow(cursor, "remoteId")
            val isAddVisibleIdx = getColumnIndexOrThrow(cursor, "isAddVisible")
            val dataTypeIdx = getColumnIndexOrThrow(cursor, "dataType")
            val isImportantIdx = getColumnIndexOrThrow(cursor, "isImportant")
            val customFieldKeyIdx = getColumnIndexOrThrow(cursor, "customFieldKey")
            val nameIdx = getColumnIndexOrThrow(cursor, "name")
            val optionsIdx = getColumnIndexOrThrow(cursor, "options")
            val orderNumberIdx = getColumnIndexOrThrow(cursor, "orderNumber")
            val isRequiredIdx = getColumnIndexOrThrow(cursor, "isRequired")
            val importantStagesIdx = getColumnIndexOrThrow(cursor, "importantStages")
            val requiredStagesIdx = getColumnIndexOrThrow(cursor, "requiredStages")
            val requiredPipelinesWonIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesWon")
            val requiredPipelinesLostIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesLost")
            val formulaIdx = getColumnIndexOrThrow(cursor, "formula")
            val showInAllPipelinesIdx = getColumnIndexOrThrow(cursor, "showInAllPipelines")
            val isReadOnlyIdx = getColumnIndexOrThrow(cursor, "isReadOnly")
            val isHiddenIdx = getColumnIndexOrThrow(cursor, "isHidden")
            val groupIdIdx = getColumnIndexOrThrow(cursor, "groupId")
            val descriptionIdx = getColumnIndexOrThrow(cursor, "description")
            val _result = mutableListOf<PersonCustomFieldDeclarationRoom>()
            while (cursor.step()) {
                val _item_1: PersonCustomFieldDeclarationRoom
                val _tmpLocalId: Long?
                if (cursor.isNull(localIdIdx)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = cursor.getLong(localIdIdx)
                }
                val _tmpRemoteId: Long?
                if (cursor.isNull(remoteIdIdx)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = cursor.getLong(remoteIdIdx)
                }
                val _tmpIsAddVisible: Boolean
                val _tmp: Int = cursor.getLong(isAddVisibleIdx).toInt()
                // A nonzero stored value means visible. This flag is non-null in the Person
                // declaration as well.
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (cursor.isNull(dataTypeIdx)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String
                    _tmp_1 = cursor.getText(dataTypeIdx)
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                // Like isAddVisible, this column is read with no NULL check and narrowed to Int
                // before the zero test. It always yields a non-null Boolean.
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = cursor.getLong(isImportantIdx).toInt()
                _tmpIsImportant = _tmp_2 != 0
                val _tmpCustomFieldKey: String?
                if (cursor.isNull(customFieldKeyIdx)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = cursor.getText(customFieldKeyIdx)
                }
                val _tmpName: String?
                if (cursor.isNull(nameIdx)) {
                    _tmpName = null
                } else {
                    _tmpName = cursor.getText(nameIdx)
                }
                val _tmpOptions: String?
                if (cursor.isNull(optionsIdx)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = cursor.getText(optionsIdx)
                }
                val _tmpOrderNumber: Int?
                if (cursor.isNull(orderNumberIdx)) {
                    _tmpOrderNumber = null
                } else {
                    _tmpOrderNumber = cursor.getLong(orderNumberIdx).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (cursor.isNull(isRequiredIdx)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getLong(isRequiredIdx).toInt()
                }
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_7: String?
                if (cursor.isNull(requiredPipelinesLostIdx)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getText(requiredPipelinesLostIdx)
                }
                _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp_7)
                val _tmpFormula: String?
                if (cursor.isNull(formulaIdx)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = cursor.getText(formulaIdx)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_8: Int?
                if (cursor.isNull(showInAllPipelinesIdx)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = cursor.getLong(showInAllPipelinesIdx).toInt()
                }
                _tmpShowInAllPipelines = _tmp_8?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_9: Int?
                if (cursor.isNull(isReadOnlyIdx)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = cursor.getLong(isReadOnlyIdx).toInt()
                }
                _tmpIsReadOnly = _tmp_9?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_10: Int?
                if (cursor.isNull(isHiddenIdx)) {
                    _tmp_10 = null
                } else {
                    _tmp_10 = cursor.getLong(isHiddenIdx).toInt()
                }
                _tmpIsHidden = _tmp_10?.let { it != 0 }
                val _tmpGroupId: Long?
                if (cursor.isNull(groupIdIdx)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = cursor.getLong(groupIdIdx)
                }
                val _tmpDescription: String?
                if (cursor.isNull(descriptionIdx)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = cursor.getText(descriptionIdx)
                }
                // Same argument order as the Address mapping but with no type. groupId and
                // description follow isHidden directly, so any added column has to be placed at
                // the matching constructor position.
                _item_1 =
                        PersonCustomFieldDeclarationRoom(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
                _result.add(_item_1)
            }
            return _result
        } finally {
            cursor.close()
        }
    }

    /**
     * Builds key and name pairs only. Both values may be null, because each column is checked for
     * NULL before it is read.
     */
    private fun queryFieldIdNames(sql: String, connection: SQLiteConnection): List<FieldKeyName> {
        val cursor = connection.prepare(sql)
        try {
            val _result = mutableListOf<FieldKeyName>()
            while (cursor.step()) {
                val _item: FieldKeyName
                val _tmpCustomFieldKey: String?
                if (cursor.isNull(0)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = cursor.getText(0)
                }
                val _tmpName: String?
                if (cursor.isNull(1)) {
                    _tmpName = null
                } else {
                    _tmpName = cursor.getText(1)
                }
                _item = FieldKeyName(_tmpCustomFieldKey,_tmpName)
                _result.add(_item)
            }
            return _result
        } finally {
            cursor.close()
        }
    }

    /**
     * Same mapping as queryFieldsByKeys2, but it binds no arguments and does not read a type
     * column. The SQL must not contain placeholders.
     */
    private fun queryFieldsWithoutType(sql: String, dao: CustomFieldDao4, connection: SQLiteConnection): List<PersonCustomFieldDeclarationRoom> {
        val cursor = connection.prepare(sql)
        try {
            val localIdIdx = getColumnIndexOrThrow(cursor, "localId")
            val remoteIdIdx = getColumnIndexOrThrow(cursor, "remoteId")
            val isAddVisibleIdx = getColumnIndexOrThrow(cursor, "isAddVisible")
            val dataTypeIdx = getColumnIndexOrThrow(cursor, "dataType")
            val isImportantIdx = getColumnIndexOrThrow(cursor, "isImportant")
            val customFieldKeyIdx = getColumnIndexOrThrow(cursor, "customFieldKey")
            val nameIdx = getColumnIndexOrThrow(cursor, "name")
            val optionsIdx = getColumnIndexOrThrow(cursor, "options")
            val orderNumberIdx = getColumnIndexOrThrow(cursor, "orderNumber")
            val isRequiredIdx = getColumnIndexOrThrow(cursor, "isRequired")
            val importantStagesIdx = getColumnIndexOrThrow(cursor, "importantStages")
            val requiredStagesIdx = getColumnIndexOrThrow(cursor, "requiredStages")
            val requiredPipelinesWonIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesWon")
            val requiredPipelinesLostIdx = getColumnIndexOrThrow(cursor, "requiredPipelinesLost")
            val formulaIdx = getColumnIndexOrThrow(cursor, "formula")
            val showInAllPipelinesIdx = getColumnIndexOrThrow(cursor, "showInAllPipelines")
            val isReadOnlyIdx = getColumnIndexOrThrow(cursor, "isReadOnly")
            val isHiddenIdx = getColumnIndexOrThrow(cursor, "isHidden")
            val groupIdIdx = getColumnIndexOrThrow(cursor, "groupId")
            val descriptionIdx = getColumnIndexOrThrow(cursor, "description")
            val _result = mutableListOf<PersonCustomFieldDeclarationRoom>()
            while (cursor.step()) {
                val _item: PersonCustomFieldDeclarationRoom
                val _tmpLocalId: Long?
                if (cursor.isNull(localIdIdx)) {
                    _tmpLocalId = null
                } else {
                    _tmpLocalId = cursor.getLong(localIdIdx)
                }
                val _tmpRemoteId: Long?
                if (cursor.isNull(remoteIdIdx)) {
                    _tmpRemoteId = null
                } else {
                    _tmpRemoteId = cursor.getLong(remoteIdIdx)
                }
                val _tmpIsAddVisible: Boolean
                val _tmp: Int = cursor.getLong(isAddVisibleIdx).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: CustomFieldType?
                if (cursor.isNull(dataTypeIdx)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String
                    _tmp_1 = cursor.getText(dataTypeIdx)
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = cursor.getLong(isImportantIdx).toInt()
                _tmpIsImportant = _tmp_2 != 0
                val _tmpCustomFieldKey: String?
                if (cursor.isNull(customFieldKeyIdx)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = cursor.getText(customFieldKeyIdx)
                }
                val _tmpName: String?
                if (cursor.isNull(nameIdx)) {
                    _tmpName = null
                } else {
                    _tmpName = cursor.getText(nameIdx)
                }
                val _tmpOptions: String?
                if (cursor.isNull(optionsIdx)) {
                    _tmpOptions = null
                } else {
                    _tmpOptions = cursor.getText(optionsIdx)
                }
                val _tmpOrderNumber: Int?
                if (cursor.isNull(orderNumberIdx)) {
                    _tmpOrderNumber = null
                } else {
                    _tmpOrderNumber = cursor.getLong(orderNumberIdx).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (cursor.isNull(isRequiredIdx)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getLong(isRequiredIdx).toInt()
                }
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_7: String?
                if (cursor.isNull(requiredPipelinesLostIdx)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getText(requiredPipelinesLostIdx)
                }
                _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp_7)
                val _tmpFormula: String?
                if (cursor.isNull(formulaIdx)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = cursor.getText(formulaIdx)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_8: Int?
                if (cursor.isNull(showInAllPipelinesIdx)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = cursor.getLong(showInAllPipelinesIdx).toInt()
                }
                _tmpShowInAllPipelines = _tmp_8?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_9: Int?
                if (cursor.isNull(isReadOnlyIdx)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = cursor.getLong(isReadOnlyIdx).toInt()
                }
                _tmpIsReadOnly = _tmp_9?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_10: Int?
                if (cursor.isNull(isHiddenIdx)) {
                    _tmp_10 = null
                } else {
                    _tmp_10 = cursor.getLong(isHiddenIdx).toInt()
                }
                _tmpIsHidden = _tmp_10?.let { it != 0 }
                val _tmpGroupId: Long?
                if (cursor.isNull(groupIdIdx)) {
                    _tmpGroupId = null
                } else {
                    _tmpGroupId = cursor.getLong(groupIdIdx)
                }
                val _tmpDescription: String?
                if (cursor.isNull(descriptionIdx)) {
                    _tmpDescription = null
                } else {
                    _tmpDescription = cursor.getText(descriptionIdx)
                }
                _item =
                        PersonCustomFieldDeclarationRoom(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            cursor.close()
        }
    }

}
