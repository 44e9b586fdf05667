package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import com.jalvolor.room.LongListConverter
import app.customfield.DealCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import androidx.sqlite.SQLiteConnection

import androidx.room.util.getColumnIndexOrThrow
/**
 * Maps rows into DealCustomFieldDeclaration values through prepared statements on a SQLiteConnection
 * connection. The static helpers take the DAO as an argument so they can use its converters and
 * stringToFieldType.
 */
class CustomFieldDao4(private val database: RoomDatabase) : CustomFieldDao2() {

    /**
     * The companion helpers reach this single converter instance through their dao argument. It is
     * shared by every row and every query of this DAO.
     */
    private val __converters_LongListConverter = LongListConverter()

    /**
     * The local_id value passes through nullif(?, 0), so an entity whose local id is 0 is written
     * with a NULL local_id rather than 0. Because of INSERT OR REPLACE, a row that clashes on a
     * unique key is replaced instead of causing a failure.
     */
    private val __insertAdapterOfPersonCustomFieldDeclarationRoom = EntityInsertAdapter<PersonCustomFieldDeclarationRoom>(
        "INSERT OR REPLACE INTO `person_custom_field_declaration` (`local_id`,`remote_id`,`custom_field_key`,`is_added`,`in_filters`,`is_required`,`is_read_only`,`is_show_in_all_pipelines`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
    )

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
                    val _tmpImportantStages = dao.__converters_LongListConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.__converters_LongListConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.__converters_LongListConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.__converters_LongListConverter.parseLongList(_tmp4)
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
                    val _tmpImportantStages = dao.__converters_LongListConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.__converters_LongListConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.__converters_LongListConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.__converters_LongListConverter.parseLongList(_tmp4)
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
                    val _tmpImportantStages = dao.__converters_LongListConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.__converters_LongListConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.__converters_LongListConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.__converters_LongListConverter.parseLongList(_tmp4)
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
                    val _tmpImportantStages = dao.__converters_LongListConverter.parseLongList(_tmp1)
                    val _tmp2 = if (statement.isNull(_columnIndexOfRequiredStages)) null else statement.getText(_columnIndexOfRequiredStages)
                    val _tmpRequiredStages = dao.__converters_LongListConverter.parseLongList(_tmp2)
                    val _tmp3 = if (statement.isNull(_columnIndexOfRequiredPipelinesWon)) null else statement.getText(_columnIndexOfRequiredPipelinesWon)
                    val _tmpRequiredPipelinesWon = dao.__converters_LongListConverter.parseLongList(_tmp3)
                    val _tmp4 = if (statement.isNull(_columnIndexOfRequiredPipelinesLost)) null else statement.getText(_columnIndexOfRequiredPipelinesLost)
                    val _tmpRequiredPipelinesLost = dao.__converters_LongListConverter.parseLongList(_tmp4)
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

}
