package app.customfields2

import app.customfield2.CustomField.FieldViewType
import com.jalvolor.room.entities.lead.LeadCustomFieldPair
import com.jalvolor.room.entities.lead.LeadCustomFieldRoom
import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.customfield.AddressCustomFieldDeclaration
import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.FieldKeyName
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.ModelEnumConverter
import java.util.ArrayList
import kotlin.reflect.KClass

/**
 * Room's implementation of CustomFieldDao2: the custom field declarations of deals, persons and
 * organizations, their field groups and pipeline links, and the custom field values with their
 * declarations.
 */
public class CustomFieldDao4(
    internal val __db: RoomDatabase,
) : CustomFieldDao2() {
    internal val listConverter: LongListConverter = LongListConverter()

    private val converters: ModelEnumConverter = ModelEnumConverter()

    private val pipelineLinkAdapter: EntityInsertAdapter<CustomFieldOption> = CustomFieldPipelineInsertAdapter()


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
      // change that invalidated it only when dao owns that same __db.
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
              _tmpDataType = dao.stringToFieldType(_tmpDataTypeText)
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
            val _tmpImportantStageIds: List<Long>?
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // The raw text, or null for a NULL column, goes to the dao's list converter. The
            // declared type is a non-null List<Long>, so the converter must produce a list even
            // when it is handed null.
            _tmpImportantStageIds = dao.listConverter.parseLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>?
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.listConverter.parseLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>?
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>?
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesLost)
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
            _tmpType = dao.stringToScopeType(_tmpTypeText)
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
      // same __db as db for invalidation and reads to agree.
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
              _tmpDataType = dao.stringToFieldType(_tmpDataTypeText)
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
            val _tmpImportantStageIds: List<Long>?
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // Null text is still handed to the converter, whose result must be a non-null list.
            _tmpImportantStageIds = dao.listConverter.parseLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>?
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.listConverter.parseLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>?
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>?
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesLost)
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
            _tmpType = dao.stringToScopeType(_tmpTypeText)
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
      // same __db as db for invalidation and reads to agree.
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
              _tmpDataType = dao.stringToFieldType(_tmpDataTypeText)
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
            val _tmpImportantStageIds: List<Long>?
            val _tmpImportantStages: String?
            if (_stmt.isNull(_columnIndexOfImportantStages)) {
              _tmpImportantStages = null
            } else {
              _tmpImportantStages = _stmt.getText(_columnIndexOfImportantStages)
            }
            // Null text is still handed to the converter, whose result must be a non-null list.
            _tmpImportantStageIds = dao.listConverter.parseLongList(_tmpImportantStages)
            val _tmpRequiredStageIds: List<Long>?
            val _tmpRequiredStages: String?
            if (_stmt.isNull(_columnIndexOfRequiredStages)) {
              _tmpRequiredStages = null
            } else {
              _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
            }
            _tmpRequiredStageIds = dao.listConverter.parseLongList(_tmpRequiredStages)
            val _tmpRequiredPipelinesWonIds: List<Long>?
            val _tmpRequiredPipelinesWon: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
              _tmpRequiredPipelinesWon = null
            } else {
              _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
            }
            _tmpRequiredPipelinesWonIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesWon)
            val _tmpRequiredPipelinesLostIds: List<Long>?
            val _tmpRequiredPipelinesLost: String?
            if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
              _tmpRequiredPipelinesLost = null
            } else {
              _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
            }
            _tmpRequiredPipelinesLostIds = dao.listConverter.parseLongList(_tmpRequiredPipelinesLost)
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
            _tmpType = dao.stringToScopeType(_tmpTypeText)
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
     * A single LongListConverter instance serves all three declaration adapters for the four
     * id-list columns.
     */
    /**
     * Used only by the field group adapter to turn parentEntity into its stored text.
     */


    private val `dealFieldAdapter` = object : EntityInsertAdapter<DealCustomFieldDeclaration>() {
        // INSERT OR REPLACE means a row that clashes with an existing key or unique constraint
        // replaces the old row instead of failing. The 20 placeholders are bound by 1-based
        // position, so any change to this column list needs the matching index shift in bind().
        override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_deal_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Nullable values are bound as SQL NULL. Non-null values are bound as Long or Text, so the
        // column types must accept what is bound here.
        override fun bind(statement: SQLiteStatement, entity: DealCustomFieldDeclaration) {
            // A null localId is written as NULL, and the table definition decides what the column
            // then holds.
            val _tmpLocalId: Long? = entity.localId
            if (_tmpLocalId == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, _tmpLocalId)
            }
            val _tmpRemoteId: Long? = entity.remoteId
            if (_tmpRemoteId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRemoteId)
            }
            // Non-null Booleans are stored as integers, true as 1 and false as 0.
            val _tmp: Int = if (entity.isAddVisible) 1 else 0
            statement.bindLong(3, _tmp.toLong())
            // The data type is stored as its enum name through fieldTypeToString, for example
            // CustomFieldType.MONEY becomes "MONEY". Reading it back depends on stringToFieldType
            // knowing the same text.
            val _tmpDataType: CustomFieldType? = entity.dataType
            if (_tmpDataType == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
            }
            val _tmp_1: Int = if (entity.isImportant) 1 else 0
            statement.bindLong(5, _tmp_1.toLong())
            val _tmpCustomFieldKey: String? = entity.customFieldKey
            if (_tmpCustomFieldKey == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpCustomFieldKey)
            }
            val _tmpName: String? = entity.name
            if (_tmpName == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, _tmpName)
            }
            val _tmpOptions: String? = entity.options
            if (_tmpOptions == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpOptions)
            }
            // Widening Int to Long cannot overflow, so any order number is stored unchanged.
            val _tmpOrderNumber: Int? = entity.orderNumber
            if (_tmpOrderNumber == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, _tmpOrderNumber.toLong())
            }
            // A nullable Boolean keeps three states in the column: NULL, 0 or 1. It is not
            // collapsed to false.
            val _tmpIsRequired: Boolean? = entity.isRequired
            val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
            if (_tmpIsRequired_1 == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmpIsRequired_1.toLong())
            }
            val importantStages = entity.importantStages
            // Each stage or pipeline id list becomes a single text column through
            // LongListConverter. If the converter returns null, NULL is stored for that column.
            val _tmpImportantStages: String? = listConverter.joinLongList(importantStages)
            if (_tmpImportantStages == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpImportantStages)
            }
            val requiredStages = entity.requiredStages
            val _tmpRequiredStages: String? = listConverter.joinLongList(requiredStages)
            if (_tmpRequiredStages == null) {
                statement.bindNull(12)
            } else {
                statement.bindText(12, _tmpRequiredStages)
            }
            val requiredPipelinesWon = entity.requiredPipelinesWon
            val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(requiredPipelinesWon)
            if (_tmpRequiredPipelinesWon == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpRequiredPipelinesWon)
            }
            val requiredPipelinesLost = entity.requiredPipelinesLost
            val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(requiredPipelinesLost)
            if (_tmpRequiredPipelinesLost == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, _tmpRequiredPipelinesLost)
            }
            val _tmpFormula: String? = entity.formula
            if (_tmpFormula == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmpFormula)
            }
            // Same three-state encoding as isRequired, and the same applies to isReadOnly and
            // isHidden below.
            val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
            val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
            if (_tmpShowInAllPipelines_1 == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
            }
            val _tmpIsReadOnly: Boolean? = entity.isReadOnly
            val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
            if (_tmpIsReadOnly_1 == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, _tmpIsReadOnly_1.toLong())
            }
            val _tmpIsHidden: Boolean? = entity.isHidden
            val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
            if (_tmpIsHidden_1 == null) {
                statement.bindNull(18)
            } else {
                statement.bindLong(18, _tmpIsHidden_1.toLong())
            }
            val _tmpGroupId: Long? = entity.groupId
            if (_tmpGroupId == null) {
                statement.bindNull(19)
            } else {
                statement.bindLong(19, _tmpGroupId)
            }
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpDescription)
            }
        }
    }

    /**
     * Binds person declarations exactly as dealFieldAdapter binds deal declarations. Only the
     * entity type and target table differ, so a column change has to be made in all three
     * declaration adapters.
     */
    private val `insertionAdapter` =
        object : EntityInsertAdapter<PersonCustomFieldDeclarationRoom>() {
            // Column list and placeholder count must stay identical to the deal and organization
            // declaration statements, which bind by the same positions.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_person_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: PersonCustomFieldDeclarationRoom) {
                val _tmpLocalId: Long? = entity.localId
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.remoteId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                val _tmp: Int = if (entity.isAddVisible) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                val _tmpDataType: CustomFieldType? = entity.dataType
                if (_tmpDataType == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
                }
                val _tmp_1: Int = if (entity.isImportant) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmpCustomFieldKey: String? = entity.customFieldKey
                if (_tmpCustomFieldKey == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpCustomFieldKey)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpName)
                }
                val _tmpOptions: String? = entity.options
                if (_tmpOptions == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpOptions)
                }
                val _tmpOrderNumber: Int? = entity.orderNumber
                if (_tmpOrderNumber == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpOrderNumber.toLong())
                }
                val _tmpIsRequired: Boolean? = entity.isRequired
                val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
                if (_tmpIsRequired_1 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmpIsRequired_1.toLong())
                }
                val importantStages = entity.importantStages
                val _tmpImportantStages: String? = listConverter.joinLongList(importantStages)
                if (_tmpImportantStages == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpImportantStages)
                }
                val requiredStages = entity.requiredStages
                val _tmpRequiredStages: String? = listConverter.joinLongList(requiredStages)
                if (_tmpRequiredStages == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpRequiredStages)
                }
                val requiredPipelinesWon = entity.requiredPipelinesWon
                val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(requiredPipelinesWon)
                if (_tmpRequiredPipelinesWon == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpRequiredPipelinesWon)
                }
                val requiredPipelinesLost = entity.requiredPipelinesLost
                val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(requiredPipelinesLost)
                if (_tmpRequiredPipelinesLost == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRequiredPipelinesLost)
                }
                val _tmpFormula: String? = entity.formula
                if (_tmpFormula == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpFormula)
                }
                val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
                val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
                if (_tmpShowInAllPipelines_1 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
                }
                val _tmpIsReadOnly: Boolean? = entity.isReadOnly
                val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
                if (_tmpIsReadOnly_1 == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, _tmpIsReadOnly_1.toLong())
                }
                val _tmpIsHidden: Boolean? = entity.isHidden
                val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
                if (_tmpIsHidden_1 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmpIsHidden_1.toLong())
                }
                val _tmpGroupId: Long? = entity.groupId
                if (_tmpGroupId == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpGroupId)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindText(20, _tmpDescription)
                }
            }
        }

    /**
     * Organization declarations use the same 20-column layout and binding order as the deal and
     * person adapters.
     */
    private val `customFieldAdapter` =
        object : EntityInsertAdapter<OrganizationCustomFieldDeclaration>() {
            override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_org_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: OrganizationCustomFieldDeclaration) {
                val _tmpLocalId: Long? = entity.localId
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.remoteId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                val _tmp: Int = if (entity.isAddVisible) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                val _tmpDataType: CustomFieldType? = entity.dataType
                if (_tmpDataType == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
                }
                val _tmp_1: Int = if (entity.isImportant) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmpCustomFieldKey: String? = entity.customFieldKey
                if (_tmpCustomFieldKey == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpCustomFieldKey)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpName)
                }
                val _tmpOptions: String? = entity.options
                if (_tmpOptions == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpOptions)
                }
                val _tmpOrderNumber: Int? = entity.orderNumber
                if (_tmpOrderNumber == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpOrderNumber.toLong())
                }
                val _tmpIsRequired: Boolean? = entity.isRequired
                val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
                if (_tmpIsRequired_1 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmpIsRequired_1.toLong())
                }
                val importantStages = entity.importantStages
                val _tmpImportantStages: String? = listConverter.joinLongList(importantStages)
                if (_tmpImportantStages == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpImportantStages)
                }
                val requiredStages = entity.requiredStages
                val _tmpRequiredStages: String? = listConverter.joinLongList(requiredStages)
                if (_tmpRequiredStages == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpRequiredStages)
                }
                val requiredPipelinesWon = entity.requiredPipelinesWon
                val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(requiredPipelinesWon)
                if (_tmpRequiredPipelinesWon == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpRequiredPipelinesWon)
                }
                val requiredPipelinesLost = entity.requiredPipelinesLost
                val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(requiredPipelinesLost)
                if (_tmpRequiredPipelinesLost == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRequiredPipelinesLost)
                }
                val _tmpFormula: String? = entity.formula
                if (_tmpFormula == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpFormula)
                }
                val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
                val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
                if (_tmpShowInAllPipelines_1 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
                }
                val _tmpIsReadOnly: Boolean? = entity.isReadOnly
                val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
                if (_tmpIsReadOnly_1 == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, _tmpIsReadOnly_1.toLong())
                }
                val _tmpIsHidden: Boolean? = entity.isHidden
                val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
                if (_tmpIsHidden_1 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmpIsHidden_1.toLong())
                }
                val _tmpGroupId: Long? = entity.groupId
                if (_tmpGroupId == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpGroupId)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindText(20, _tmpDescription)
                }
            }
        }


    /**
     * Field groups use a separate table with a smaller schema. Unlike the declaration tables, no
     * local id column is written here.
     */
    private val `entityAdapter` = object : EntityInsertAdapter<FieldGroupRoom>() {
        // Five placeholders, bound by position in bind() below. remoteId is the first one.
        override fun createQuery(): String = "INSERT OR REPLACE INTO `field_groups` (`remoteId`,`colour`,`parentEntity`,`name`,`orderNr`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: FieldGroupRoom) {
            // remoteId, colour, name and orderNr are bound without null checks. The entity must
            // therefore supply non-null values for them, or the write fails before reaching
            // SQLite.
            statement.bindLong(1, entity.remoteId.toLong())
            statement.bindText(2, entity.colour)
            // parentEntity passes through ModelEnumConverter. A null result is stored as NULL
            // rather than as text.
            val _tmpParentEntity: String? =
                converters.toDbValue(entity.parentEntity)
            if (_tmpParentEntity == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpParentEntity)
            }
            statement.bindText(4, entity.name)
            // orderNr is an Int widened to Long for binding.
            statement.bindLong(5, entity.orderNr.toLong())
        }
    }


    /**
     * Maps each CustomFieldType to the text stored in the dataType column. The when has no else
     * branch, so adding an enum constant fails to compile until it gets a mapping here. The stored
     * text must match what stringToFieldType accepts, otherwise rows written here cannot be read
     * back.
     */
    private fun `fieldTypeToString`(`value`: CustomFieldType): String {
        // Each stored string equals the constant's name. Renaming a constant while keeping this
        // text preserves existing rows, but changing the text does not.
        val `_tmp` = when (`value`) {
            CustomFieldType.TIME -> "TIME"
            CustomFieldType.TIME_RANGE -> "TIME_RANGE"
            CustomFieldType.DATE -> "DATE"
            CustomFieldType.DATE_RANGE -> "DATE_RANGE"
            CustomFieldType.SINGLE_OPTION -> "SINGLE_OPTION"
            CustomFieldType.MULTIPLE_OPTION -> "MULTIPLE_OPTION"
            CustomFieldType.DOUBLE -> "DOUBLE"
            CustomFieldType.USER -> "USER"
            CustomFieldType.PERSON -> "PERSON"
            CustomFieldType.ORGANIZATION -> "ORGANIZATION"
            CustomFieldType.LINKED_PERSON -> "LINKED_PERSON"
            CustomFieldType.LINKED_PEOPLE -> "LINKED_PEOPLE"
            CustomFieldType.TEXT -> "TEXT"
            CustomFieldType.MONEY -> "MONEY"
            CustomFieldType.ADDRESS -> "ADDRESS"
            CustomFieldType.PHONE -> "PHONE"
            CustomFieldType.AUTOCOMPLETE -> "AUTOCOMPLETE"
            CustomFieldType.LARGE_TEXT -> "LARGE_TEXT"
            CustomFieldType.NONE -> "NONE"
            CustomFieldType.EMAIL -> "EMAIL"
            CustomFieldType.FORMULA -> "FORMULA"
            CustomFieldType.PROBABILITY -> "PROBABILITY"
            CustomFieldType.INT -> "INT"
        }
        return `_tmp`
    }

    /**
     * Reverse of fieldTypeToString for values read from the dataType column. Every string produced
     * there must appear here. Text that is not listed, including an empty string or a different
     * letter case, throws IllegalArgumentException instead of mapping to a default.
     */
    internal fun `stringToFieldType`(`value`: String): CustomFieldType {
        // Matching is exact and case-sensitive: "money" does not match "MONEY" and ends in the
        // exception branch.
        val `_tmp` = when (`value`) {
            "TIME" -> CustomFieldType.TIME
            "TIME_RANGE" -> CustomFieldType.TIME_RANGE
            "DATE" -> CustomFieldType.DATE
            "DATE_RANGE" -> CustomFieldType.DATE_RANGE
            "SINGLE_OPTION" -> CustomFieldType.SINGLE_OPTION
            "MULTIPLE_OPTION" -> CustomFieldType.MULTIPLE_OPTION
            "DOUBLE" -> CustomFieldType.DOUBLE
            "USER" -> CustomFieldType.USER
            "PERSON" -> CustomFieldType.PERSON
            "ORGANIZATION" -> CustomFieldType.ORGANIZATION
            "LINKED_PERSON" -> CustomFieldType.LINKED_PERSON
            "LINKED_PEOPLE" -> CustomFieldType.LINKED_PEOPLE
            "TEXT" -> CustomFieldType.TEXT
            "MONEY" -> CustomFieldType.MONEY
            "ADDRESS" -> CustomFieldType.ADDRESS
            "PHONE" -> CustomFieldType.PHONE
            "AUTOCOMPLETE" -> CustomFieldType.AUTOCOMPLETE
            "LARGE_TEXT" -> CustomFieldType.LARGE_TEXT
            "NONE" -> CustomFieldType.NONE
            "EMAIL" -> CustomFieldType.EMAIL
            "FORMULA" -> CustomFieldType.FORMULA
            "PROBABILITY" -> CustomFieldType.PROBABILITY
            "INT" -> CustomFieldType.INT
            else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
        }
        return `_tmp`
    }

    /**
     * Converts stored text to FieldViewType. Only the five listed names are accepted, and anything
     * else throws IllegalArgumentException with the offending value in the message.
     */
    internal fun `stringToScopeType`(`value`: String): FieldViewType {
        // "PERSON", "ORGANIZATION" and "NONE" are also valid CustomFieldType names. Which
        // converter runs therefore depends on the column being read, not on the text itself.
        val `_tmp` = when (`value`) {
            "PERSON" -> FieldViewType.PERSON
            "ORGANIZATION" -> FieldViewType.ORGANIZATION
            "DEAL" -> FieldViewType.DEAL
            "NONE" -> FieldViewType.NONE
            "PROJECT" -> FieldViewType.PROJECT
            else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
        }
        return `_tmp`
    }




    /**
     * One converter instance serves every list column read in this class. It is handed a nullable
     * String, so NULL list columns still come back as a non-null List<Long>.
     */


    // Fills the map with deal field declarations keyed by remoteId, in chunks when the map is large.
    internal fun loadIntoMap(_connection: SQLiteConnection, _map: LongSparseArray<DealCustomFieldDeclaration?>) {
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
                        val _tmpImportantStages: List<Long>?
                        val _tmp_1: String?
                        if (_stmt.isNull(10)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(10)
                        }
                        _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                        val _tmpRequiredStages: List<Long>?
                        val _tmp_2: String?
                        if (_stmt.isNull(11)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getText(11)
                        }
                        _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                        val _tmpRequiredPipelinesWon: List<Long>?
                        val _tmp_3: String?
                        if (_stmt.isNull(12)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getText(12)
                        }
                        _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                        val _tmpRequiredPipelinesLost: List<Long>?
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
                val _tmpImportantStages: List<Long>?
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // The NULL text is passed through as null; the converter's return is always
                // non-null by type.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>?
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>?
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
                val _tmpImportantStages: List<Long>?
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // Each list column is parsed independently; a NULL in one does not affect the
                // others.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>?
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>?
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
                val _tmpImportantStages: List<Long>?
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfImportantStages)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfImportantStages)
                }
                // The four stage and pipeline lists all go through the same listConverter
                // instance.
                _tmpImportantStages = listConverter.parseLongList(_tmp_1)
                val _tmpRequiredStages: List<Long>?
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                _tmpRequiredStages = listConverter.parseLongList(_tmp_2)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                _tmpRequiredPipelinesWon = listConverter.parseLongList(_tmp_3)
                val _tmpRequiredPipelinesLost: List<Long>?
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







    // =========================================================
    // Private query helpers
    // =========================================================

    companion object {
        /**
         * Reusable query helper for pipeline-based filters.
         * Binds [fields] as text parameters, then [pipelineId] as a long at slot [fieldCount + 1].
         */
        private fun queryFieldsForPipeline(
            sql: String,
            fields: List<String>,
            fieldCount: Int,
            pipelineId: Long,
            dao: CustomFieldDao4,
            connection: SQLiteConnection,
        ): List<DealCustomFieldDeclaration> {
            // This helper creates the statement and also closes it. Code that calls it never
            // receives the statement.
            val statement = connection.prepare(sql)
            // The list is created before the try, so when no row comes back the caller gets an
            // empty list rather than null.
            val result = ArrayList<DealCustomFieldDeclaration>()
            try {
                // Placeholder slots count from 1, not 0. Keys are bound in list order, so the
                // first key fills slot 1.
                var _argIndex = 1
                for (_item in fields) {
                    statement.bindText(_argIndex, _item)
                    _argIndex++
                }
                // The pipeline id goes into the slot right after the last key, so fieldCount must
                // equal fields.size and the SQL must list its key placeholders before the pipeline
                // one. For example, three keys fill slots 1 to 3 and the pipeline id goes into
                // slot 4. With no keys it goes into slot 1.
                statement.bindLong(fieldCount + 1, pipelineId)
                // All column positions are computed once, before any row is read, and then reused
                // for every row. A query that renames a column must keep these names in step.
                val _columnIndexOfLocalId = getColumnIndexOrThrow(statement, "localId")
                val _columnIndexOfRemoteId = getColumnIndexOrThrow(statement, "remoteId")
                val _columnIndexOfIsAddVisible = getColumnIndexOrThrow(statement, "isAddVisible")
                val _columnIndexOfDataType = getColumnIndexOrThrow(statement, "dataType")
                val _columnIndexOfIsImportant = getColumnIndexOrThrow(statement, "isImportant")
                val _columnIndexOfCustomFieldKey = getColumnIndexOrThrow(statement, "customFieldKey")
                val _columnIndexOfName = getColumnIndexOrThrow(statement, "name")
                val _columnIndexOfOptions = getColumnIndexOrThrow(statement, "options")
                val _columnIndexOfOrderNumber = getColumnIndexOrThrow(statement, "orderNumber")
                val _columnIndexOfIsRequired = getColumnIndexOrThrow(statement, "isRequired")
                val _columnIndexOfImportantStages = getColumnIndexOrThrow(statement, "importantStages")
                val _columnIndexOfRequiredStages = getColumnIndexOrThrow(statement, "requiredStages")
                val _columnIndexOfRequiredPipelinesWon = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
                val _columnIndexOfRequiredPipelinesLost = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
                val _columnIndexOfFormula = getColumnIndexOrThrow(statement, "formula")
                val _columnIndexOfShowInAllPipelines = getColumnIndexOrThrow(statement, "showInAllPipelines")
                val _columnIndexOfIsReadOnly = getColumnIndexOrThrow(statement, "isReadOnly")
                val _columnIndexOfIsHidden = getColumnIndexOrThrow(statement, "isHidden")
                val _columnIndexOfGroupId = getColumnIndexOrThrow(statement, "groupId")
                val _columnIndexOfDescription = getColumnIndexOrThrow(statement, "description")
                // Each pass adds one declaration, and the list keeps the rows in the order they
                // are read.
                while (statement.step()) {
                    val _tmpLocalId = if (statement.isNull(_columnIndexOfLocalId)) null else statement.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId = if (statement.isNull(_columnIndexOfRemoteId)) null else statement.getLong(_columnIndexOfRemoteId)
                    // isAddVisible and isImportant are read without an isNull check, so they
                    // always become non-null Booleans. Any nonzero stored value reads as true.
                    val _tmpIsAddVisible = statement.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                    // stringToFieldType is called only for a non-null column. A NULL column gives
                    // a null dataType without calling the converter.
                    val _tmpDataType = if (statement.isNull(_columnIndexOfDataType)) null else dao.stringToFieldType(statement.getText(_columnIndexOfDataType))
                    val _tmpIsImportant = statement.getLong(_columnIndexOfIsImportant).toInt() != 0
                    val _tmpCustomFieldKey = if (statement.isNull(_columnIndexOfCustomFieldKey)) null else statement.getText(_columnIndexOfCustomFieldKey)
                    val _tmpName = if (statement.isNull(_columnIndexOfName)) null else statement.getText(_columnIndexOfName)
                    val _tmpOptions = if (statement.isNull(_columnIndexOfOptions)) null else statement.getText(_columnIndexOfOptions)
                    // The stored integer is narrowed to Int, and NULL stays null rather than
                    // becoming 0.
                    val _tmpOrderNumber = if (statement.isNull(_columnIndexOfOrderNumber)) null else statement.getLong(_columnIndexOfOrderNumber).toInt()
                    // These nullable flags keep three states. NULL gives null, 0 gives false, and
                    // any other number gives true, so an unset flag is never read as false.
                    val _tmpIsRequired = if (statement.isNull(_columnIndexOfIsRequired)) null else statement.getLong(_columnIndexOfIsRequired).toInt() != 0
                    val _tmp1 = if (statement.isNull(_columnIndexOfImportantStages)) null else statement.getText(_columnIndexOfImportantStages)
                    // The four stage and pipeline list columns all go through parseLongList. A
                    // NULL column reaches it as a null string rather than as an empty one.
                    val _tmpImportantStages = dao.listConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.listConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp4)
                    val _tmpFormula = if (statement.isNull(_columnIndexOfFormula)) null else statement.getText(_columnIndexOfFormula)
                    val _tmpShowInAllPipelines = if (statement.isNull(_columnIndexOfShowInAllPipelines)) null else statement.getLong(_columnIndexOfShowInAllPipelines).toInt() != 0
                    val _tmpIsReadOnly = if (statement.isNull(_columnIndexOfIsReadOnly)) null else statement.getLong(_columnIndexOfIsReadOnly).toInt() != 0
                    val _tmpIsHidden = if (statement.isNull(_columnIndexOfIsHidden)) null else statement.getLong(_columnIndexOfIsHidden).toInt() != 0
                    val _tmpGroupId = if (statement.isNull(_columnIndexOfGroupId)) null else statement.getLong(_columnIndexOfGroupId)
                    val _tmpDescription = if (statement.isNull(_columnIndexOfDescription)) null else statement.getText(_columnIndexOfDescription)
                    result.add(
                        DealCustomFieldDeclaration(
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
                            importantStages = _tmpImportantStages,
                            requiredStages = _tmpRequiredStages,
                            requiredPipelinesWon = _tmpRequiredPipelinesWon,
                            requiredPipelinesLost = _tmpRequiredPipelinesLost,
                            formula = _tmpFormula,
                            showInAllPipelines = _tmpShowInAllPipelines,
                            isReadOnly = _tmpIsReadOnly,
                            isHidden = _tmpIsHidden,
                            groupId = _tmpGroupId,
                            description = _tmpDescription,
                        )
                    )
                }
            } finally {
                // Closing in finally releases the statement even when binding, a conversion or the
                // constructor throws partway through the rows.
                statement.close()
            }
            // The return sits after the finally block, so the statement is already closed by the
            // time the list is handed back.
            return result
        }

        /** Reads the first row of [sql] into a declaration, or null when there is no row. */
        private fun querySingleField(
            sql: String,
            dao: CustomFieldDao4,
            connection: SQLiteConnection,
        ): DealCustomFieldDeclaration? {
            // Nothing is bound here, so the SQL must carry no placeholders, or only ones with
            // literal values.
            val statement = connection.prepare(sql)
            try {
                val _columnIndexOfLocalId = getColumnIndexOrThrow(statement, "localId")
                val _columnIndexOfRemoteId = getColumnIndexOrThrow(statement, "remoteId")
                val _columnIndexOfIsAddVisible = getColumnIndexOrThrow(statement, "isAddVisible")
                val _columnIndexOfDataType = getColumnIndexOrThrow(statement, "dataType")
                val _columnIndexOfIsImportant = getColumnIndexOrThrow(statement, "isImportant")
                val _columnIndexOfCustomFieldKey = getColumnIndexOrThrow(statement, "customFieldKey")
                val _columnIndexOfName = getColumnIndexOrThrow(statement, "name")
                val _columnIndexOfOptions = getColumnIndexOrThrow(statement, "options")
                val _columnIndexOfOrderNumber = getColumnIndexOrThrow(statement, "orderNumber")
                val _columnIndexOfIsRequired = getColumnIndexOrThrow(statement, "isRequired")
                val _columnIndexOfImportantStages = getColumnIndexOrThrow(statement, "importantStages")
                val _columnIndexOfRequiredStages = getColumnIndexOrThrow(statement, "requiredStages")
                val _columnIndexOfRequiredPipelinesWon = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
                val _columnIndexOfRequiredPipelinesLost = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
                val _columnIndexOfFormula = getColumnIndexOrThrow(statement, "formula")
                val _columnIndexOfShowInAllPipelines = getColumnIndexOrThrow(statement, "showInAllPipelines")
                val _columnIndexOfIsReadOnly = getColumnIndexOrThrow(statement, "isReadOnly")
                val _columnIndexOfIsHidden = getColumnIndexOrThrow(statement, "isHidden")
                val _columnIndexOfGroupId = getColumnIndexOrThrow(statement, "groupId")
                val _columnIndexOfDescription = getColumnIndexOrThrow(statement, "description")
                // Only the first row is read. Any further rows are ignored, so the SQL decides
                // which row wins, for example through its ORDER BY or LIMIT.
                val _holder: DealCustomFieldDeclaration?
                if (statement.step()) {
                    // The column mapping matches the list helpers, including the non-null reads of
                    // isAddVisible and isImportant.
                    val _tmpLocalId = if (statement.isNull(_columnIndexOfLocalId)) null else statement.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId = if (statement.isNull(_columnIndexOfRemoteId)) null else statement.getLong(_columnIndexOfRemoteId)
                    val _tmpIsAddVisible = statement.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                    val _tmpDataType = if (statement.isNull(_columnIndexOfDataType)) null else dao.stringToFieldType(statement.getText(_columnIndexOfDataType))
                    val _tmpIsImportant = statement.getLong(_columnIndexOfIsImportant).toInt() != 0
                    val _tmpCustomFieldKey = if (statement.isNull(_columnIndexOfCustomFieldKey)) null else statement.getText(_columnIndexOfCustomFieldKey)
                    val _tmpName = if (statement.isNull(_columnIndexOfName)) null else statement.getText(_columnIndexOfName)
                    val _tmpOptions = if (statement.isNull(_columnIndexOfOptions)) null else statement.getText(_columnIndexOfOptions)
                    val _tmpOrderNumber = if (statement.isNull(_columnIndexOfOrderNumber)) null else statement.getLong(_columnIndexOfOrderNumber).toInt()
                    val _tmpIsRequired = if (statement.isNull(_columnIndexOfIsRequired)) null else statement.getLong(_columnIndexOfIsRequired).toInt() != 0
                    val _tmp1 = if (statement.isNull(_columnIndexOfImportantStages)) null else statement.getText(_columnIndexOfImportantStages)
                    val _tmpImportantStages = dao.listConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.listConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp4)
                    val _tmpFormula = if (statement.isNull(_columnIndexOfFormula)) null else statement.getText(_columnIndexOfFormula)
                    val _tmpShowInAllPipelines = if (statement.isNull(_columnIndexOfShowInAllPipelines)) null else statement.getLong(_columnIndexOfShowInAllPipelines).toInt() != 0
                    val _tmpIsReadOnly = if (statement.isNull(_columnIndexOfIsReadOnly)) null else statement.getLong(_columnIndexOfIsReadOnly).toInt() != 0
                    val _tmpIsHidden = if (statement.isNull(_columnIndexOfIsHidden)) null else statement.getLong(_columnIndexOfIsHidden).toInt() != 0
                    val _tmpGroupId = if (statement.isNull(_columnIndexOfGroupId)) null else statement.getLong(_columnIndexOfGroupId)
                    val _tmpDescription = if (statement.isNull(_columnIndexOfDescription)) null else statement.getText(_columnIndexOfDescription)
                    _holder = DealCustomFieldDeclaration(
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
                        importantStages = _tmpImportantStages,
                        requiredStages = _tmpRequiredStages,
                        requiredPipelinesWon = _tmpRequiredPipelinesWon,
                        requiredPipelinesLost = _tmpRequiredPipelinesLost,
                        formula = _tmpFormula,
                        showInAllPipelines = _tmpShowInAllPipelines,
                        isReadOnly = _tmpIsReadOnly,
                        isHidden = _tmpIsHidden,
                        groupId = _tmpGroupId,
                        description = _tmpDescription,
                    )
                } else {
                    // No row leads to null rather than an exception, so callers must handle a
                    // missing declaration.
                    _holder = null
                }
                // This return is inside the try, and the finally block still closes the statement
                // before control leaves.
                return _holder
            } finally {
                statement.close()
            }
        }

        /** Binds [fields] as text parameters and reads every row of [sql]. */
        private fun queryFieldsByKeys(
            sql: String,
            fields: List<String>,
            dao: CustomFieldDao4,
            connection: SQLiteConnection,
        ): List<DealCustomFieldDeclaration> {
            // This works like the pipeline helper but binds no trailing id. The SQL should have
            // exactly fields.size placeholders, filled in list order starting at slot 1.
            val statement = connection.prepare(sql)
            val result = ArrayList<DealCustomFieldDeclaration>()
            try {
                var _argIndex = 1
                for (_item in fields) {
                    // Keys are bound as text in the given order. A key that appears twice in the
                    // list takes up two slots.
                    statement.bindText(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfLocalId = getColumnIndexOrThrow(statement, "localId")
                val _columnIndexOfRemoteId = getColumnIndexOrThrow(statement, "remoteId")
                val _columnIndexOfIsAddVisible = getColumnIndexOrThrow(statement, "isAddVisible")
                val _columnIndexOfDataType = getColumnIndexOrThrow(statement, "dataType")
                val _columnIndexOfIsImportant = getColumnIndexOrThrow(statement, "isImportant")
                val _columnIndexOfCustomFieldKey = getColumnIndexOrThrow(statement, "customFieldKey")
                val _columnIndexOfName = getColumnIndexOrThrow(statement, "name")
                val _columnIndexOfOptions = getColumnIndexOrThrow(statement, "options")
                val _columnIndexOfOrderNumber = getColumnIndexOrThrow(statement, "orderNumber")
                val _columnIndexOfIsRequired = getColumnIndexOrThrow(statement, "isRequired")
                val _columnIndexOfImportantStages = getColumnIndexOrThrow(statement, "importantStages")
                val _columnIndexOfRequiredStages = getColumnIndexOrThrow(statement, "requiredStages")
                val _columnIndexOfRequiredPipelinesWon = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
                val _columnIndexOfRequiredPipelinesLost = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
                val _columnIndexOfFormula = getColumnIndexOrThrow(statement, "formula")
                val _columnIndexOfShowInAllPipelines = getColumnIndexOrThrow(statement, "showInAllPipelines")
                val _columnIndexOfIsReadOnly = getColumnIndexOrThrow(statement, "isReadOnly")
                val _columnIndexOfIsHidden = getColumnIndexOrThrow(statement, "isHidden")
                val _columnIndexOfGroupId = getColumnIndexOrThrow(statement, "groupId")
                val _columnIndexOfDescription = getColumnIndexOrThrow(statement, "description")
                // Rows are added in the order they are read. With an empty key list nothing is
                // bound, and the list holds whatever the SQL returns without keys.
                while (statement.step()) {
                    val _tmpLocalId = if (statement.isNull(_columnIndexOfLocalId)) null else statement.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId = if (statement.isNull(_columnIndexOfRemoteId)) null else statement.getLong(_columnIndexOfRemoteId)
                    val _tmpIsAddVisible = statement.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                    val _tmpDataType = if (statement.isNull(_columnIndexOfDataType)) null else dao.stringToFieldType(statement.getText(_columnIndexOfDataType))
                    val _tmpIsImportant = statement.getLong(_columnIndexOfIsImportant).toInt() != 0
                    val _tmpCustomFieldKey = if (statement.isNull(_columnIndexOfCustomFieldKey)) null else statement.getText(_columnIndexOfCustomFieldKey)
                    val _tmpName = if (statement.isNull(_columnIndexOfName)) null else statement.getText(_columnIndexOfName)
                    val _tmpOptions = if (statement.isNull(_columnIndexOfOptions)) null else statement.getText(_columnIndexOfOptions)
                    val _tmpOrderNumber = if (statement.isNull(_columnIndexOfOrderNumber)) null else statement.getLong(_columnIndexOfOrderNumber).toInt()
                    val _tmpIsRequired = if (statement.isNull(_columnIndexOfIsRequired)) null else statement.getLong(_columnIndexOfIsRequired).toInt() != 0
                    val _tmp1 = if (statement.isNull(_columnIndexOfImportantStages)) null else statement.getText(_columnIndexOfImportantStages)
                    val _tmpImportantStages = dao.listConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.listConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp4)
                    val _tmpFormula = if (statement.isNull(_columnIndexOfFormula)) null else statement.getText(_columnIndexOfFormula)
                    val _tmpShowInAllPipelines = if (statement.isNull(_columnIndexOfShowInAllPipelines)) null else statement.getLong(_columnIndexOfShowInAllPipelines).toInt() != 0
                    val _tmpIsReadOnly = if (statement.isNull(_columnIndexOfIsReadOnly)) null else statement.getLong(_columnIndexOfIsReadOnly).toInt() != 0
                    val _tmpIsHidden = if (statement.isNull(_columnIndexOfIsHidden)) null else statement.getLong(_columnIndexOfIsHidden).toInt() != 0
                    val _tmpGroupId = if (statement.isNull(_columnIndexOfGroupId)) null else statement.getLong(_columnIndexOfGroupId)
                    val _tmpDescription = if (statement.isNull(_columnIndexOfDescription)) null else statement.getText(_columnIndexOfDescription)
                    result.add(
                        DealCustomFieldDeclaration(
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
                            importantStages = _tmpImportantStages,
                            requiredStages = _tmpRequiredStages,
                            requiredPipelinesWon = _tmpRequiredPipelinesWon,
                            requiredPipelinesLost = _tmpRequiredPipelinesLost,
                            formula = _tmpFormula,
                            showInAllPipelines = _tmpShowInAllPipelines,
                            isReadOnly = _tmpIsReadOnly,
                            isHidden = _tmpIsHidden,
                            groupId = _tmpGroupId,
                            description = _tmpDescription,
                        )
                    )
                }
            } finally {
                // The finally block closes the statement on every exit, including when a row fails
                // to convert.
                statement.close()
            }
            // The result is empty, never null, when there are no rows.
            return result
        }

        /** Reads the first row of [sql] into a declaration, or null when there is no row. */
        private fun querySingleFieldOrNull(
            sql: String,
            dao: CustomFieldDao4,
            connection: SQLiteConnection,
        ): DealCustomFieldDeclaration? {
            // Same contract as querySingleField. There is no binding, only the first row is used,
            // and a missing row gives null.
            val statement = connection.prepare(sql)
            try {
                val _columnIndexOfLocalId = getColumnIndexOrThrow(statement, "localId")
                val _columnIndexOfRemoteId = getColumnIndexOrThrow(statement, "remoteId")
                val _columnIndexOfIsAddVisible = getColumnIndexOrThrow(statement, "isAddVisible")
                val _columnIndexOfDataType = getColumnIndexOrThrow(statement, "dataType")
                val _columnIndexOfIsImportant = getColumnIndexOrThrow(statement, "isImportant")
                val _columnIndexOfCustomFieldKey = getColumnIndexOrThrow(statement, "customFieldKey")
                val _columnIndexOfName = getColumnIndexOrThrow(statement, "name")
                val _columnIndexOfOptions = getColumnIndexOrThrow(statement, "options")
                val _columnIndexOfOrderNumber = getColumnIndexOrThrow(statement, "orderNumber")
                val _columnIndexOfIsRequired = getColumnIndexOrThrow(statement, "isRequired")
                val _columnIndexOfImportantStages = getColumnIndexOrThrow(statement, "importantStages")
                val _columnIndexOfRequiredStages = getColumnIndexOrThrow(statement, "requiredStages")
                val _columnIndexOfRequiredPipelinesWon = getColumnIndexOrThrow(statement, "requiredPipelinesWon")
                val _columnIndexOfRequiredPipelinesLost = getColumnIndexOrThrow(statement, "requiredPipelinesLost")
                val _columnIndexOfFormula = getColumnIndexOrThrow(statement, "formula")
                val _columnIndexOfShowInAllPipelines = getColumnIndexOrThrow(statement, "showInAllPipelines")
                val _columnIndexOfIsReadOnly = getColumnIndexOrThrow(statement, "isReadOnly")
                val _columnIndexOfIsHidden = getColumnIndexOrThrow(statement, "isHidden")
                val _columnIndexOfGroupId = getColumnIndexOrThrow(statement, "groupId")
                val _columnIndexOfDescription = getColumnIndexOrThrow(statement, "description")
                // The holder is assigned exactly once on each branch, so the compiler can confirm
                // it is set before the return.
                val _holder: DealCustomFieldDeclaration?
                if (statement.step()) {
                    // Each column is decoded the same way as in the other helpers, so a
                    // declaration looks the same whichever query produced it.
                    val _tmpLocalId = if (statement.isNull(_columnIndexOfLocalId)) null else statement.getLong(_columnIndexOfLocalId)
                    val _tmpRemoteId = if (statement.isNull(_columnIndexOfRemoteId)) null else statement.getLong(_columnIndexOfRemoteId)
                    val _tmpIsAddVisible = statement.getLong(_columnIndexOfIsAddVisible).toInt() != 0
                    val _tmpDataType = if (statement.isNull(_columnIndexOfDataType)) null else dao.stringToFieldType(statement.getText(_columnIndexOfDataType))
                    val _tmpIsImportant = statement.getLong(_columnIndexOfIsImportant).toInt() != 0
                    val _tmpCustomFieldKey = if (statement.isNull(_columnIndexOfCustomFieldKey)) null else statement.getText(_columnIndexOfCustomFieldKey)
                    val _tmpName = if (statement.isNull(_columnIndexOfName)) null else statement.getText(_columnIndexOfName)
                    val _tmpOptions = if (statement.isNull(_columnIndexOfOptions)) null else statement.getText(_columnIndexOfOptions)
                    val _tmpOrderNumber = if (statement.isNull(_columnIndexOfOrderNumber)) null else statement.getLong(_columnIndexOfOrderNumber).toInt()
                    val _tmpIsRequired = if (statement.isNull(_columnIndexOfIsRequired)) null else statement.getLong(_columnIndexOfIsRequired).toInt() != 0
                    val _tmp1 = if (statement.isNull(_columnIndexOfImportantStages)) null else statement.getText(_columnIndexOfImportantStages)
                    val _tmpImportantStages = dao.listConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.listConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.listConverter.parseLongList(_tmp4)
                    val _tmpFormula = if (statement.isNull(_columnIndexOfFormula)) null else statement.getText(_columnIndexOfFormula)
                    val _tmpShowInAllPipelines = if (statement.isNull(_columnIndexOfShowInAllPipelines)) null else statement.getLong(_columnIndexOfShowInAllPipelines).toInt() != 0
                    val _tmpIsReadOnly = if (statement.isNull(_columnIndexOfIsReadOnly)) null else statement.getLong(_columnIndexOfIsReadOnly).toInt() != 0
                    val _tmpIsHidden = if (statement.isNull(_columnIndexOfIsHidden)) null else statement.getLong(_columnIndexOfIsHidden).toInt() != 0
                    val _tmpGroupId = if (statement.isNull(_columnIndexOfGroupId)) null else statement.getLong(_columnIndexOfGroupId)
                    val _tmpDescription = if (statement.isNull(_columnIndexOfDescription)) null else statement.getText(_columnIndexOfDescription)
                    _holder = DealCustomFieldDeclaration(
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
                        importantStages = _tmpImportantStages,
                        requiredStages = _tmpRequiredStages,
                        requiredPipelinesWon = _tmpRequiredPipelinesWon,
                        requiredPipelinesLost = _tmpRequiredPipelinesLost,
                        formula = _tmpFormula,
                        showInAllPipelines = _tmpShowInAllPipelines,
                        isReadOnly = _tmpIsReadOnly,
                        isHidden = _tmpIsHidden,
                        groupId = _tmpGroupId,
                        description = _tmpDescription,
                    )
                } else {
                    // An empty result gives null here, and the statement is still closed by the
                    // finally block below.
                    _holder = null
                }
                // This return runs before the finally block, which closes the statement right
                // after the value is chosen.
                return _holder
            } finally {
                statement.close()
            }
        }
    }




    /**
     * One converter instance is shared by every reader. It turns the stored stage and pipeline
     * text columns into List<Long>.
     */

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
                val _tmpDataType: CustomFieldType?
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
                val _tmp_5: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long>? = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long>? = dao.listConverter.parseLongList(_tmp_10)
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
                val _tmpDataType: CustomFieldType?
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
                val _tmp_5: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long>? = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long>? = dao.listConverter.parseLongList(_tmp_10)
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
                val _tmpDataType: CustomFieldType?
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
                val _tmp_5: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long>? = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long>? = dao.listConverter.parseLongList(_tmp_10)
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
                val _tmpDataType: CustomFieldType?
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
                val _tmp_5: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmpRequiredStages = null
                } else {
                    _tmpRequiredStages = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmp_6: String? = _tmpRequiredStages
                val _tmp_7: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesWon: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmpRequiredPipelinesWon = null
                } else {
                    _tmpRequiredPipelinesWon = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmp_8: String? = _tmpRequiredPipelinesWon
                val _tmp_9: List<Long>? = dao.listConverter.parseLongList(_tmp_8)
                val _tmpRequiredPipelinesLost: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmpRequiredPipelinesLost = null
                } else {
                    _tmpRequiredPipelinesLost = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmp_10: String? = _tmpRequiredPipelinesLost
                val _tmp_11: List<Long>? = dao.listConverter.parseLongList(_tmp_10)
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



    /**
     * Shared by every mapping helper to turn the stored stage and pipeline id text into
     * List<Long>.
     */

    /**
     * Runs the given SQL with no bound arguments and maps each row to an
     * AddressCustomFieldDeclaration. The query must return all twenty-one columns looked up below,
     * including type.
     */
    private fun queryAddressFields(sql: String, dao: CustomFieldDao4, connection: SQLiteConnection): List<AddressCustomFieldDeclaration> {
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
                val _tmpImportantStages: List<Long>?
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
                val _tmpRequiredStages: List<Long>?
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>?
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
     * Same column set and mapping as queryAddressFields, including the required type column. A
     * change to how a column is converted has to be made in both.
     */
    private fun queryCustomFieldsAll(sql: String, dao: CustomFieldDao4, connection: SQLiteConnection): List<AddressCustomFieldDeclaration> {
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
                val _tmpImportantStages: List<Long>?
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>?
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>?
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
    private fun queryPersonFieldsByKeys(sql: String, keys: List<String>, dao: CustomFieldDao4, connection: SQLiteConnection): List<PersonCustomFieldDeclarationRoom> {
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
                val _tmpImportantStages: List<Long>?
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>?
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>?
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
     * Same mapping as queryPersonFieldsByKeys, but it binds no arguments and does not read a type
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
                val _tmpImportantStages: List<Long>?
                val _tmp_4: String?
                if (cursor.isNull(importantStagesIdx)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getText(importantStagesIdx)
                }
                _tmpImportantStages = dao.listConverter.parseLongList(_tmp_4)
                val _tmpRequiredStages: List<Long>?
                val _tmp_5: String?
                if (cursor.isNull(requiredStagesIdx)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getText(requiredStagesIdx)
                }
                _tmpRequiredStages = dao.listConverter.parseLongList(_tmp_5)
                val _tmpRequiredPipelinesWon: List<Long>?
                val _tmp_6: String?
                if (cursor.isNull(requiredPipelinesWonIdx)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getText(requiredPipelinesWonIdx)
                }
                _tmpRequiredPipelinesWon = dao.listConverter.parseLongList(_tmp_6)
                val _tmpRequiredPipelinesLost: List<Long>?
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




    /**
     * One converter instance serves every row of every query in this DAO.
     */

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
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.stringToFieldType(statement.getText(dataTypeIndex))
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
                val importantStages = dao.listConverter.parseLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.listConverter.parseLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.listConverter.parseLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.listConverter.parseLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                // type is read with no null check and handed straight to toFieldType, so the query
                // is expected to return it non-null.
                val type = dao.stringToScopeType(statement.getText(typeIndex))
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
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.stringToFieldType(statement.getText(dataTypeIndex))
                val isImportant = statement.getLong(isImportantIndex).toInt() != 0
                val customFieldKey = if (statement.isNull(customFieldKeyIndex)) null else statement.getText(customFieldKeyIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                val options = if (statement.isNull(optionsIndex)) null else statement.getText(optionsIndex)
                val orderNumber = if (statement.isNull(orderNumberIndex)) null else statement.getLong(orderNumberIndex).toInt()
                val isRequired = if (statement.isNull(isRequiredIndex)) null else statement.getLong(isRequiredIndex).toInt() != 0
                val importantStagesText = if (statement.isNull(importantStagesIndex)) null else statement.getText(importantStagesIndex)
                val importantStages = dao.listConverter.parseLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.listConverter.parseLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.listConverter.parseLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.listConverter.parseLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                val type = dao.stringToScopeType(statement.getText(typeIndex))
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
                val dataType = if (statement.isNull(dataTypeIndex)) null else dao.stringToFieldType(statement.getText(dataTypeIndex))
                val isImportant = statement.getLong(isImportantIndex).toInt() != 0
                val customFieldKey = if (statement.isNull(customFieldKeyIndex)) null else statement.getText(customFieldKeyIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                val options = if (statement.isNull(optionsIndex)) null else statement.getText(optionsIndex)
                val orderNumber = if (statement.isNull(orderNumberIndex)) null else statement.getLong(orderNumberIndex).toInt()
                val isRequired = if (statement.isNull(isRequiredIndex)) null else statement.getLong(isRequiredIndex).toInt() != 0
                val importantStagesText = if (statement.isNull(importantStagesIndex)) null else statement.getText(importantStagesIndex)
                val importantStages = dao.listConverter.parseLongList(importantStagesText)
                val requiredStagesText = if (statement.isNull(requiredStagesIndex)) null else statement.getText(requiredStagesIndex)
                val requiredStages = dao.listConverter.parseLongList(requiredStagesText)
                val requiredPipelinesWonText = if (statement.isNull(requiredPipelinesWonIndex)) null else statement.getText(requiredPipelinesWonIndex)
                val requiredPipelinesWon = dao.listConverter.parseLongList(requiredPipelinesWonText)
                val requiredPipelinesLostText = if (statement.isNull(requiredPipelinesLostIndex)) null else statement.getText(requiredPipelinesLostIndex)
                val requiredPipelinesLost = dao.listConverter.parseLongList(requiredPipelinesLostText)
                val formula = if (statement.isNull(formulaIndex)) null else statement.getText(formulaIndex)
                val showInAllPipelines = if (statement.isNull(showInAllPipelinesIndex)) null else statement.getLong(showInAllPipelinesIndex).toInt() != 0
                val isReadOnly = if (statement.isNull(isReadOnlyIndex)) null else statement.getLong(isReadOnlyIndex).toInt() != 0
                val isHidden = if (statement.isNull(isHiddenIndex)) null else statement.getLong(isHiddenIndex).toInt() != 0
                val groupId = if (statement.isNull(groupIdIndex)) null else statement.getLong(groupIdIndex)
                val description = if (statement.isNull(descriptionIndex)) null else statement.getText(descriptionIndex)
                val type = dao.stringToScopeType(statement.getText(typeIndex))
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
    ): List<LeadCustomFieldPair> {
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, id)
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val customFieldRemoteIdIndex = getColumnIndexOrThrow(statement, "customFieldRemoteId")
            val leadLocalIdIndex = getColumnIndexOrThrow(statement, "leadLocalId")
            val keySuffixIndex = getColumnIndexOrThrow(statement, "keySuffix")
            val valueIndex = getColumnIndexOrThrow(statement, "value")
            val customFields = LongSparseArray<DealCustomFieldDeclaration?>()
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
            dao.loadIntoMap(connection, customFields)
            val result = ArrayList<LeadCustomFieldPair>()
            while (statement.step()) {
                // Only value is read as nullable. _id, leadLocalId and keySuffix are read with no
                // null check, so the query is expected to return them non-null.
                val rowId = statement.getLong(idIndex)
                val customFieldRemoteId = statement.getLong(customFieldRemoteIdIndex)
                val leadLocalId = statement.getLong(leadLocalIdIndex)
                val keySuffix = statement.getText(keySuffixIndex)
                val value = if (statement.isNull(valueIndex)) null else statement.getText(valueIndex)
                val fieldValue = LeadCustomFieldRoom(rowId, customFieldRemoteId, leadLocalId, keySuffix, value)
                // customField can be null. Entries start as null and keep that value unless
                // fetchCustomFieldsInto replaced them.
                val customField = customFields.get(statement.getLong(customFieldRemoteIdIndex))
                result.add(LeadCustomFieldPair(fieldValue, customField))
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



    /**
     * A single converter is shared by every row mapping here. It turns the stored text of the
     * stage and pipeline columns into List<Long>.
     */

    /**
     * Backs the paging source and the blocking reads. Every read here runs on a read-only
     * connection outside a transaction.
     */

    /**
     * There is one insert adapter per entity table. Conflict handling comes from each adapter, not
     * from the helpers below.
     */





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
                val _tmpImportantStages: List<Long>? = dao.listConverter.parseLongList(_tmp_3)
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmpRequiredStages: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmp_5: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmpRequiredPipelinesWon: List<Long>? = dao.listConverter.parseLongList(_tmp_5)
                val _tmp_6: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmpRequiredPipelinesLost: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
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
                val _tmpImportantStages: List<Long>? = dao.listConverter.parseLongList(_tmp_3)
                val _tmp_4: String?
                if (_stmt.isNull(_columnIndexOfRequiredStages)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getText(_columnIndexOfRequiredStages)
                }
                val _tmpRequiredStages: List<Long>? = dao.listConverter.parseLongList(_tmp_4)
                val _tmp_5: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesWon)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _stmt.getText(_columnIndexOfRequiredPipelinesWon)
                }
                val _tmpRequiredPipelinesWon: List<Long>? = dao.listConverter.parseLongList(_tmp_5)
                val _tmp_6: String?
                if (_stmt.isNull(_columnIndexOfRequiredPipelinesLost)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _stmt.getText(_columnIndexOfRequiredPipelinesLost)
                }
                val _tmpRequiredPipelinesLost: List<Long>? = dao.listConverter.parseLongList(_tmp_6)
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
    ): Long = dao.dealFieldAdapter.insertAndReturnId(_connection, declaration)

    private fun insertOrganizationDeclaration(
        dao: CustomFieldDao4,
        declaration: OrganizationCustomFieldDeclaration,
        _connection: SQLiteConnection
    ): Long = dao.customFieldAdapter.insertAndReturnId(_connection, declaration)

    private fun insertFieldGroup(
        dao: CustomFieldDao4,
        fieldGroup: FieldGroupRoom,
        _connection: SQLiteConnection
    ): Long = dao.entityAdapter.insertAndReturnId(_connection, fieldGroup)

    /**
     * Unlike the other single-entity inserts, this one returns no row id.
     */
    private fun insertPersonDeclaration(
        dao: CustomFieldDao4,
        declaration: PersonCustomFieldDeclarationRoom,
        _connection: SQLiteConnection
    ): Long = dao.insertionAdapter.insertAndReturnId(_connection, declaration)

    /**
     * Inserts every option in the list through one adapter, so an empty list inserts nothing.
     */
    private fun insertFieldOptions(
        dao: CustomFieldDao4,
        options: List<CustomFieldOption>,
        _connection: SQLiteConnection
    ) {
        dao.pipelineLinkAdapter.insert(_connection, options)
    }

    /**
     * Pages through the deal field declarations with this deal's stored values, ordered by
     * orderNumber. A declaration is kept when its key is exactly 40 characters long or appears in
     * customFieldKeys. With an empty key list, only the 40-character keys remain.
     */
    public override fun getDealFieldValuesPaged(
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
            bindDealFieldArgs(dealLocalId, customFieldKeys, _inputSize, _stmt)
        }
        // The three table names are the ones watched for invalidation, and a write to any of them
        // makes the paging source reload. A table read by the query but left off this list would
        // leave the pages stale.
        return object : LimitOffsetPagingSource<CustomFieldsWithValue>(
            _rawQuery,
            __db,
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
                return performSuspending(__db, true, false) { _connection ->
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
    public override fun getLeadFieldValues(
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
        return performBlocking(__db, true, false) { _connection ->
            queryDealFields(_sql, leadLocalId, customFieldKeys, this, _connection)
        }
    }

    /**
     * Returns every stored row of custom_fields_lead for the lead, whatever its keySuffix. No
     * declaration join or key filter applies.
     */
    public override fun getLeadItems(leadLocalId: Long): List<LeadCustomFieldPair> {
        return performBlocking(__db, true, false) { _connection ->
            queryLeadFieldValues(
                "\n            SELECT  \n                fields.* \n            FROM \n                custom_fields_lead AS fields \n            WHERE   \n                (fields.leadLocalId = ?)\n    ",
                leadLocalId, this, _connection
            )
        }
    }











    override fun getLeadFieldValuesPaged(
        leadLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        // Lead values are read against the deal field declarations, so every row of this query
        // carries the type 'DEAL'.
        _stmtBuilder.append("                'DEAL' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_deal_declaration AS fields ")
        _stmtBuilder.append("\n")
        // Every join is LEFT, so each declaration appears even when this lead has no stored value,
        // and the missing parts read as NULL. The four joins on custom_fields_lead differ only by
        // keySuffix, which splits one field's data into main value, until, currency and formatted
        // address. One output row per declaration holds only while there is at most one row per
        // field, owner and suffix.
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS value ")
        _stmtBuilder.append("\n")
        // Placeholders bind by position in the order they appear in the text. The owner id comes
        // first, once each for the value, until, currency and formAddress joins and once more for
        // the count subquery join. Then come the key list for the subquery and the key list again
        // for the outer WHERE. With 3 keys that is 5 + 3 + 3 = 11 parameters.
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'            ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        // Only main values (keySuffix '') count as filled. A field that has just an until,
        // currency or formatted address row still counts as empty.
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_deal_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_lead AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        // This filter repeats the outer WHERE so that total and filled count exactly the fields
        // the outer query lists; change both together. Example: a group with 3 matching fields, 2
        // of which have a main value, gives total 3 and filled 2.
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        // NULL = NULL is not true in SQL, so fields whose groupId is NULL never match here. Their
        // totalFieldCount and filledFieldCount come back NULL, and so does groupName.
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            WHERE   ")
        _stmtBuilder.append("\n")
        // A key of exactly 40 characters always passes; any other key passes only when it is
        // listed in customFieldKeys. With an empty list SQLite treats IN () as false, so only the
        // 40-character keys remain.
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        // SQLite gives no fixed order among rows with equal orderNumber.
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Both key lists come from customFieldKeys, so _inputSize and _inputSize2 are always equal
        // and one count describes both copies.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindIdAndDuplicatedKeys(leadLocalId, customFieldKeys, _inputSize, _stmt) }

        // The table list names every table the query reads; keep it in step with the SQL when a
        // join is added or removed.
        val _factory = CustomFieldGroupPagingSource(_statement, this, __db, arrayOf("custom_fields_deal_declaration","custom_fields_lead","field_groups"))
        return _factory
    }

    override fun getOrganizationFieldValues(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'ORGANIZATION' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_org_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        // Four owner id placeholders come before the key list. This query has no count subquery,
        // so the key list appears only once.
        _stmtBuilder.append("                WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()

        // Runs read-only and outside a transaction, blocking the calling thread until all rows are
        // read.
        val _cookie = performBlocking(__db, true, false, {_connection  -> queryOrgFields(_sql, orgLocalId, customFieldKeys, this, _connection)})
        return _cookie
    }

    override fun getOrganizationFieldValuesPaged(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'ORGANIZATION' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_org_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_org_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Same positional order as the lead query: five organization id placeholders, then the key
        // list twice.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindOrgFieldArgs(orgLocalId, customFieldKeys, _inputSize, _stmt) }

        // Must name the same tables the query above reads.
        val _factory = CustomFieldPagingSource2(_statement, this, __db, arrayOf("custom_fields_org_declaration","custom_fields_org","field_groups"))
        return _factory
    }

    override fun getPersonFieldValues(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'PERSON' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_person_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE   ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()

        // Runs read-only and outside a transaction, blocking the calling thread until all rows are
        // read.
        val _cookie = performBlocking(__db, true, false, {_connection  -> queryCustomFieldsWithValuesMatchingKeys(_sql, personLocalId, customFieldKeys, this, _connection)})
        return _cookie
    }

    override fun getPersonFieldValuesPaged(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'PERSON' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_person_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_person_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE   ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Same positional order: five person id placeholders, then the key list twice.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindIdAndRepeatedKeys(personLocalId, customFieldKeys, _inputSize, _stmt) }

        // Must name the same tables the query above reads.
        val _factory = CustomFieldListPagingSource(_statement, this, __db, arrayOf("custom_fields_person_declaration","custom_fields_person","field_groups"))
        return _factory
    }

    /**
     * Writes run with isReadOnly false and inside a transaction, and block the caller until the
     * write finishes.
     */
    override fun insertDealField(customField: DealCustomFieldDeclaration): Long = performBlocking(__db, false, true, {_connection  -> insertDealDeclaration(this, customField, _connection)})

    override fun insertOrganizationField(customField: OrganizationCustomFieldDeclaration): Long = performBlocking(__db, false, true, {_connection  -> insertOrganizationDeclaration(this, customField, _connection)})

    override fun insertPersonField(customField: PersonCustomFieldDeclarationRoom): Long = performBlocking(__db, false, true, {_connection  -> insertPersonDeclaration(this, customField, _connection)})

    override fun updateField(customField: CustomFieldOption): Unit = performBlocking(__db, false, true, {_connection  -> insertFieldOptions(this, listOf(customField), _connection)})

    override fun insertFieldGroups(groups: List<FieldGroupRoom>): Unit = performBlocking(__db, false, true, {_connection  -> groups.forEach { insertFieldGroup(this, it, _connection) }})

    /**
     * Clears field_groups only; declarations, values and pipeline links stay.
     */
    override fun deleteAllFields(): Unit = performBlocking(__db, false, true, {_connection  -> executeSql("DELETE FROM field_groups", _connection)})

    /**
     * Clears the deal field declarations only; groups and values stay.
     */
    override fun deleteAllFieldGroups(): Unit = performBlocking(__db, false, true, {_connection  -> executeStatement("DELETE FROM custom_fields_deal_declaration", _connection)})

    /**
     * Clears the organization field declarations only; groups and values stay.
     */
    override fun deleteAllFieldValues(): Unit = performBlocking(__db, false, true, {_connection  -> runSql("DELETE FROM custom_fields_org_declaration", _connection)})

    /**
     * Clears the person field declarations only; groups and values stay.
     */
    override fun deleteAllFieldOptions(): Unit = performBlocking(__db, false, true, {_connection  -> runStatement("DELETE FROM custom_fields_person_declaration", _connection)})

    /**
     * Removes the pipeline links of one field; its declaration and its stored values stay.
     */
    override fun deleteFieldById(customFieldId: Long): Unit = performBlocking(__db, false, true, {_connection  -> executeWithId("DELETE FROM custom_fields_pipeline WHERE customFieldRemoteId = ?", customFieldId, _connection)})

    /**
     * DISTINCT is needed because the LEFT JOIN yields one row per pipeline link, so a field with
     * showInAllPipelines = 1 and several links would otherwise repeat. Hidden fields never come
     * back. A field shown in all pipelines comes back for any pipelineId, even one with no links.
     */
    override fun getDealFieldsByPipelineId(pipelineId: Long): List<DealCustomFieldDeclaration> = performBlocking(__db, true, false, {_connection  -> readDealFieldsById("SELECT DISTINCT custom_fields_deal_declaration.*  FROM custom_fields_deal_declaration LEFT JOIN custom_fields_pipeline ON customFieldRemoteId=custom_fields_deal_declaration.remoteId WHERE isHidden=0 AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ?)  ", pipelineId, _connection)})






  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptions(): List<AddressCustomFieldDeclaration> {
    // UNION drops exact duplicate rows, and the type literal keeps rows from different tables
    // apart. SELECT * under UNION requires all three declaration tables to have the same number of
    // columns. A column added to one of them must therefore be added to the others, or this query
    // fails.
    val _sql: String = "SELECT *,'DEAL' as type FROM custom_fields_deal_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'PERSON' as type FROM custom_fields_person_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0"
    // performBlocking holds the calling thread until the query returns. The flags ask for a
    // read-only connection outside a transaction.
    return performBlocking(__db, true, false) { _connection ->
      readScopedFields(_sql, _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllFieldGroups(): List<FieldKeyName> {
    // Unlike the field lists, there is no isHidden filter, so hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_deal_declaration.customFieldKey, custom_fields_deal_declaration.name FROM custom_fields_deal_declaration"
    return performBlocking(__db, true, false) { _connection ->
      readFieldKeyNames(_sql, _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllDealFields(): List<DealCustomFieldDeclaration> {
    val _sql: String = "SELECT * FROM custom_fields_deal_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      readDealFields(_sql, _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldsByPipelineAndKeys(pipelineId: Long, customFieldKeys: List<String>):
      List<DealCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The LEFT JOIN yields one row per pipeline link of a field, and DISTINCT collapses those back
    // to one declaration. Keys of exactly 40 characters always pass the key filter. With an empty
    // customFieldKeys the list becomes IN (), which SQLite accepts and which matches nothing, so
    // only 40-character keys remain.
    _stringBuilder.append("SELECT DISTINCT custom_fields_deal_declaration.* FROM custom_fields_deal_declaration LEFT JOIN custom_fields_pipeline ON customFieldRemoteId=custom_fields_deal_declaration.remoteId WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden = 0")
    // A field passes if it is shown in all pipelines or is linked to pipelineId. A field with no
    // pipeline link has a NULL pipelineRemoteId, so it passes only through showInAllPipelines.
    _stringBuilder.append(" AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")   ")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsForPipeline(sql = _sql, fields = customFieldKeys, fieldCount = _inputSize, pipelineId = pipelineId, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFirstDealField(): DealCustomFieldDeclaration? {
    // LIKE with no wildcard acts as an equality test that ignores ASCII case in SQLite, so 'Label'
    // also matches. getLatestDealField uses = instead and is case-sensitive.
    val _sql: String =
        "SELECT * FROM custom_fields_deal_declaration WHERE customFieldKey LIKE 'label'"
    return performBlocking(__db, true, false) { _connection ->
      querySingleField(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getDealFieldsByKeys(customFieldKeys: List<String>):
      List<DealCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Rows whose key is exactly 40 characters are returned whatever keys are passed; the list only
    // adds other keys. An empty list yields IN (), which matches nothing.
    _stringBuilder.append("SELECT * FROM custom_fields_deal_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsByKeys(sql = _sql, fields = customFieldKeys, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getLatestDealField(): DealCustomFieldDeclaration? {
    val _sql: String =
        "SELECT * FROM custom_fields_deal_declaration WHERE customFieldKey= 'lost_reason'"
    return performBlocking(__db, true, false) { _connection ->
      querySingleFieldOrNull(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getOrganizationField(): OrganizationCustomFieldDeclaration? {
    // LIKE with no wildcard matches 'label_ids' ignoring ASCII case.
    val _sql: String =
        "SELECT * FROM custom_fields_org_declaration WHERE customFieldKey LIKE 'label_ids'"
    return performBlocking(__db, true, false) { _connection ->
      readCustomFieldEntity(sql = _sql, dao = this@CustomFieldDao4, _connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getPersonField(): PersonCustomFieldDeclarationRoom? {
    val _sql: String =
        "SELECT * FROM custom_fields_person_declaration WHERE customFieldKey LIKE 'label_ids'"
    return performBlocking(__db, true, false) { _connection ->
      readCustomFieldModel(sql = _sql, dao = this@CustomFieldDao4, _connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getOrganizationFieldsByKeys(customFieldKeys: List<String>):
      List<OrganizationCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Uses the same key rule as the deal version: 40-character keys always pass, and the list adds
    // the rest.
    _stringBuilder.append("SELECT * FROM custom_fields_org_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsByKeys(sql = _sql, keys = customFieldKeys, dao = this@CustomFieldDao4, _connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldGroupsForOrganization(): List<FieldKeyName> {
    // As in getAllFieldGroups, hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_org_declaration.customFieldKey, custom_fields_org_declaration.name FROM custom_fields_org_declaration"
    return performBlocking(__db, true, false) { _connection ->
      queryKeyNamePairs(sql = _sql, _connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllOrganizationFields(): List<OrganizationCustomFieldDeclaration> {
    val _sql: String = "SELECT * FROM custom_fields_org_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryAllCustomFields(sql = _sql, dao = this@CustomFieldDao4, _connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptionsForOrganization(): List<AddressCustomFieldDeclaration> {
    // Returns organization address fields only, each tagged 'ORGANIZATION'.
    val _sql: String = "SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 "
    return performBlocking(__db, true, false) { _connection ->
      queryAddressFields(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptionsForPerson(): List<AddressCustomFieldDeclaration> {
    // Person options also include organization address fields, tagged 'ORGANIZATION'. Both tables
    // must have matching column counts for the UNION.
    val _sql: String = "SELECT *,'PERSON' as type FROM custom_fields_person_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsAll(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getPersonFieldsByKeys(customFieldKeys: List<String>):
      List<PersonCustomFieldDeclarationRoom> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Uses the same key rule as the deal version: 40-character keys always pass, and the list adds
    // the rest.
    _stringBuilder.append("SELECT * FROM custom_fields_person_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryPersonFieldsByKeys(sql = _sql, keys = customFieldKeys, dao = this@CustomFieldDao4, connection
          = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldGroupsForPerson(): List<FieldKeyName> {
    // As in getAllFieldGroups, hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_person_declaration.customFieldKey, custom_fields_person_declaration.name FROM custom_fields_person_declaration"
    return performBlocking(__db, true, false) { _connection ->
      queryFieldIdNames(sql = _sql, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllPersonFields(): List<PersonCustomFieldDeclarationRoom> {
    val _sql: String = "SELECT * FROM custom_fields_person_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsWithoutType(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValuesByPipeline(
    dealLocalId: Long,
    pipelineId: Long,
    customFieldKeys: List<String>,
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
    // Each suffix gets its own join on custom_fields_deal. As a result, a field yields one row
    // carrying its main, _until, _currency and _formatted_address values side by side. LEFT JOIN
    // keeps fields that have none of them, leaving those columns NULL.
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
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                          AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // Only the value queries sort, by orderNumber. The other list queries have no ORDER BY, so
    // SQLite does not fix their row order.
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders are dealLocalId four times, then the keys, then pipelineId last. With 2
    // keys that is 7 parameters.
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsWithValues(sql = _sql, id = dealLocalId, keys = customFieldKeys, keyCount =
          _inputSize, otherId = pipelineId, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValues(dealLocalId: Long, customFieldKeys: List<String>):
      List<CustomFieldsWithValue> {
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
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("            WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders are dealLocalId four times, then the keys. There is no pipeline filter
    // here, so fields of every pipeline are returned.
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsWithValuesForKeys(sql = _sql, id = dealLocalId, keys = customFieldKeys, dao =
          this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValuesPagedByPipeline(
    dealLocalId: Long,
    pipelineId: Long,
    customFieldKeys: List<String>,
  ): PagingSource<Int,
      CustomFieldsWithValue> {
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
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId            ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN field_groups ON fields.groupId == field_groups.remoteId  ")
    _stringBuilder.append("\n")
    // Per-group counts. total counts the fields of each group that pass the same key and pipeline
    // filter as the outer query. filled counts those that have a main value (keySuffix '') for
    // this deal. A group with 4 such fields, 2 of them filled, gives total 4 and filled 2. The
    // filter is repeated here so that the counts cover the same fields the page lists.
    _stringBuilder.append("                LEFT JOIN (")
    _stringBuilder.append("\n")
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
    _stringBuilder.append("                                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId      ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                 AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            GROUP BY fields.groupId")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ) as groupCount")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            ON groupCount.groupId = fields.groupId ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    // Holds the same value as _inputSize, since the second IN list repeats the same keys.
    val _inputSize_1: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                          AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders appear in this order: dealLocalId four times for the value joins, once more
    // for the subquery join, then the keys and pipelineId for the subquery, then the keys and
    // pipelineId again for the outer WHERE. The binder must fill them in exactly that order. With
    // 3 keys that is 5 + 3 + 1 + 3 + 1 = 13 parameters. A single size covers both key lists
    // because both come from the same customFieldKeys.
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      bindIdKeysAndOtherIdTwice(id = dealLocalId, keys = customFieldKeys, keyCount =
          _inputSize, otherId = pipelineId, statement = _stmt)
    }
    // Lists every table the paged query reads, including the ones joined only in the subquery. A
    // table joined into the query later belongs in this list as well.
    val _table: Array<String> =
        arrayOf("custom_fields_deal_declaration", "custom_fields_deal", "custom_fields_pipeline", "field_groups")
    return CustomFieldPagingSource(_statement, this, __db, _table)
  }


}
