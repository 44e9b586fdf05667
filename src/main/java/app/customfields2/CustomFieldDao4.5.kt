package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import app.customfield.FieldKeyName
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.Fields
import com.jalvolor.room.LongListConverter
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
/**
 * Runs custom field queries over a SQLiteConnection and maps each row by hand. Every reader
 * prepares its own statement and closes it before returning, so no statement outlives a single
 * call.
 */
class CustomFieldDao4 : CustomFieldDao2 {
    /**
     * One converter instance is shared by every reader. It turns the stored stage and pipeline
     * text columns into List<Long>.
     */
    private val listConverter: LongListConverter = LongListConverter()
    private val database: RoomDatabase
    private val personCustomFieldDeclarationAdapter: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>

    // Reads the first row of the result, or returns null when there is none.
    private fun readCustomFieldEntity(
        sql: String,
        dao: CustomFieldDao4,
        _connection: SQLiteConnection,
    ): OrganizationCustomFieldDeclaration? {
        // prepare runs outside the try, so if it throws there is no statement yet and nothing to
        // close.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // Each index is computed once per statement, before any step, and reused for every
            // value read below.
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
            // Only one step is taken, so rows after the first are never read and are dropped when
            // the statement closes.
            val _result: OrganizationCustomFieldDeclaration?
            if (_stmt.step()) {
                // localId and remoteId are both nullable, so a row with NULL ids still maps
                // instead of failing.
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
                // isAddVisible has no isNull check, unlike the nullable flags further down, so the
                // entity always gets a plain Boolean. Any non-zero stored value reads as true: 1
                // or 2 gives true, and 0 gives false.
                val _tmp: Int = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: Fields.CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String = _stmt.getText(_columnIndexOfDataType)
                    // Only non-NULL text reaches the DAO's own stringToFieldType. A NULL column
                    // leaves dataType null without calling it.
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                // isImportant follows the same non-null rule as isAddVisible, with no null check
                // and non-zero meaning true.
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_2 != 0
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
                    // Long.toInt keeps only the low 32 bits. A stored 7 stays 7, but 2147483648
                    // would come back as -2147483648.
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // A NULL column keeps the flag null instead of turning it into false, so three
                // states survive: NULL gives null, 0 gives false, and 1 gives true.
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmpImportantStages = null
                } else {
                    _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
                }
                val _tmp_4: String? = _tmpImportantStages
                // The raw text goes to the converter even when the column is NULL. Its declared
                // result is a non-null List<Long>, so the four stage and pipeline list fields are
                // never null on the entity, even when the column is.
                val _tmp_5: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long> = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long> = dao.listConverter.parseLongList(_tmp_10)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                // showInAllPipelines, isReadOnly and isHidden follow the same three-state rule as
                // isRequired: NULL gives null, 0 gives false, and any other value gives true.
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_12: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_12 = null
                } else {
                    _tmp_12 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_12?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_13: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_13 = null
                } else {
                    _tmp_13 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_13?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_14: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_14 = null
                } else {
                    _tmp_14 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_14?.let { it != 0 }
                // groupId stays a Long with no narrowing, unlike orderNumber.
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
                // All twenty columns are read before the entity is built. The same column-to-field
                // mapping appears in all four row readers of this class, so a column change must
                // be made in each of them.
                _result = OrganizationCustomFieldDeclaration(
                    localId = _tmpLocalId,
                    remoteId = _tmpRemoteId,
                    isAddVisible = _tmpIsAddVisible,
                    dataType = _tmpDataType,
                    isImportant = _tmpIsImportant,
                    customFieldKey = _tmpCustomFieldKey,
                    name = _tmpName,
                    options = _tmpOptions,
                    orderNumber = _tmpOrderNumber,
                    isRequired = _tmpIsRequired,
                    importantStages = _tmp_5,
                    requiredStages = _tmp_7,
                    requiredPipelinesWon = _tmp_9,
                    requiredPipelinesLost = _tmp_11,
                    formula = _tmpFormula,
                    showInAllPipelines = _tmpShowInAllPipelines,
                    isReadOnly = _tmpIsReadOnly,
                    isHidden = _tmpIsHidden,
                    groupId = _tmpGroupId,
                    description = _tmpDescription,
                )
            } else {
                // With no rows, the result is null, never a partly filled entity.
                _result = null
            }
            return _result
        } finally {
            // The statement is closed on every exit path: a built entity, a null result, or an
            // exception thrown while converting a column.
            _stmt.close()
        }
    }

    // Reads the first row of the result, or returns null when there is none.
    private fun readCustomFieldModel(
        sql: String,
        dao: CustomFieldDao4,
        _connection: SQLiteConnection,
    ): PersonCustomFieldDeclarationRoom? {
        // Prepared per call and never cached. This method repeats the mapping of
        // readCustomFieldEntity but builds a PersonCustomFieldDeclarationRoom, so the two must be
        // kept in step.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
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
            val _result: PersonCustomFieldDeclarationRoom?
            if (_stmt.step()) {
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
                // Same non-null rule as the organization reader: no isNull check, and any non-zero
                // value means true.
                val _tmp: Int = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: Fields.CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String = _stmt.getText(_columnIndexOfDataType)
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_2 != 0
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
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // NULL stays null here as well, so a person field with an unset isRequired is
                // distinct from one marked not required.
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmpImportantStages = null
                } else {
                    _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
                }
                val _tmp_4: String? = _tmpImportantStages
                // The converter receives null for a NULL column and still yields a non-null list,
                // exactly as in the organization reader.
                val _tmp_5: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long> = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long> = dao.listConverter.parseLongList(_tmp_10)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_12: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_12 = null
                } else {
                    _tmp_12 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_12?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_13: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_13 = null
                } else {
                    _tmp_13 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_13?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_14: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_14 = null
                } else {
                    _tmp_14 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_14?.let { it != 0 }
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
                // Only reached when step returned a row. With no row the method returns null and
                // the statement is still closed.
                _result = PersonCustomFieldDeclarationRoom(
                    localId = _tmpLocalId,
                    remoteId = _tmpRemoteId,
                    isAddVisible = _tmpIsAddVisible,
                    dataType = _tmpDataType,
                    isImportant = _tmpIsImportant,
                    customFieldKey = _tmpCustomFieldKey,
                    name = _tmpName,
                    options = _tmpOptions,
                    orderNumber = _tmpOrderNumber,
                    isRequired = _tmpIsRequired,
                    importantStages = _tmp_5,
                    requiredStages = _tmp_7,
                    requiredPipelinesWon = _tmp_9,
                    requiredPipelinesLost = _tmp_11,
                    formula = _tmpFormula,
                    showInAllPipelines = _tmpShowInAllPipelines,
                    isReadOnly = _tmpIsReadOnly,
                    isHidden = _tmpIsHidden,
                    groupId = _tmpGroupId,
                    description = _tmpDescription,
                )
            } else {
                _result = null
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    // Binds the keys to the statement's placeholders in order, starting at index 1.
    private fun queryCustomFieldsByKeys(
        sql: String,
        keys: List<String>,
        dao: CustomFieldDao4,
        _connection: SQLiteConnection,
    ): List<OrganizationCustomFieldDeclaration> {
        // Prepared fresh for every call, so the keys from one call never stay bound into the next.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            var _argIndex: Int = 1
            // Each key takes the next placeholder, so the SQL needs one placeholder per key, in
            // the same order. With an empty list nothing is bound. Duplicate keys are bound twice,
            // not merged. A key past the last placeholder is out of range for SQLite, and a
            // placeholder left without a key stays NULL.
            for (_item: String in keys) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // Binding finishes before the column lookups and the first step. SQLite rejects a bind
            // on a statement that has already been stepped and not reset, so keep this order.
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
            // Starts empty, so a query with no matching rows returns an empty list, never null.
            val _result: MutableList<OrganizationCustomFieldDeclaration> = mutableListOf()
            // Rows are appended in the order SQLite returns them. Nothing is sorted here, so any
            // ordering has to come from the SQL.
            while (_stmt.step()) {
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
                val _tmp: Int = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: Fields.CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String = _stmt.getText(_columnIndexOfDataType)
                    // Conversion of the type text happens per row. If it throws, the rows read so
                    // far are discarded and the finally block still closes the statement.
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_2 != 0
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
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmpImportantStages = null
                } else {
                    _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
                }
                val _tmp_4: String? = _tmpImportantStages
                val _tmp_5: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long> = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long> = dao.listConverter.parseLongList(_tmp_10)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_12: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_12 = null
                } else {
                    _tmp_12 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_12?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_13: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_13 = null
                } else {
                    _tmp_13 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_13?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_14: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_14 = null
                } else {
                    _tmp_14 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_14?.let { it != 0 }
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
                _result.add(
                    OrganizationCustomFieldDeclaration(
                        localId = _tmpLocalId,
                        remoteId = _tmpRemoteId,
                        isAddVisible = _tmpIsAddVisible,
                        dataType = _tmpDataType,
                        isImportant = _tmpIsImportant,
                        customFieldKey = _tmpCustomFieldKey,
                        name = _tmpName,
                        options = _tmpOptions,
                        orderNumber = _tmpOrderNumber,
                        isRequired = _tmpIsRequired,
                        importantStages = _tmp_5,
                        requiredStages = _tmp_7,
                        requiredPipelinesWon = _tmp_9,
                        requiredPipelinesLost = _tmp_11,
                        formula = _tmpFormula,
                        showInAllPipelines = _tmpShowInAllPipelines,
                        isReadOnly = _tmpIsReadOnly,
                        isHidden = _tmpIsHidden,
                        groupId = _tmpGroupId,
                        description = _tmpDescription,
                    ),
                )
            }
            return _result
        } finally {
            // Closing in finally also covers an exception from a bind, since binding happens
            // inside the try.
            _stmt.close()
        }
    }

    // Expects the key in column 0 and the name in column 1.
    private fun queryKeyNamePairs(sql: String, _connection: SQLiteConnection): List<FieldKeyName> {
        // No arguments are bound, so the SQL must be complete as given.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // Starts empty, so a result with no rows gives an empty list.
            val _result: MutableList<FieldKeyName> = mutableListOf()
            while (_stmt.step()) {
                val _item: FieldKeyName
                // The columns are read by position, not by name. Reordering the SELECT list would
                // swap key and name without any error, while renaming or aliasing the columns has
                // no effect.
                val _tmpCustomFieldKey: String?
                if (_stmt.isNull(0)) {
                    _tmpCustomFieldKey = null
                } else {
                    _tmpCustomFieldKey = _stmt.getText(0)
                }
                val _tmpName: String?
                if (_stmt.isNull(1)) {
                    _tmpName = null
                } else {
                    _tmpName = _stmt.getText(1)
                }
                // Every row becomes a pair, even when both values are NULL, so no row is skipped
                // and the list size equals the row count.
                _item = FieldKeyName(customFieldKey = _tmpCustomFieldKey, name = _tmpName)
                _result.add(_item)
            }
            return _result
        } finally {
            // Runs after the list is returned or when reading a row throws, so the statement never
            // leaks.
            _stmt.close()
        }
    }

    /**
     * Maps every row of the result to an OrganizationCustomFieldDeclaration. Nothing is bound, so
     * the SQL must be complete as given, and with no rows it returns an empty list.
     */
    private fun queryAllCustomFields(
        sql: String,
        dao: CustomFieldDao4,
        _connection: SQLiteConnection,
    ): List<OrganizationCustomFieldDeclaration> {
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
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
            // Built up row by row and returned as is. Its size always equals the number of rows
            // stepped.
            val _result: MutableList<OrganizationCustomFieldDeclaration> = mutableListOf()
            // Steps until SQLite reports no more rows, reading every row of the result.
            while (_stmt.step()) {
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
                val _tmp: Int = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
                _tmpIsAddVisible = _tmp != 0
                val _tmpDataType: Fields.CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    val _tmp_1: String = _stmt.getText(_columnIndexOfDataType)
                    _tmpDataType = dao.stringToFieldType(_tmp_1)
                }
                val _tmpIsImportant: Boolean
                val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsImportant).toInt()
                _tmpIsImportant = _tmp_2 != 0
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
                    // The same 32-bit narrowing applies: values inside the Int range round-trip
                    // unchanged.
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                _tmpIsRequired = _tmp_3?.let { it != 0 }
                val _tmpImportantStages: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmpImportantStages = null
                } else {
                    _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
                }
                val _tmp_4: String? = _tmpImportantStages
                // Each row parses its own list text, so rows never share list content through the
                // converter's result.
                val _tmp_5: List<Long> = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long> = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long> = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long> = dao.listConverter.parseLongList(_tmp_10)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_12: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_12 = null
                } else {
                    _tmp_12 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_12?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_13: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_13 = null
                } else {
                    _tmp_13 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_13?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_14: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_14 = null
                } else {
                    _tmp_14 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_14?.let { it != 0 }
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
                _result.add(
                    OrganizationCustomFieldDeclaration(
                        localId = _tmpLocalId,
                        remoteId = _tmpRemoteId,
                        isAddVisible = _tmpIsAddVisible,
                        dataType = _tmpDataType,
                        isImportant = _tmpIsImportant,
                        customFieldKey = _tmpCustomFieldKey,
                        name = _tmpName,
                        options = _tmpOptions,
                        orderNumber = _tmpOrderNumber,
                        isRequired = _tmpIsRequired,
                        importantStages = _tmp_5,
                        requiredStages = _tmp_7,
                        requiredPipelinesWon = _tmp_9,
                        requiredPipelinesLost = _tmp_11,
                        formula = _tmpFormula,
                        showInAllPipelines = _tmpShowInAllPipelines,
                        isReadOnly = _tmpIsReadOnly,
                        isHidden = _tmpIsHidden,
                        groupId = _tmpGroupId,
                        description = _tmpDescription,
                    ),
                )
            }
            return _result
        } finally {
            // Closed on every exit, including an exception from stringToFieldType or the list
            // converter partway through the rows.
            _stmt.close()
        }
    }
}
