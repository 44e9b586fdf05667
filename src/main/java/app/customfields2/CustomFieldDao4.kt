package app.customfields2

import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield2.CustomFieldType
import app.customfield2.Fields.FieldViewType
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * The three paging sources map rows identically and differ only in the query handed to them. Any
 * change to the selected columns or to CustomFieldsWithValue has to be made in all three
 * convertRows bodies.
 */
public abstract class CustomFieldDao4 {
  // Writes the link between a custom field and a pipeline.
  public class CustomFieldPipelineInsertAdapter() : EntityInsertAdapter<CustomFieldOption>() {
    /**
     * With INSERT OR REPLACE, a row that conflicts on a unique or primary key is deleted and this
     * one is inserted in its place. Repeating a write therefore never aborts on such a conflict.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_pipeline` (`customFieldRemoteId`,`pipelineRemoteId`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldOption) {
      // Parameter positions are 1-based and follow the column list in createQuery: 1 is
      // customFieldRemoteId and 2 is pipelineRemoteId. Adding a column needs both a new
      // placeholder and a bind at the matching position.
      statement.bindLong(1, entity.customFieldRemoteId)
      statement.bindLong(2, entity.pipelineRemoteId)
    }
  }

  /**
   * tables is spread into the base class, which watches those tables and invalidates this source
   * when any of them changes. A table read by the query but left out of the array would not
   * trigger a refresh.
   */
  internal class CustomFieldPagingSource(
    roomQuery: RoomRawQuery,
    private val dao: CustomFieldDao4,
    db: RoomDatabase,
    tables: Array<String>
  ) : LimitOffsetPagingSource<CustomFieldsWithValue>(roomQuery, db, *tables) {
    // Reads one LIMIT/OFFSET page of custom fields with their values.
    protected override suspend fun convertRows(
      limitOffsetQuery: RoomRawQuery,
      itemCount: Int,
    ): List<CustomFieldsWithValue> {
      // Reads through dao.__db as a read-only operation outside a transaction. Invalidation is
      // tracked through db and the tables given to the constructor. A reloaded page reflects the
      // change that invalidated it only when dao owns that same database.
      return performSuspending(dao.__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // Binds the caller's query arguments together with this page's LIMIT and OFFSET. It has to
        // run before the first step, which executes the statement with whatever is bound at that
        // moment.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
          // Indices are resolved once by name, before the first row. The query may list its
          // columns in any order, but it must expose every one of these names exactly, aliasing
          // where needed. A missing name throws before any row is read.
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
          val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
          val _columnIndexOfTotalFieldCount: Int = getColumnIndexOrThrow(_stmt, "totalFieldCount")
          val _columnIndexOfFilledFieldCount: Int = getColumnIndexOrThrow(_stmt, "filledFieldCount")
          // An empty page, for example an OFFSET past the last row, makes the first step return
          // false and yields an empty list.
          val _result: MutableList<CustomFieldsWithValue> = mutableListOf()
          while (_stmt.step()) {
            val _item: CustomFieldsWithValue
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
            val _tmpIsAddVisibleInt: Int
            // There is no NULL check here. SQLite returns 0 for a NULL integer, so a NULL
            // isAddVisible reads as false. toInt keeps only the low 32 bits, so a stored
            // 4294967296 becomes 0 and also reads as false.
            _tmpIsAddVisibleInt = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
            _tmpIsAddVisible = _tmpIsAddVisibleInt != 0
            val _tmpDataType: CustomFieldType?
            if (_stmt.isNull(_columnIndexOfDataType)) {
              _tmpDataType = null
            } else {
              val _tmpDataTypeText: String
              _tmpDataTypeText = _stmt.getText(_columnIndexOfDataType)
              // decodeType runs only for non-null text; a NULL dataType stays null without
              // reaching the decoder. An exception thrown by the decoder ends the whole page load,
              // and the finally below still closes the statement.
              _tmpDataType = dao.decodeType(_tmpDataTypeText)
            }
            val _tmpIsImportant: Boolean
            val _tmpIsImportantInt: Int
            // As with isAddVisible, a NULL reads as 0 and so as false. Only the low 32 bits are
            // tested.
            _tmpIsImportantInt = _stmt.getLong(_columnIndexOfIsImportant).toInt()
            _tmpIsImportant = _tmpIsImportantInt != 0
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
              // toInt keeps the low 32 bits. For example, 4294967297 becomes 1 and 2147483648
              // becomes -2147483648.
              _tmpOrderNumber = _stmt.getLong(_columnIndexOfOrderNumber).toInt()
            }
            val _tmpIsRequired: Boolean?
            val _tmpIsRequiredInt: Int?
            if (_stmt.isNull(_columnIndexOfIsRequired)) {
              _tmpIsRequiredInt = null
            } else {
              _tmpIsRequiredInt = _stmt.getLong(_columnIndexOfIsRequired).toInt()
            }
            // A NULL stays null instead of becoming false, so "unset" stays distinct from "not
            // required". Any nonzero value, such as 1 or 2, maps to true.
            _tmpIsRequired = _tmpIsRequiredInt?.let { it != 0 }
            val _tmpImportantStageIds: List<Long>
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // The raw text, or null for a NULL column, goes to the dao's list converter. The
            // declared type is a non-null List<Long>, so the converter must produce a list even
            // when it is handed null.
            _tmpImportantStageIds = dao.__id_list.toLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.__id_list.toLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.__id_list.toLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.__id_list.toLongList(_tmpRequiredPipelinesLost)
            val _tmpFormula: String?
            if (_stmt.isNull(_columnIndexOfFormula)) {
              _tmpFormula = null
            } else {
              _tmpFormula = _stmt.getText(_columnIndexOfFormula)
            }
            val _tmpShowInAllPipelines: Boolean?
            val _tmpShowInAllPipelinesInt: Int?
            if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
              _tmpShowInAllPipelinesInt = null
            } else {
              _tmpShowInAllPipelinesInt = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
            }
            // Same three-way reading as isRequired: NULL gives null, 0 gives false, anything else
            // gives true.
            _tmpShowInAllPipelines = _tmpShowInAllPipelinesInt?.let { it != 0 }
            val _tmpIsReadOnly: Boolean?
            val _tmpIsReadOnlyInt: Int?
            if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
              _tmpIsReadOnlyInt = null
            } else {
              _tmpIsReadOnlyInt = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
            }
            _tmpIsReadOnly = _tmpIsReadOnlyInt?.let { it != 0 }
            val _tmpIsHidden: Boolean?
            val _tmpIsHiddenInt: Int?
            if (_stmt.isNull(_columnIndexOfIsHidden)) {
              _tmpIsHiddenInt = null
            } else {
              _tmpIsHiddenInt = _stmt.getLong(_columnIndexOfIsHidden).toInt()
            }
            _tmpIsHidden = _tmpIsHiddenInt?.let { it != 0 }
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
            val _tmpType: FieldViewType
            val _tmpTypeText: String
            // This is the only text column read without a NULL branch, because the value feeds a
            // non-null FieldViewType. Every row the query returns must carry a type.
            _tmpTypeText = _stmt.getText(_columnIndexOfType)
            _tmpType = dao.decodeDetailType(_tmpTypeText)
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
            val _tmpGroupName: String?
            if (_stmt.isNull(_columnIndexOfGroupName)) {
              _tmpGroupName = null
            } else {
              _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
            }
            val _tmpTotalFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfTotalFieldCount)) {
              _tmpTotalFieldCount = null
            } else {
              // Counts use the same narrowing, so they are exact only up to 2147483647. A NULL
              // stays null rather than turning into 0.
              _tmpTotalFieldCount = _stmt.getLong(_columnIndexOfTotalFieldCount).toInt()
            }
            val _tmpFilledFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfFilledFieldCount)) {
              _tmpFilledFieldCount = null
            } else {
              _tmpFilledFieldCount = _stmt.getLong(_columnIndexOfFilledFieldCount).toInt()
            }
            // Arguments are positional, so this list must follow the parameter order of
            // CustomFieldsWithValue, not the read order above. The view type is passed before
            // groupId and description even though it is read after them. Swapping two parameters
            // of the same type, such as two Strings, would still compile and silently exchange
            // their values.
            _item = CustomFieldsWithValue(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStageIds,_tmpRequiredStageIds,_tmpRequiredPipelinesWonIds,_tmpRequiredPipelinesLostIds,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription,_tmpFieldValue,_tmpUntilValue,_tmpCurrencyValue,_tmpFormAddressValue,_tmpGroupName,_tmpTotalFieldCount,_tmpFilledFieldCount)
            _result.add(_item)
          }
          // The list is the lambda's last expression, so it becomes the return value of
          // performSuspending and therefore of convertRows.
          _result
        } finally {
          // Closes the statement on every exit, including an exception from a decoder or list
          // converter partway through the rows. Rows already collected are dropped along with the
          // list in that case.
          _stmt.close()
        }
      }
    }
  }

  /**
   * Row mapping identical to CustomFieldPagingSource; only the query supplied differs. Keep both
   * bodies in step when columns change.
   */
  internal class CustomFieldStagePagingSource(
    roomQuery: RoomRawQuery,
    private val dao: CustomFieldDao4,
    db: RoomDatabase,
    tables: Array<String>
  ) : LimitOffsetPagingSource<CustomFieldsWithValue>(roomQuery, db, *tables) {
    // Reads one LIMIT/OFFSET page of custom fields with their values.
    protected override suspend fun convertRows(
      limitOffsetQuery: RoomRawQuery,
      itemCount: Int,
    ): List<CustomFieldsWithValue> {
      // Same read-only, non-transactional read as in CustomFieldPagingSource. dao must own the
      // same database as db for invalidation and reads to agree.
      return performSuspending(dao.__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
          // Resolved by name before the first row, so a column missing from the query fails the
          // page load immediately.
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
          val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
          val _columnIndexOfTotalFieldCount: Int = getColumnIndexOrThrow(_stmt, "totalFieldCount")
          val _columnIndexOfFilledFieldCount: Int = getColumnIndexOrThrow(_stmt, "filledFieldCount")
          val _result: MutableList<CustomFieldsWithValue> = mutableListOf()
          while (_stmt.step()) {
            val _item: CustomFieldsWithValue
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
            val _tmpIsAddVisibleInt: Int
            // With no NULL check, a NULL reads as 0 and so as false. toInt keeps the low 32 bits,
            // so 4294967296 also reads as false.
            _tmpIsAddVisibleInt = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
            _tmpIsAddVisible = _tmpIsAddVisibleInt != 0
            val _tmpDataType: CustomFieldType?
            if (_stmt.isNull(_columnIndexOfDataType)) {
              _tmpDataType = null
            } else {
              val _tmpDataTypeText: String
              _tmpDataTypeText = _stmt.getText(_columnIndexOfDataType)
              _tmpDataType = dao.decodeType(_tmpDataTypeText)
            }
            val _tmpIsImportant: Boolean
            val _tmpIsImportantInt: Int
            _tmpIsImportantInt = _stmt.getLong(_columnIndexOfIsImportant).toInt()
            _tmpIsImportant = _tmpIsImportantInt != 0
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
            val _tmpIsRequiredInt: Int?
            if (_stmt.isNull(_columnIndexOfIsRequired)) {
              _tmpIsRequiredInt = null
            } else {
              _tmpIsRequiredInt = _stmt.getLong(_columnIndexOfIsRequired).toInt()
            }
            // NULL stays null rather than false; any nonzero value maps to true.
            _tmpIsRequired = _tmpIsRequiredInt?.let { it != 0 }
            val _tmpImportantStageIds: List<Long>
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // Null text is still handed to the converter, whose result must be a non-null list.
            _tmpImportantStageIds = dao.__id_list.toLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.__id_list.toLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.__id_list.toLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.__id_list.toLongList(_tmpRequiredPipelinesLost)
            val _tmpFormula: String?
            if (_stmt.isNull(_columnIndexOfFormula)) {
              _tmpFormula = null
            } else {
              _tmpFormula = _stmt.getText(_columnIndexOfFormula)
            }
            val _tmpShowInAllPipelines: Boolean?
            val _tmpShowInAllPipelinesInt: Int?
            if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
              _tmpShowInAllPipelinesInt = null
            } else {
              _tmpShowInAllPipelinesInt = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
            }
            _tmpShowInAllPipelines = _tmpShowInAllPipelinesInt?.let { it != 0 }
            val _tmpIsReadOnly: Boolean?
            val _tmpIsReadOnlyInt: Int?
            if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
              _tmpIsReadOnlyInt = null
            } else {
              _tmpIsReadOnlyInt = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
            }
            _tmpIsReadOnly = _tmpIsReadOnlyInt?.let { it != 0 }
            val _tmpIsHidden: Boolean?
            val _tmpIsHiddenInt: Int?
            if (_stmt.isNull(_columnIndexOfIsHidden)) {
              _tmpIsHiddenInt = null
            } else {
              _tmpIsHiddenInt = _stmt.getLong(_columnIndexOfIsHidden).toInt()
            }
            _tmpIsHidden = _tmpIsHiddenInt?.let { it != 0 }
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
            val _tmpType: FieldViewType
            val _tmpTypeText: String
            // There is no NULL branch; every row must carry a type, because FieldViewType here is
            // non-null.
            _tmpTypeText = _stmt.getText(_columnIndexOfType)
            _tmpType = dao.decodeDetailType(_tmpTypeText)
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
            val _tmpGroupName: String?
            if (_stmt.isNull(_columnIndexOfGroupName)) {
              _tmpGroupName = null
            } else {
              _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
            }
            val _tmpTotalFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfTotalFieldCount)) {
              _tmpTotalFieldCount = null
            } else {
              _tmpTotalFieldCount = _stmt.getLong(_columnIndexOfTotalFieldCount).toInt()
            }
            val _tmpFilledFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfFilledFieldCount)) {
              _tmpFilledFieldCount = null
            } else {
              _tmpFilledFieldCount = _stmt.getLong(_columnIndexOfFilledFieldCount).toInt()
            }
            // Positional, like the constructor call in CustomFieldPagingSource. The view type goes
            // before groupId and description even though it is read after them, so keep this order
            // aligned with the constructor, not with the reads.
            _item = CustomFieldsWithValue(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStageIds,_tmpRequiredStageIds,_tmpRequiredPipelinesWonIds,_tmpRequiredPipelinesLostIds,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription,_tmpFieldValue,_tmpUntilValue,_tmpCurrencyValue,_tmpFormAddressValue,_tmpGroupName,_tmpTotalFieldCount,_tmpFilledFieldCount)
            _result.add(_item)
          }
          _result
        } finally {
          // Runs on success and on any exception thrown while mapping rows.
          _stmt.close()
        }
      }
    }
  }

  /**
   * Row mapping identical to CustomFieldPagingSource; only the query supplied differs. Keep all
   * three bodies in step when columns change.
   */
  internal class CustomFieldGroupPagingSource(
    roomQuery: RoomRawQuery,
    private val dao: CustomFieldDao4,
    db: RoomDatabase,
    tables: Array<String>
  ) : LimitOffsetPagingSource<CustomFieldsWithValue>(roomQuery, db, *tables) {
    // Reads one LIMIT/OFFSET page of custom fields with their values.
    protected override suspend fun convertRows(
      limitOffsetQuery: RoomRawQuery,
      itemCount: Int,
    ): List<CustomFieldsWithValue> {
      // Same read-only, non-transactional read as in CustomFieldPagingSource. dao must own the
      // same database as db for invalidation and reads to agree.
      return performSuspending(dao.__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
          // Resolved by name before the first row, so a column missing from the query fails the
          // page load immediately.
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
          val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
          val _columnIndexOfTotalFieldCount: Int = getColumnIndexOrThrow(_stmt, "totalFieldCount")
          val _columnIndexOfFilledFieldCount: Int = getColumnIndexOrThrow(_stmt, "filledFieldCount")
          val _result: MutableList<CustomFieldsWithValue> = mutableListOf()
          while (_stmt.step()) {
            val _item: CustomFieldsWithValue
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
            val _tmpIsAddVisibleInt: Int
            // With no NULL check, a NULL reads as 0 and so as false. toInt keeps the low 32 bits,
            // so 4294967296 also reads as false.
            _tmpIsAddVisibleInt = _stmt.getLong(_columnIndexOfIsAddVisible).toInt()
            _tmpIsAddVisible = _tmpIsAddVisibleInt != 0
            val _tmpDataType: CustomFieldType?
            if (_stmt.isNull(_columnIndexOfDataType)) {
              _tmpDataType = null
            } else {
              val _tmpDataTypeText: String
              _tmpDataTypeText = _stmt.getText(_columnIndexOfDataType)
              _tmpDataType = dao.decodeType(_tmpDataTypeText)
            }
            val _tmpIsImportant: Boolean
            val _tmpIsImportantInt: Int
            _tmpIsImportantInt = _stmt.getLong(_columnIndexOfIsImportant).toInt()
            _tmpIsImportant = _tmpIsImportantInt != 0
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
            val _tmpIsRequiredInt: Int?
            if (_stmt.isNull(_columnIndexOfIsRequired)) {
              _tmpIsRequiredInt = null
            } else {
              _tmpIsRequiredInt = _stmt.getLong(_columnIndexOfIsRequired).toInt()
            }
            // NULL stays null rather than false; any nonzero value maps to true.
            _tmpIsRequired = _tmpIsRequiredInt?.let { it != 0 }
            val _tmpImportantStageIds: List<Long>
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // Null text is still handed to the converter, whose result must be a non-null list.
            _tmpImportantStageIds = dao.__id_list.toLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.__id_list.toLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.__id_list.toLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.__id_list.toLongList(_tmpRequiredPipelinesLost)
            val _tmpFormula: String?
            if (_stmt.isNull(_columnIndexOfFormula)) {
              _tmpFormula = null
            } else {
              _tmpFormula = _stmt.getText(_columnIndexOfFormula)
            }
            val _tmpShowInAllPipelines: Boolean?
            val _tmpShowInAllPipelinesInt: Int?
            if (_stmt.isNull(_columnIndexOfShowInAllPipelines)) {
              _tmpShowInAllPipelinesInt = null
            } else {
              _tmpShowInAllPipelinesInt = _stmt.getLong(_columnIndexOfShowInAllPipelines).toInt()
            }
            _tmpShowInAllPipelines = _tmpShowInAllPipelinesInt?.let { it != 0 }
            val _tmpIsReadOnly: Boolean?
            val _tmpIsReadOnlyInt: Int?
            if (_stmt.isNull(_columnIndexOfIsReadOnly)) {
              _tmpIsReadOnlyInt = null
            } else {
              _tmpIsReadOnlyInt = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
            }
            _tmpIsReadOnly = _tmpIsReadOnlyInt?.let { it != 0 }
            val _tmpIsHidden: Boolean?
            val _tmpIsHiddenInt: Int?
            if (_stmt.isNull(_columnIndexOfIsHidden)) {
              _tmpIsHiddenInt = null
            } else {
              _tmpIsHiddenInt = _stmt.getLong(_columnIndexOfIsHidden).toInt()
            }
            _tmpIsHidden = _tmpIsHiddenInt?.let { it != 0 }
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
            val _tmpType: FieldViewType
            val _tmpTypeText: String
            // There is no NULL branch; every row must carry a type, because FieldViewType here is
            // non-null.
            _tmpTypeText = _stmt.getText(_columnIndexOfType)
            _tmpType = dao.decodeDetailType(_tmpTypeText)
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
            val _tmpGroupName: String?
            if (_stmt.isNull(_columnIndexOfGroupName)) {
              _tmpGroupName = null
            } else {
              _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
            }
            val _tmpTotalFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfTotalFieldCount)) {
              _tmpTotalFieldCount = null
            } else {
              _tmpTotalFieldCount = _stmt.getLong(_columnIndexOfTotalFieldCount).toInt()
            }
            val _tmpFilledFieldCount: Int?
            if (_stmt.isNull(_columnIndexOfFilledFieldCount)) {
              _tmpFilledFieldCount = null
            } else {
              _tmpFilledFieldCount = _stmt.getLong(_columnIndexOfFilledFieldCount).toInt()
            }
            // Positional, like the constructor call in CustomFieldPagingSource. The view type goes
            // before groupId and description even though it is read after them, so keep this order
            // aligned with the constructor, not with the reads.
            _item = CustomFieldsWithValue(_tmpLocalId,_tmpRemoteId,_tmpIsAddVisible,_tmpDataType,_tmpIsImportant,_tmpCustomFieldKey,_tmpName,_tmpOptions,_tmpOrderNumber,_tmpIsRequired,_tmpImportantStageIds,_tmpRequiredStageIds,_tmpRequiredPipelinesWonIds,_tmpRequiredPipelinesLostIds,_tmpFormula,_tmpShowInAllPipelines,_tmpIsReadOnly,_tmpIsHidden,_tmpType,_tmpGroupId,_tmpDescription,_tmpFieldValue,_tmpUntilValue,_tmpCurrencyValue,_tmpFormAddressValue,_tmpGroupName,_tmpTotalFieldCount,_tmpFilledFieldCount)
            _result.add(_item)
          }
          _result
        } finally {
          // Runs on success and on any exception thrown while mapping rows.
          _stmt.close()
        }
      }
    }
  }
}
