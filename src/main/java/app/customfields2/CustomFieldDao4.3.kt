package app.customfields2

import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import app.customfield.AddressCustomFieldDeclaration
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.FieldKeyName
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.ModelEnumConverter
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.recursiveFetchLongSparseArray
/**
 * Reads deal and address field declarations and key/name pairs, and runs single-step statements.
 * Every method prepares its own statement and closes it in a finally block, so no statement
 * outlives the call that created it, even when reading a row throws.
 */
public class CustomFieldDao4(
      private val __db: RoomDatabase,
      private val _personCustomFieldDeclarationRoomAdapter: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>,
      private val _fieldGroupRoomEntityAdapter: EntityInsertAdapter<FieldGroupRoom>
) : CustomFieldDao2() {
    /**
     * One converter instance serves every list column read in this class. It is handed a nullable
     * String, so NULL list columns still come back as a non-null List<Long>.
     */
    private val listConverter: LongListConverter = LongListConverter()

    private val converters: ModelEnumConverter = ModelEnumConverter()

    // Fills the map with deal field declarations keyed by remoteId, in chunks when the map is large.
    private fun loadIntoMap(_connection: SQLiteConnection, _map: LongSparseArray<DealCustomFieldDeclaration>) {
        // When g() holds, nothing is prepared or bound and the map is left exactly as it was
        // passed in.
        if (_map.isEmpty()) {
            return
        }
        // One argument is bound per entry further down, so this threshold caps how many arguments
        // a single statement gets. Above it the work goes through EntityInsertAdapter.c, which calls back into
        // this method with `it`. The early return means no query is ever built for the original
        // map itself.
        if (_map.size() > 999) {
            recursiveFetchLongSparseArray(_map, false) {
                this.loadIntoMap(_connection, it)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // The reads below use fixed positions 0 to 19 in the order of this column list. Adding,
        // removing or reordering a column here means renumbering every positional read and the
        // constructor arguments built from them.
        _stringBuilder.append("SELECT `localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description` FROM `custom_fields_deal_declaration` WHERE `remoteId` IN (")
        val _inputSize: Int = _map.size()
        // appendPlaceholders gets the same count that drives the bind loop below. The map must not change
        // between these two steps or the argument count would no longer match.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        // Statement arguments are numbered from 1 while entries are indexed from 0, so entry i
        // binds at i + 1. For three entries, arguments 1, 2 and 3 are bound.
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // The key column is located separately from the positional read of remoteId at index
            // 1, although both name the same column.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
            // A -1 result ends the method with nothing added to the map. The finally block still
            // closes the statement.
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                // A row with a NULL remoteId yields no key and is skipped entirely; no declaration
                // is built for it.
                val _tmpKey: Long?
                if (_stmt.isNull(_itemKeyIndex)) {
                    _tmpKey = null
                } else {
                    _tmpKey = _stmt.getLong(_itemKeyIndex)
                }
                if (_tmpKey != null) {
                    // Only rows whose key passes d are converted; all other rows are stepped over
                    // without reading further columns.
                    if (_map.containsKey(_tmpKey)) {
                        val _tmpLocalId: Long?
                        if (_stmt.isNull(0)) {
                            _tmpLocalId = null
                        } else {
                            _tmpLocalId = _stmt.getLong(0)
                        }
                        val _tmpRemoteId: Long?
                        if (_stmt.isNull(1)) {
                            _tmpRemoteId = null
                        } else {
                            _tmpRemoteId = _stmt.getLong(1)
                        }
                        // isAddVisible and isImportant are read without a null check and become
                        // non-null Booleans. Any nonzero value counts as true.
                        val _tmpIsAddVisible: Boolean
                        _tmpIsAddVisible = _stmt.getLong(2).toInt() != 0
                        val _tmpDataType: CustomFieldType?
                        if (_stmt.isNull(3)) {
                            _tmpDataType = null
                        } else {
                            _tmpDataType = stringToFieldType(_stmt.getText(3))
                        }
                        val _tmpIsImportant: Boolean
                        _tmpIsImportant = _stmt.getLong(4).toInt() != 0
                        val _tmpCustomFieldKey: String?
                        if (_stmt.isNull(5)) {
                            _tmpCustomFieldKey = null
                        } else {
                            _tmpCustomFieldKey = _stmt.getText(5)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(6)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(6)
                        }
                        val _tmpOptions: String?
                        if (_stmt.isNull(7)) {
                            _tmpOptions = null
                        } else {
                            _tmpOptions = _stmt.getText(7)
                        }
                        // orderNumber is narrowed from Long to Int, so stored values must fit in
                        // Int. For example, 2147483648 would wrap to -2147483648.
                        val _tmpOrderNumber: Int?
                        if (_stmt.isNull(8)) {
                            _tmpOrderNumber = null
                        } else {
                            _tmpOrderNumber = _stmt.getLong(8).toInt()
                        }
                        // Unlike isAddVisible, this flag keeps three states. NULL stays null
                        // rather than becoming false, and only a stored 0 gives false.
                        val _tmpIsRequired: Boolean?
                        val _tmp: Int?
                        if (_stmt.isNull(9)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getLong(9).toInt()
                        }
                        _tmpIsRequired = _tmp?.let { it != 0 }
                        // The raw text is passed to parseLongList even when the column is NULL.
                        // Whatever the converter returns for null becomes the list stored on the
                        // declaration.
                        val _tmpImportantStages: List<Long>
                        val _tmp_1: String?
                        if (_stmt.isNull(10)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(10)
                        }
                        _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                        val _tmpRequiredStages: List<Long>
                        val _tmp_2: String?
                        if (_stmt.isNull(11)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getText(11)
                        }
                        _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                        val _tmpRequiredPipelinesWon: List<Long>
                        val _tmp_3: String?
                        if (_stmt.isNull(12)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getText(12)
                        }
                        _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                        val _tmpRequiredPipelinesLost: List<Long>
                        val _tmp_4: String?
                        if (_stmt.isNull(13)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getText(13)
                        }
                        _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_4)
                        val _tmpFormula: String?
                        if (_stmt.isNull(14)) {
                            _tmpFormula = null
                        } else {
                            _tmpFormula = _stmt.getText(14)
                        }
                        // showInAllPipelines, isReadOnly and isHidden follow the same nullable
                        // pattern as isRequired, so a NULL column is passed on as null rather than
                        // false.
                        val _tmpShowInAllPipelines: Boolean?
                        val _tmp_5: Int?
                        if (_stmt.isNull(15)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _stmt.getLong(15).toInt()
                        }
                        _tmpShowInAllPipelines = _tmp_5?.let { it != 0 }
                        val _tmpIsReadOnly: Boolean?
                        val _tmp_6: Int?
                        if (_stmt.isNull(16)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getLong(16).toInt()
                        }
                        _tmpIsReadOnly = _tmp_6?.let { it != 0 }
                        val _tmpIsHidden: Boolean?
                        val _tmp_7: Int?
                        if (_stmt.isNull(17)) {
                            _tmp_7 = null
                        } else {
                            _tmp_7 = _stmt.getLong(17).toInt()
                        }
                        _tmpIsHidden = _tmp_7?.let { it != 0 }
                        val _tmpGroupId: Long?
                        if (_stmt.isNull(18)) {
                            _tmpGroupId = null
                        } else {
                            _tmpGroupId = _stmt.getLong(18)
                        }
                        val _tmpDescription: String?
                        if (_stmt.isNull(19)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _stmt.getText(19)
                        }
                        // The arguments follow the SELECT column order exactly, with remoteId
                        // appearing both as the map key and as a field of the declaration.
                        val _item_1: DealCustomFieldDeclaration = DealCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
                        // If several rows share a remoteId, i is called once per row, in the order
                        // step returns them.
                        _map.put(_tmpKey, _item_1)
                    }
                }
            }
        } finally {
            // Closing here also runs after the early return on a -1 key index.
            _stmt.close()
        }
    }

    // Runs the statement once and closes it.
    private fun executeSql(_sql: String, _connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // A single step runs the statement; the Boolean it returns is ignored. Any rows it
            // would produce are never read.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    // Runs the statement once and closes it.
    private fun executeStatement(_sql: String, _connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    // Runs the statement once and closes it.
    private fun runSql(_sql: String, _connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    // Runs the statement once and closes it.
    private fun runStatement(_sql: String, _connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    // Runs the statement once with the id bound to its first argument.
    private fun executeWithId(_sql: String, id: Long, _connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // The SQL must use its first placeholder for the id, since argument numbering starts
            // at 1.
            _stmt.bindLong(1, id)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs _sql with id bound as argument 1 and maps every returned row to a
     * DealCustomFieldDeclaration. When no rows come back, the result is an empty list, never null.
     */
    private fun readDealFieldsById(_sql: String, id: Long, _connection: SQLiteConnection): List<DealCustomFieldDeclaration> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.bindLong(1, id)
            // Each index is taken once from getColumnIndexOrThrow by column name, before the first step, and
            // reused for every row. Unlike loadIntoMap, this does not rely on the position of
            // columns in _sql.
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
            // Rows are added in the order step returns them; no sorting or de-duplication happens
            // here.
            val _result: MutableList<DealCustomFieldDeclaration> = ArrayList()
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
                // isAddVisible and isImportant are read without a null check and become non-null
                // Booleans; any nonzero value is true.
                _tmpIsAddVisible = _stmt.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                val _tmpDataType: CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    _tmpDataType = stringToFieldType(_stmt.getText(_columnIndexOfDataType))
                }
                val _tmpIsImportant: Boolean
                _tmpIsImportant = _stmt.getLong(_columnIndexOfIsImportant).toInt() != 0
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
                    // Narrowing to Int keeps only the low 32 bits, so 4294967297 would read as 1.
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // NULL stays null here, so callers can tell an unset flag from false.
                _tmpIsRequired = _tmp?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // The NULL text is passed through as null; the converter's return is always
                // non-null by type.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_4)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_5: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_5?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_6: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_6?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_7: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_7?.let { it != 0 }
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
                // Constructor arguments are positional and must match the declaration's parameter
                // order, not the order of the index lookups above.
                val _item: DealCustomFieldDeclaration = DealCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            // The statement is closed whether the loop finishes, returns or throws partway through
            // a row.
            _stmt.close()
        }
    }

    /**
     * Runs _sql with nothing bound and maps each row to an AddressCustomFieldDeclaration. It reads
     * the same twenty columns as the deal readers plus a type column. An empty result gives an
     * empty list.
     */
    private fun readScopedFields(_sql: String, _connection: SQLiteConnection): List<AddressCustomFieldDeclaration> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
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
            // The type column is looked up like the others, so _sql must select it alongside the
            // shared declaration columns.
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _result: MutableList<AddressCustomFieldDeclaration> = ArrayList()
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
                _tmpIsAddVisible = _stmt.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                val _tmpDataType: CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    // dataType may be NULL and then stays null; only non-NULL text is passed to
                    // stringToFieldType.
                    _tmpDataType = stringToFieldType(_stmt.getText(_columnIndexOfDataType))
                }
                val _tmpIsImportant: Boolean
                _tmpIsImportant = _stmt.getLong(_columnIndexOfIsImportant).toInt() != 0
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
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // NULL stays null rather than false, keeping the three states of the column.
                _tmpIsRequired = _tmp?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // Each list column is parsed independently; a NULL in one does not affect the
                // others.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_4)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_5: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_5?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_6: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_6?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_7: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_7?.let { it != 0 }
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
                // Unlike dataType, type is read without a null check and converted by
                // stringToScopeType into a non-null FieldViewType.
                _tmpType = stringToScopeType(_stmt.getText(_columnIndexOfType))
                // Here type is passed after isHidden and before groupId and description, which
                // differs from the lookup order above. Keep the arguments in this order when
                // adding fields.
                val _item: AddressCustomFieldDeclaration = AddressCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Reads exactly two columns by fixed position. _sql must select the key first and the name
     * second, since no lookup by name happens here. An empty result gives an empty list.
     */
    private fun readFieldKeyNames(_sql: String, _connection: SQLiteConnection): List<FieldKeyName> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            val _result: MutableList<FieldKeyName> = ArrayList()
            while (_stmt.step()) {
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
                // Both parts may be null, one independently of the other; no row is dropped for a
                // NULL key or name.
                val _item: FieldKeyName = FieldKeyName(_tmpCustomFieldKey,_tmpName)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Same row mapping as readDealFieldsById, but nothing is bound, so _sql runs as given. An
     * empty result gives an empty list.
     */
    private fun readDealFields(_sql: String, _connection: SQLiteConnection): List<DealCustomFieldDeclaration> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Indexes are resolved by column name once per call, so the column order in _sql is
            // free as long as every named column is present.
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
            val _result: MutableList<DealCustomFieldDeclaration> = ArrayList()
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
                // isAddVisible is non-null here: any nonzero value is true and zero is false.
                _tmpIsAddVisible = _stmt.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                val _tmpDataType: CustomFieldType?
                if (_stmt.isNull(_columnIndexOfDataType)) {
                    _tmpDataType = null
                } else {
                    _tmpDataType = stringToFieldType(_stmt.getText(_columnIndexOfDataType))
                }
                val _tmpIsImportant: Boolean
                _tmpIsImportant = _stmt.getLong(_columnIndexOfIsImportant).toInt() != 0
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
                    // Stored order numbers must fit in Int; larger values wrap when narrowed.
                    _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
                }
                val _tmpIsRequired: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfIsRequired)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfIsRequired).toInt()
                }
                // isRequired keeps NULL as null instead of collapsing it to false.
                _tmpIsRequired = _tmp?.let { it != 0 }
                val _tmpImportantStages: List<Long>
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // The four stage and pipeline lists all go through the same listConverter
                // instance.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                _tmpRequiredPipelinesLost = listConverter.parseLongList(_tmp_4)
                val _tmpFormula: String?
                if (_stmt.isNull(_columnIndexOfFormula)) {
                    _tmpFormula = null
                } else {
                    _tmpFormula = _stmt.getText(_columnIndexOfFormula)
                }
                val _tmpShowInAllPipelines: Boolean?
                val _tmp_5: Int?
                if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
                }
                _tmpShowInAllPipelines = _tmp_5?.let { it != 0 }
                val _tmpIsReadOnly: Boolean?
                val _tmp_6: Int?
                if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                }
                _tmpIsReadOnly = _tmp_6?.let { it != 0 }
                val _tmpIsHidden: Boolean?
                val _tmp_7: Int?
                if (_stmt.isNull(_columnIndexOfIsHidden)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
                }
                _tmpIsHidden = _tmp_7?.let { it != 0 }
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
                // The argument order must match DealCustomFieldDeclaration's parameters; groupId
                // comes before description here.
                val _item: DealCustomFieldDeclaration = DealCustomFieldDeclaration(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStages,_tmpRequiredStages,_tmpRequiredPipelinesWon,_tmpRequiredPipelinesLost,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpGroupId,_tmpDescription)
                _result.add(_item)
            }
            return _result
        } finally {
            // The statement is closed even if a conversion such as stringToFieldType throws for a
            // row.
            _stmt.close()
        }
    }

    public companion object {
        /**
         * An empty list is returned even though this class creates listConverter and converters
         * itself; those instances are built directly, not supplied from outside.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
